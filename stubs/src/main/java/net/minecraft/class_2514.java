/* Stand-in for Minecraft's AbstractNbtNumber (net.minecraft.nbt.AbstractNbtNumber, run-time name class_2514): the base
 * of the numeric NBT elements (byte, short, int, long, float, double), readable as any number type. */
package net.minecraft;

public abstract class class_2514 implements class_2520 {
	private final Number value;
	private final byte type;
	private final String suffix;

	protected class_2514(Number value, byte type, String suffix) {
		this.value = value;
		this.type = type;
		this.suffix = suffix;
	}

	@Override
	public byte method_10711() {
		return type;
	}

	/** longValue */
	public long method_10699() {
		return value.longValue();
	}

	/** intValue */
	public int method_10701() {
		return value.intValue();
	}

	/** byteValue */
	public byte method_10698() {
		return value.byteValue();
	}

	/** doubleValue */
	public double method_10697() {
		return value.doubleValue();
	}

	/** floatValue */
	public float method_10700() {
		return value.floatValue();
	}

	@Override
	public class_2520 method_10707() {
		return this;
	}

	/** SNBT: the number followed by its type's suffix. */
	@Override
	public String toString() {
		return value + suffix;
	}

	@Override
	public boolean equals(Object o) {
		// Number.equals makes NaN equal NaN and 0.0 differ from -0.0, unlike the game's primitive
		// comparison.
		return o != null && o.getClass() == getClass() && value.equals(((class_2514) o).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}
}
