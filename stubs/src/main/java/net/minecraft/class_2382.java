/* Stand-in for Minecraft's Vec3i (net.minecraft.util.math.Vec3i, run-time name class_2382):
 * three integer coordinates. */
package net.minecraft;

public class class_2382 implements Comparable<class_2382> {
	private final int x;
	private final int y;
	private final int z;

	public class_2382(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** getX */
	public int method_10263() {
		return x;
	}

	/** getY */
	public int method_10264() {
		return y;
	}

	/** getZ */
	public int method_10260() {
		return z;
	}

	/** getSquaredDistance(Vec3i) */
	public double method_10262(class_2382 other) {
		double dx = x - other.x;
		double dy = y - other.y;
		double dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}

	/** isWithinDistance: strictly closer than {@code distance}. */
	public boolean method_19771(class_2382 other, double distance) {
		return method_10262(other) < distance * distance;
	}

	@Override
	public int compareTo(class_2382 other) {
		if (y != other.y) return Integer.compare(y, other.y);
		if (z != other.z) return Integer.compare(z, other.z);
		return Integer.compare(x, other.x);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
	}
}
