/* Stand-in for Minecraft's NbtByteArray (net.minecraft.nbt.NbtByteArray, run-time name class_2479): an array of bytes; its SNBT text is
 * "[B;...]". */
package net.minecraft;

import java.util.Arrays;

/**
 * Unlike Minecraft's NbtByteArray, which is a list of NbtByte, this offers no list operations.
 */
public final class class_2479 implements class_2520 {

	private byte[] value;

	public class_2479(byte[] value) {
		this.value = value;
	}

	@Override
	public byte method_10711() {
		return BYTE_ARRAY_TYPE;
	}

	@Override
	public class_2520 method_10707() {
		return new class_2479(value.clone());
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_2479 other && Arrays.equals(value, other.value));
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(value);
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("[B;");
		for (int i = 0; i < value.length; i++) {
			if (i > 0) out.append(',');
			out.append(value[i]).append("B");
		}
		return out.append(']').toString();
	}
}
