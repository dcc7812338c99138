/* Part of the stand-in for Fabric API's networking: the one connection of the stand-in game, between
 * the integrated server's player and the client in the same process. The launcher calls
 * connect(...) when the player has joined and disconnect() when they leave; both fire the JOIN /
 * DISCONNECT events of both sides. While connected, payloads go each way by being encoded with
 * their registered codec, decoded, and handed to the other side's receiver at once. */
package net.fabricmc.fabric.impl.networking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

public final class LocalNetworking {
	/** The server's receivers, by payload type. */
	public static final Map<class_8710.class_9154<?>, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_RECEIVERS = new ConcurrentHashMap<>();
	/** The client's receivers, by payload type. */
	public static final Map<class_8710.class_9154<?>, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT_RECEIVERS = new ConcurrentHashMap<>();

	private static MinecraftServer server;
	private static class_3222 player;
	private static class_3244 serverHandler;
	private static class_310 client;
	private static class_634 clientHandler;

	private LocalNetworking() {
	}

	/**
	 * Connects the player to the client: gives the player a ServerPlayNetworkHandler when it has
	 * none, marks the connection open, then fires ServerPlayConnectionEvents.JOIN and
	 * ClientPlayConnectionEvents.JOIN (payloads sent from either already arrive).
	 *
	 * @param clientHandler the client's network handler; may be null when there is none
	 */
	public static synchronized void connect(MinecraftServer server, class_3222 player, class_310 client, class_634 clientHandler) {
		if (LocalNetworking.player != null) {
			disconnect();
		}
		LocalNetworking.server = server;
		LocalNetworking.player = player;
		LocalNetworking.serverHandler = player.field_13987 != null ? player.field_13987 : new class_3244(server, player);
		LocalNetworking.client = client;
		LocalNetworking.clientHandler = clientHandler;
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(serverHandler, ServerPlayNetworking.getSender(player), server);
		// Client JOIN listeners may get a null handler here; in the game a connected client always
		// has one.
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(clientHandler, ClientPlayNetworking::send, client);
	}

	/**
	 * Closes the connection: fires ServerPlayConnectionEvents.DISCONNECT, then
	 * ClientPlayConnectionEvents.DISCONNECT, stops the player tracking entities (STOP_TRACKING), and
	 * forgets the connection. Nothing happens when not connected.
	 */
	public static synchronized void disconnect() {
		if (player == null) {
			return;
		}
		class_3222 leaving = player;
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(serverHandler, server);
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(clientHandler, client);
		EntityTracker.forget(leaving);
		server = null;
		player = null;
		serverHandler = null;
		client = null;
		clientHandler = null;
	}

	/** Whether this player is the connected one. */
	public static synchronized boolean isConnected(class_3222 player) {
		return player != null && LocalNetworking.player == player;
	}

	public static synchronized MinecraftServer server() {
		return server;
	}

	/**
	 * Encodes and decodes the payload with its playS2C codec, then, when the player is the connected
	 * one and the client has a receiver for the type, runs that receiver. A receiver that throws is
	 * reported on standard error.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void toClient(class_3222 target, class_8710 payload) {
		class_8710 decoded = PayloadTypeRegistry.playS2C().transfer(payload, class_9129::new);
		class_310 to;
		synchronized (LocalNetworking.class) {
			if (!isConnected(target)) {
				return;
			}
			to = client;
		}
		ClientPlayNetworking.PlayPayloadHandler handler = CLIENT_RECEIVERS.get(decoded.method_56479());
		if (handler == null) {
			return;
		}
		ClientPlayNetworking.Context context = new ClientPlayNetworking.Context() {
			@Override
			public class_310 client() {
				return to;
			}
		};
		try {
			// This runs at once on the sending thread; in Fabric API the play payload handler runs
			// later on the client's main thread.
			handler.receive(decoded, context);
		} catch (RuntimeException e) {
			System.err.println("[network] the client failed to handle " + decoded.method_56479() + ": " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Encodes and decodes the payload with its playC2S codec, then, while connected and when the
	 * server has a receiver for the type, runs that receiver with the connected player as sender.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void toServer(class_8710 payload) {
		class_8710 decoded = PayloadTypeRegistry.playC2S().transfer(payload, class_9129::new);
		class_3222 from;
		synchronized (LocalNetworking.class) {
			if (player == null) {
				return;
			}
			from = player;
		}
		ServerPlayNetworking.PlayPayloadHandler handler = SERVER_RECEIVERS.get(decoded.method_56479());
		if (handler == null) {
			return;
		}
		ServerPlayNetworking.Context context = new ServerPlayNetworking.Context() {
			@Override
			public class_3222 player() {
				return from;
			}

			@Override
			public MinecraftServer server() {
				MinecraftServer own = from.method_5682();
				return own != null ? own : LocalNetworking.server();
			}
		};
		try {
			// This runs at once on the sending thread; Fabric API runs it later on the server
			// thread.
			handler.receive(decoded, context);
		} catch (RuntimeException e) {
			System.err.println("[network] the server failed to handle " + decoded.method_56479() + ": " + e);
			e.printStackTrace();
		}
	}
}
