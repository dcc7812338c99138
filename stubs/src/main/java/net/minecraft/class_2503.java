/* Stand-in for Minecraft's NbtLong (net.minecraft.nbt.NbtLong, run-time name class_2503): one long value; its SNBT text is
 * the number followed by "L". */
package net.minecraft;

public final class class_2503 extends class_2514 {

	private final long value;

	private class_2503(long value) {
		this.value = value;
	}

	/** NbtLong.of */
	public static class_2503 method_23251(long value) {
		return new class_2503(value);
	}

	@Override
	public byte method_10711() {
		return LONG_TYPE;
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
		return value + "L";
	}
}
