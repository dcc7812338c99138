/*
 * Stand-in for Fabric API's ClientEntityEvents (net.fabricmc.fabric.api.client.event.lifecycle.v1):
 * fired when an entity appears in or leaves the client world. The stand-in client world
 * (class_638) fires them when it notices entities come and go (class_638.syncEntities(), run each
 * client tick).
 */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1297;
import net.minecraft.class_638;

public final class ClientEntityEvents {
	private ClientEntityEvents() {
	}

	public static final Event<Load> ENTITY_LOAD = EventFactory.createArrayBacked(Load.class,
			listeners -> (entity, world) -> {
				for (Load listener : listeners) {
					listener.onLoad(entity, world);
				}
			});

	public static final Event<Unload> ENTITY_UNLOAD = EventFactory.createArrayBacked(Unload.class,
			listeners -> (entity, world) -> {
				for (Unload listener : listeners) {
					listener.onUnload(entity, world);
				}
			});

	@FunctionalInterface
	public interface Load {
		void onLoad(class_1297 entity, class_638 world);
	}

	@FunctionalInterface
	public interface Unload {
		void onUnload(class_1297 entity, class_638 world);
	}
}
