/* Stand-in for Minecraft's NbtIntArray (net.minecraft.nbt.NbtIntArray, run-time name class_2495): an array of ints; its SNBT text is
 * "[I;...]". */
package net.minecraft;

import java.util.Arrays;

public final class class_2495 implements class_2520 {

	private int[] value;

	public class_2495(int[] value) {
		this.value = value;
	}

	/** The array itself (not a copy), as the game gives it. */
	public int[] getIntArray() {
		return value;
	}

	public int size() {
		return value.length;
	}

	@Override
	public byte method_10711() {
		return INT_ARRAY_TYPE;
	}

	@Override
	public class_2520 method_10707() {
		return new class_2495(value.clone());
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_2495 other && Arrays.equals(value, other.value));
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(value);
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("[I;");
		for (int i = 0; i < value.length; i++) {
			if (i > 0) out.append(',');
			out.append(value[i]).append("");
		}
		return out.append(']').toString();
	}
}
