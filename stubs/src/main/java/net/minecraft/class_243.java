/* Stand-in for Minecraft's Vec3d (net.minecraft.util.math.Vec3d, run-time name class_243):
 * an immutable vector of three doubles with the arithmetic the mod uses. */
package net.minecraft;

public class class_243 implements class_2374 {
	/** ZERO */
	public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);

	/** x */
	public final double field_1352;
	/** y */
	public final double field_1351;
	/** z */
	public final double field_1350;

	public class_243(double x, double y, double z) {
		this.field_1352 = x;
		this.field_1351 = y;
		this.field_1350 = z;
	}

	/** subtract */
	public class_243 method_1020(class_243 other) {
		return new class_243(field_1352 - other.field_1352, field_1351 - other.field_1351, field_1350 - other.field_1350);
	}

	/** dotProduct */
	public double method_1026(class_243 other) {
		return field_1352 * other.field_1352 + field_1351 * other.field_1351 + field_1350 * other.field_1350;
	}

	/** crossProduct */
	public class_243 method_1036(class_243 other) {
		return new class_243(field_1351 * other.field_1350 - field_1350 * other.field_1351,
				field_1350 * other.field_1352 - field_1352 * other.field_1350,
				field_1352 * other.field_1351 - field_1351 * other.field_1352);
	}

	/** distanceTo */
	public double method_1022(class_243 other) {
		return Math.sqrt(method_1025(other));
	}

	/** squaredDistanceTo(Vec3d) */
	public double method_1025(class_243 other) {
		double dx = other.field_1352 - field_1352;
		double dy = other.field_1351 - field_1351;
		double dz = other.field_1350 - field_1350;
		return dx * dx + dy * dy + dz * dz;
	}

	/** squaredDistanceTo(double, double, double) */
	public double method_1028(double x, double y, double z) {
		double dx = x - field_1352;
		double dy = y - field_1351;
		double dz = z - field_1350;
		return dx * dx + dy * dy + dz * dz;
	}

	/** isInRange: strictly closer than {@code radius} to {@code pos}. */
	public boolean method_24802(class_2374 pos, double radius) {
		return method_1028(pos.method_10216(), pos.method_10214(), pos.method_10215()) < radius * radius;
	}

	@Override
	public double method_10216() {
		return field_1352;
	}

	@Override
	public double method_10214() {
		return field_1351;
	}

	@Override
	public double method_10215() {
		return field_1350;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
				&& Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
	}

	/**
	 * Hash codes differ from Minecraft's Vec3d, which folds each coordinate's bits to an int
	 * before mixing them; here the three longs are mixed first and folded once, so equal vectors
	 * still hash alike but the numbers differ from the game's.
	 */
	@Override
	public int hashCode() {
		long h = Double.doubleToLongBits(field_1352);
		h = 31 * h + Double.doubleToLongBits(field_1351);
		h = 31 * h + Double.doubleToLongBits(field_1350);
		return (int) (h ^ (h >>> 32));
	}

	@Override
	public String toString() {
		return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
	}
}
