/* Stand-in for Minecraft's NbtFloat (net.minecraft.nbt.NbtFloat, run-time name class_2494): one float value; its SNBT text is
 * the number followed by "f". */
package net.minecraft;

public final class class_2494 extends class_2514 {

	private final float value;

	private class_2494(float value) {
		this.value = value;
	}

	/** NbtFloat.of */
	public static class_2494 method_23244(float value) {
		return new class_2494(value);
	}

	@Override
	public byte method_10711() {
		return FLOAT_TYPE;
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
		return value + "f";
	}
}
