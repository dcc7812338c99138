/* Stand-in for Minecraft's BlockPos (net.minecraft.util.math.BlockPos, run-time name class_2338):
 * an immutable block position. */
package net.minecraft;

public class class_2338 extends class_2382 {
	/** ORIGIN */
	public static final class_2338 field_10980 = new class_2338(0, 0, 0);

	public class_2338(int x, int y, int z) {
		super(x, y, z);
	}

	/** ofFloored(double, double, double) */
	public static class_2338 method_49637(double x, double y, double z) {
		return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	/** ofFloored(Position) */
	public static class_2338 method_49638(class_2374 pos) {
		return method_49637(pos.method_10216(), pos.method_10214(), pos.method_10215());
	}

	/** add(int, int, int) */
	public class_2338 method_10069(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
	}

	/** down */
	public class_2338 method_10074() {
		return method_10069(0, -1, 0);
	}

	@Override
	public String toString() {
		return "BlockPos{x=" + method_10263() + ", y=" + method_10264() + ", z=" + method_10260() + "}";
	}
}
