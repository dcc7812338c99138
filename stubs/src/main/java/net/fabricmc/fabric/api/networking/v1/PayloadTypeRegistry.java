/* Stand-in for Fabric API's PayloadTypeRegistry (net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry):
 * the codec of each payload type, one registry per direction of the play phase. A payload is sent
 * by encoding it with its codec into a buffer and decoding it again on the other side. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends ByteBuf> {
	private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("server-to-client");
	private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("client-to-server");

	private final String direction;
	private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new LinkedHashMap<>();

	private PayloadTypeRegistry(String direction) {
		this.direction = direction;
	}

	/** The payloads the server sends to clients. */
	public static PayloadTypeRegistry<class_9129> playS2C() {
		return PLAY_S2C;
	}

	/** The payloads clients send to the server. */
	public static PayloadTypeRegistry<class_9129> playC2S() {
		return PLAY_C2S;
	}

	/**
	 * Registers the codec of a payload type.
	 *
	 * @throws IllegalArgumentException when the type already has another codec (registering the same
	 *         codec again is allowed, so a second start in one process works)
	 */
	public synchronized <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
		class_9139<? super B, ?> old = codecs.get(id);
		// The same codec may be registered again here; Fabric API throws on any second
		// registration of a type.
		if (old != null && old != codec) {
			throw new IllegalArgumentException("Packet type " + id + " is already registered (" + direction + ")");
		}
		codecs.put(id, codec);
	}

	/**
	 * Encodes the payload with its registered codec into a fresh buffer and decodes it again: what
	 * the receiving side gets.
	 *
	 * @throws IllegalArgumentException when the payload's type is not registered in this direction
	 * @throws IllegalStateException when decoding leaves bytes unread
	 */
	@SuppressWarnings("unchecked")
	public <T extends class_8710> T transfer(T payload, Supplier<B> buffers) {
		class_9139<? super B, class_8710> codec;
		synchronized (this) {
			codec = (class_9139<? super B, class_8710>) codecs.get(payload.method_56479());
		}
		if (codec == null) {
			throw new IllegalArgumentException("Payload type " + payload.method_56479() + " is not registered ("
					+ direction + ")");
		}
		B buf = buffers.get();
		try {
			codec.encode(buf, payload);
			class_8710 decoded = codec.decode(buf);
			if (buf.isReadable()) {
				throw new IllegalStateException("Payload " + payload.method_56479() + " left " + buf.readableBytes()
						+ " bytes unread when decoded");
			}
			return (T) decoded;
		} finally {
			buf.release();
		}
	}
}
