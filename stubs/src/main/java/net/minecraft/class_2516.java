/* Stand-in for Minecraft's NbtShort (net.minecraft.nbt.NbtShort, run-time name class_2516): one short value; its SNBT text is
 * the number followed by "s". */
package net.minecraft;

public final class class_2516 extends class_2514 {

	private final short value;

	private class_2516(short value) {
		this.value = value;
	}

	/** NbtShort.of */
	public static class_2516 method_23254(short value) {
		return new class_2516(value);
	}

	@Override
	public byte method_10711() {
		return SHORT_TYPE;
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
		return value + "s";
	}
}
