/* Stand-in for Minecraft's PacketCodecs (net.minecraft.network.codec.PacketCodecs, run-time name
 * class_9135): the basic codecs the mod's payloads are built from. */
package net.minecraft;

import io.netty.buffer.ByteBuf;

public interface class_9135 {
	/** VAR_INT: an int in 1-5 bytes. */
	class_9139<ByteBuf, Integer> field_48550 = class_9139.ofStatic(class_2540::writeVarInt, class_2540::readVarInt);

	/** INTEGER: an int in 4 bytes. */
	class_9139<ByteBuf, Integer> field_49675 = class_9139.ofStatic(ByteBuf::writeInt, ByteBuf::readInt);

	/** STRING: a string of at most 32767 characters. */
	class_9139<ByteBuf, String> field_48554 = method_56364(Short.MAX_VALUE);

	/** UNLIMITED_NBT_COMPOUND: a compound of any size. */
	class_9139<ByteBuf, class_2487> field_49677 = class_9139.ofStatic(class_2540::writeNbt, class_2540::readNbt);

	/** string: a string of at most {@code maxLength} characters; longer ones fail to encode and decode. */
	static class_9139<ByteBuf, String> method_56364(int maxLength) {
		return class_9139.ofStatic((buf, value) -> class_2540.writeString(buf, value, maxLength),
				buf -> class_2540.readString(buf, maxLength));
	}
}
