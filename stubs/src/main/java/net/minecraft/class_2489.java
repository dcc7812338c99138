/* Stand-in for Minecraft's NbtDouble (net.minecraft.nbt.NbtDouble, run-time name class_2489): one double value; its SNBT text is
 * the number followed by "d". */
package net.minecraft;

public final class class_2489 extends class_2514 {

	private final double value;

	private class_2489(double value) {
		this.value = value;
	}

	/** NbtDouble.of */
	public static class_2489 method_23241(double value) {
		return new class_2489(value);
	}

	@Override
	public byte method_10711() {
		return DOUBLE_TYPE;
	}

	@Override
	public long method_10699() {
		return (long) value;
	}

	@Override
	public int method_10701() {
		return (int) value;
	}

	@Override
	public double method_10697() {
		return value;
	}

	@Override
	public float method_10700() {
		return (float) value;
	}

	@Override
	public Number method_10702() {
		return value;
	}

	@Override
	public String toString() {
		return value + "d";
	}
}
