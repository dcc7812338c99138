/* Stand-in for Minecraft's MathHelper (net.minecraft.util.math.MathHelper, run-time name class_3532): clamping and a
 * few small numeric helpers. */
package net.minecraft;

public final class class_3532 {

	private class_3532() {}

	/** clamp(float) */
	public static float method_15363(float value, float min, float max) {
		return value < min ? min : Math.min(value, max);
	}
}
