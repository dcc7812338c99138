/* Stand-in for Fabric API's ClientPlayNetworking (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking):
 * the client's payload receivers and sending to the server. In the stand-in game the server runs in
 * the same process: a payload sent while connected is encoded with its registered codec, decoded,
 * and handed to the server's receiver at once, with the connected player as its sender. */
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.impl.networking.LocalNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	private ClientPlayNetworking() {
	}

	/**
	 * Registers the client's handler for a server-to-client payload type.
	 *
	 * @return false when the type already had a handler (which is kept)
	 */
	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return LocalNetworking.CLIENT_RECEIVERS.putIfAbsent(type, handler) == null;
	}

	/**
	 * Sends a payload to the server. It is always encoded (so an unregistered type fails here); it
	 * reaches the server only while the client is connected.
	 *
	 * @throws IllegalArgumentException when the payload type is not registered with playC2S
	 */
	public static void send(class_8710 payload) {
		LocalNetworking.toServer(payload);
	}

	/** Handles one received payload. */
	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	/** What a client handler knows about a received payload. */
	public interface Context {
		/**
		 * Only the client here; Fabric's context also gives the player and a response sender.
		 */
		class_310 client();
	}
}
