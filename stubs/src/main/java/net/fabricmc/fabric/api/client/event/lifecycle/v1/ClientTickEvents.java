/*
 * Stand-in for Fabric API's ClientTickEvents (net.fabricmc.fabric.api.client.event.lifecycle.v1):
 * fired by the stand-in client at the start and the end of every client tick
 * (class_310.runTick()), in registration order.
 */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;

public final class ClientTickEvents {
	private ClientTickEvents() {
	}

	/** Fired at the start of a client tick, before the queued tasks run. */
	public static final Event<StartTick> START_CLIENT_TICK = EventFactory.createArrayBacked(StartTick.class,
			listeners -> client -> {
				for (StartTick listener : listeners) {
					listener.onStartTick(client);
				}
			});

	/** Fired at the end of a client tick. */
	public static final Event<EndTick> END_CLIENT_TICK = EventFactory.createArrayBacked(EndTick.class,
			listeners -> client -> {
				for (EndTick listener : listeners) {
					listener.onEndTick(client);
				}
			});

	@FunctionalInterface
	public interface StartTick {
		void onStartTick(class_310 client);
	}

	@FunctionalInterface
	public interface EndTick {
		void onEndTick(class_310 client);
	}
}
