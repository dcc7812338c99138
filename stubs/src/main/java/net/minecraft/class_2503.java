/* Stand-in for Minecraft's NbtLong (net.minecraft.nbt.NbtLong, run-time name class_2503): one long value; its SNBT text is
 * the number followed by "L". */
package net.minecraft;

public final class class_2503 extends class_2514 {

	private class_2503(long value) {
		super(value, LONG_TYPE, "L");
	}

	/** NbtLong.of */
	public static class_2503 method_23251(long value) {
		return new class_2503(value);
	}
}
