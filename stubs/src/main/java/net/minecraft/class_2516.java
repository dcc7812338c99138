/* Stand-in for Minecraft's NbtShort (net.minecraft.nbt.NbtShort, run-time name class_2516): one short value; its SNBT text is
 * the number followed by "s". */
package net.minecraft;

public final class class_2516 extends class_2514 {

	private class_2516(short value) {
		super(value, SHORT_TYPE, "s");
	}

	/** NbtShort.of */
	public static class_2516 method_23254(short value) {
		return new class_2516(value);
	}
}
