/* Stand-in for Minecraft's NbtDouble (net.minecraft.nbt.NbtDouble, run-time name class_2489): one double value; its SNBT text is
 * the number followed by "d". */
package net.minecraft;

public final class class_2489 extends class_2514 {

	private class_2489(double value) {
		super(value, DOUBLE_TYPE, "d");
	}

	/** NbtDouble.of */
	public static class_2489 method_23241(double value) {
		return new class_2489(value);
	}
}
