/* Stand-in for Fabric API's ServerPlayConnectionEvents (net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents):
 * a player's connection became ready for play (JOIN) or closed (DISCONNECT). Fired by
 * LocalNetworking.connect/disconnect. */
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/**
 * Unlike Fabric API, this stub has no INIT event, which there fires before JOIN; only JOIN and
 * DISCONNECT exist here.
 */
public final class ServerPlayConnectionEvents {
	private ServerPlayConnectionEvents() {
	}

	public static final Event<Join> JOIN = EventFactory.createArrayBacked(Join.class, listeners -> (handler, sender, server) -> {
		for (Join listener : listeners) {
			listener.onPlayReady(handler, sender, server);
		}
	});

	public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class, listeners -> (handler, server) -> {
		for (Disconnect listener : listeners) {
			listener.onPlayDisconnect(handler, server);
		}
	});

	@FunctionalInterface
	public interface Join {
		void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server);
	}

	@FunctionalInterface
	public interface Disconnect {
		void onPlayDisconnect(class_3244 handler, MinecraftServer server);
	}
}
