/* Stand-in for Minecraft's NbtFloat (net.minecraft.nbt.NbtFloat, run-time name class_2494): one float value; its SNBT text is
 * the number followed by "f". */
package net.minecraft;

public final class class_2494 extends class_2514 {

	private class_2494(float value) {
		super(value, FLOAT_TYPE, "f");
	}

	/** NbtFloat.of */
	public static class_2494 method_23244(float value) {
		return new class_2494(value);
	}
}
