/* Stand-in for Minecraft's AbstractNbtNumber (net.minecraft.nbt.AbstractNbtNumber, run-time name class_2514): the base
 * of the numeric NBT elements (byte, short, int, long, float, double), readable as any number type. */
package net.minecraft;

public abstract class class_2514 implements class_2520 {

	/** longValue */
	public abstract long method_10699();

	/** intValue */
	public abstract int method_10701();

	/** shortValue */
	public short method_10696() {
		return (short) method_10701();
	}

	/** byteValue */
	public byte method_10698() {
		return (byte) method_10701();
	}

	/** doubleValue */
	public abstract double method_10697();

	/** floatValue */
	public abstract float method_10700();

	/** numberValue */
	public abstract Number method_10702();

	@Override
	public class_2520 method_10707() {
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && method_10702().equals(((class_2514) o).method_10702());
	}

	@Override
	public int hashCode() {
		return method_10702().hashCode();
	}
}
