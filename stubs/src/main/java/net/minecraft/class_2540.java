/* Stand-in for Minecraft's PacketByteBuf (net.minecraft.network.PacketByteBuf, run-time name
 * class_2540): a growable netty heap buffer a packet is written into, plus the wire formats the
 * codecs use (VarInt, length-prefixed UTF-8 strings, NBT compounds as SNBT text). */
package net.minecraft;

import java.nio.charset.StandardCharsets;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

public class class_2540 extends UnpooledHeapByteBuf {
	public class_2540() {
		super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
	}

	/** Writes an int in 1-5 bytes, seven bits at a time, low bits first. */
	public static void writeVarInt(ByteBuf buf, int value) {
		while ((value & ~0x7F) != 0) {
			buf.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		buf.writeByte(value);
	}

	public static int readVarInt(ByteBuf buf) {
		int result = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) {
				throw new IllegalStateException("VarInt too big");
			}
			byte b = buf.readByte();
			result |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return result;
			}
		}
	}

	/**
	 * Writes the UTF-8 bytes with their count as a VarInt first.
	 *
	 * @throws IllegalArgumentException when the string is longer than {@code maxLength} characters
	 */
	public static void writeString(ByteBuf buf, String value, int maxLength) {
		// The game throws netty's EncoderException for this instead.
		if (value.length() > maxLength) {
			throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		writeVarInt(buf, bytes.length);
		buf.writeBytes(bytes);
	}

	/** @throws IllegalStateException when the string read is longer than {@code maxLength} characters */
	public static String readString(ByteBuf buf, int maxLength) {
		int length = readVarInt(buf);
		if (length < 0 || length > buf.readableBytes()) {
			throw new IllegalStateException("String length " + length + " does not fit in the " + buf.readableBytes() + " bytes left");
		}
		byte[] bytes = new byte[length];
		buf.readBytes(bytes);
		String value = new String(bytes, StandardCharsets.UTF_8);
		if (value.length() > maxLength) {
			throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
		}
		return value;
	}

	/** Writes a compound as its SNBT text (null as an empty text). */
	public static void writeNbt(ByteBuf buf, class_2487 nbt) {
		// The game writes binary NBT here, with null as an end tag, so these bytes differ from the
		// game's.
		writeString(buf, nbt == null ? "" : nbt.toString(), Integer.MAX_VALUE);
	}

	/** Reads a compound written by {@link #writeNbt}; null when null was written. */
	public static class_2487 readNbt(ByteBuf buf) {
		String snbt = readString(buf, Integer.MAX_VALUE);
		if (snbt.isEmpty()) {
			return null;
		}
		try {
			return class_2522.method_10718(snbt);
		} catch (CommandSyntaxException e) {
			throw new IllegalStateException("Bad NBT in packet: " + e.getMessage(), e);
		}
	}
}
