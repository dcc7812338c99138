/* Stand-in for Minecraft's NbtLongArray (net.minecraft.nbt.NbtLongArray, run-time name class_2501): an array of longs; its SNBT text is
 * "[L;...]". */
package net.minecraft;

import java.util.Arrays;

public final class class_2501 implements class_2520 {

	private long[] value;

	public class_2501(long[] value) {
		this.value = value;
	}

	@Override
	public byte method_10711() {
		return LONG_ARRAY_TYPE;
	}

	@Override
	public class_2520 method_10707() {
		return new class_2501(value.clone());
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_2501 other && Arrays.equals(value, other.value));
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(value);
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("[L;");
		for (int i = 0; i < value.length; i++) {
			if (i > 0) out.append(',');
			out.append(value[i]).append("L");
		}
		return out.append(']').toString();
	}
}
