/* Stand-in for Fabric API's ServerPlayNetworking (net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking):
 * the server's payload receivers and sending to a player. In the stand-in game the one client runs
 * in the same process: a payload sent to the connected player is encoded with its registered codec,
 * decoded, and handed to the client's receiver at once (see LocalNetworking). */
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.LocalNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
	private ServerPlayNetworking() {
	}

	/**
	 * Registers the server's handler for a client-to-server payload type.
	 *
	 * @return false when the type already had a handler (which is kept)
	 */
	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return LocalNetworking.SERVER_RECEIVERS.putIfAbsent(type, handler) == null;
	}

	/**
	 * Sends a payload to a player. It is always encoded (so an unregistered type or a value its codec
	 * refuses fails here); it reaches the client only while that player is connected.
	 *
	 * @throws IllegalArgumentException when the payload type is not registered with playS2C
	 */
	public static void send(class_3222 player, class_8710 payload) {
		LocalNetworking.toClient(player, payload);
	}

	/** A sender for the player's connection. */
	public static PacketSender getSender(class_3222 player) {
		return payload -> send(player, payload);
	}

	/** Handles one received payload. */
	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	/** What a server handler knows about a received payload. */
	public interface Context {
		/** The player whose client sent the payload. */
		class_3222 player();

		/**
		 * Fabric API's Context also has responseSender(); this stub's lacks it.
		 */
		default MinecraftServer server() {
			return player().method_5682();
		}
	}
}
