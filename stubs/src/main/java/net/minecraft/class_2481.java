/* Stand-in for Minecraft's NbtByte (net.minecraft.nbt.NbtByte, run-time name class_2481): one byte value; its SNBT text is
 * the number followed by "b". */
package net.minecraft;

public final class class_2481 extends class_2514 {

	private class_2481(byte value) {
		super(value, BYTE_TYPE, "b");
	}

	public static final class_2481 ZERO = new class_2481((byte) 0);
	public static final class_2481 ONE = new class_2481((byte) 1);

	/** NbtByte.of */
	public static class_2481 method_23233(byte value) {
		// Only 0 and 1 are shared here; the game caches all 256 values.
		return value == 0 ? ZERO : value == 1 ? ONE : new class_2481(value);
	}

	/** NbtByte.of(boolean): 1 for true, 0 for false. */
	public static class_2481 method_23234(boolean value) {
		return value ? ONE : ZERO;
	}
}
