/* Stand-in for Minecraft's NbtInt (net.minecraft.nbt.NbtInt, run-time name class_2497): one int value; its SNBT text is
 * the number followed by "". */
package net.minecraft;

public final class class_2497 extends class_2514 {

	private final int value;

	private class_2497(int value) {
		this.value = value;
	}

	/** NbtInt.of */
	public static class_2497 method_23247(int value) {
		return new class_2497(value);
	}

	@Override
	public byte method_10711() {
		return INT_TYPE;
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
		return value + "";
	}
}
