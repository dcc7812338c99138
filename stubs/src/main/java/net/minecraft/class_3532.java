/* Stand-in for Minecraft's MathHelper (net.minecraft.util.math.MathHelper, run-time name class_3532): clamping and a
 * few small numeric helpers. */
package net.minecraft;

public final class class_3532 {

	private class_3532() {}

	/** clamp(float) */
	public static float method_15363(float value, float min, float max) {
		return value < min ? min : Math.min(value, max);
	}

	/** clamp(int) */
	public static int method_15340(int value, int min, int max) {
		return Math.min(Math.max(value, min), max);
	}

	/** clamp(double) */
	public static double method_15350(double value, double min, double max) {
		return value < min ? min : Math.min(value, max);
	}

	/** floor(double) */
	public static int method_15357(double value) {
		return (int) Math.floor(value);
	}

	/** lerp(delta, start, end) */
	public static double lerp(double delta, double start, double end) {
		return start + delta * (end - start);
	}
}
