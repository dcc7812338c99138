/* Stand-in for Fabric API's EntityTrackingEvents (net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents):
 * a player starts or stops tracking (being sent) an entity. Fired by EntityTracker.tick. */
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

public final class EntityTrackingEvents {
	private EntityTrackingEvents() {
	}

	public static final Event<StartTracking> START_TRACKING = EventFactory.createArrayBacked(StartTracking.class, listeners -> (trackedEntity, player) -> {
		for (StartTracking listener : listeners) {
			listener.onStartTracking(trackedEntity, player);
		}
	});

	public static final Event<StopTracking> STOP_TRACKING = EventFactory.createArrayBacked(StopTracking.class, listeners -> (trackedEntity, player) -> {
		for (StopTracking listener : listeners) {
			listener.onStopTracking(trackedEntity, player);
		}
	});

	@FunctionalInterface
	public interface StartTracking {
		void onStartTracking(class_1297 trackedEntity, class_3222 player);
	}

	@FunctionalInterface
	public interface StopTracking {
		void onStopTracking(class_1297 trackedEntity, class_3222 player);
	}
}
