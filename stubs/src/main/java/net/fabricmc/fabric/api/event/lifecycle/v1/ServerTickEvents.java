/*
 * Stand-in for Fabric API's ServerTickEvents (net.fabricmc.fabric.api.event.lifecycle.v1): fired by
 * the stand-in game at the start and end of each server tick, and of each world's tick.
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** Server tick events. */
public final class ServerTickEvents {
	private ServerTickEvents() {
	}

	public static final Event<StartTick> START_SERVER_TICK = EventFactory.createArrayBacked(StartTick.class,
			callbacks -> server -> {
				for (StartTick callback : callbacks) {
					callback.onStartTick(server);
				}
			});

	public static final Event<EndTick> END_SERVER_TICK = EventFactory.createArrayBacked(EndTick.class,
			callbacks -> server -> {
				for (EndTick callback : callbacks) {
					callback.onEndTick(server);
				}
			});

	public static final Event<StartWorldTick> START_WORLD_TICK = EventFactory.createArrayBacked(StartWorldTick.class,
			callbacks -> world -> {
				for (StartWorldTick callback : callbacks) {
					callback.onStartTick(world);
				}
			});

	public static final Event<EndWorldTick> END_WORLD_TICK = EventFactory.createArrayBacked(EndWorldTick.class,
			callbacks -> world -> {
				for (EndWorldTick callback : callbacks) {
					callback.onEndTick(world);
				}
			});

	@FunctionalInterface
	public interface StartTick {
		void onStartTick(MinecraftServer server);
	}

	@FunctionalInterface
	public interface EndTick {
		void onEndTick(MinecraftServer server);
	}

	@FunctionalInterface
	public interface StartWorldTick {
		void onStartTick(class_3218 world);
	}

	@FunctionalInterface
	public interface EndWorldTick {
		void onEndTick(class_3218 world);
	}
}
