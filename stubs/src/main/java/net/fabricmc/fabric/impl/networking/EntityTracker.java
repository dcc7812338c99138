/* Part of the stand-in for Fabric API's networking: which players track (are sent) which entities,
 * as the game's entity tracker would decide. A player tracks every other entity that is in the
 * same world, not removed, and within TRACKING_RANGE blocks. The launcher calls tick(server) once per
 * server tick; it fires EntityTrackingEvents.START_TRACKING / STOP_TRACKING for the pairs that
 * changed, and PlayerLookup.tracking answers from what it found. */
package net.fabricmc.fabric.impl.networking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class EntityTracker {
	/** How far (in blocks) a player sees entities. */
	public static final double TRACKING_RANGE = 128.0;

	/** For each tracked entity, the players tracking it, in the order they started. */
	private static final Map<class_1297, Set<class_3222>> TRACKERS = new LinkedHashMap<>();

	private EntityTracker() {
	}

	/**
	 * Brings the tracking up to date: new pairs fire START_TRACKING, pairs that ended (the entity
	 * was removed, left the range or the world, or the player left) fire STOP_TRACKING.
	 */
	public static void tick(MinecraftServer server) {
		List<class_3222> players = new ArrayList<>(server.method_3760().method_14571());
		Map<class_1297, Set<class_3222>> wanted = new LinkedHashMap<>();
		for (class_3218 world : server.method_3738()) {
			for (class_1297 entity : world.method_27909()) {
				if (entity.method_31481()) {
					continue;
				}
				for (class_3222 player : players) {
					if (player == entity || player.method_51469() != world) {
						continue;
					}
					// Every entity gets the same range here. The game's tracker uses each entity
					// type's own tracking range, capped by the view distance.
					if (player.method_5707(entity.method_19538()) <= TRACKING_RANGE * TRACKING_RANGE) {
						wanted.computeIfAbsent(entity, e -> new LinkedHashSet<>()).add(player);
					}
				}
			}
		}

		List<Runnable> stops = new ArrayList<>();
		List<Runnable> starts = new ArrayList<>();
		synchronized (TRACKERS) {
			for (Iterator<Map.Entry<class_1297, Set<class_3222>>> it = TRACKERS.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<class_1297, Set<class_3222>> entry = it.next();
				Set<class_3222> still = wanted.getOrDefault(entry.getKey(), Set.of());
				for (Iterator<class_3222> trackers = entry.getValue().iterator(); trackers.hasNext(); ) {
					class_3222 player = trackers.next();
					if (!still.contains(player)) {
						trackers.remove();
						class_1297 entity = entry.getKey();
						stops.add(() -> EntityTrackingEvents.STOP_TRACKING.invoker().onStopTracking(entity, player));
					}
				}
				if (entry.getValue().isEmpty()) {
					it.remove();
				}
			}
			for (Map.Entry<class_1297, Set<class_3222>> entry : wanted.entrySet()) {
				class_1297 entity = entry.getKey();
				Set<class_3222> current = TRACKERS.computeIfAbsent(entity, e -> new LinkedHashSet<>());
				for (class_3222 player : entry.getValue()) {
					if (current.add(player)) {
						starts.add(() -> EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player));
					}
				}
			}
		}
		stops.forEach(Runnable::run);
		starts.forEach(Runnable::run);
	}

	/** The players tracking the entity, as of the last tick. */
	public static Collection<class_3222> trackers(class_1297 entity) {
		synchronized (TRACKERS) {
			Set<class_3222> players = TRACKERS.get(entity);
			return players == null ? new ArrayList<>() : new ArrayList<>(players);
		}
	}

	/** The player stops tracking everything (STOP_TRACKING for each), e.g. when leaving. */
	public static void forget(class_3222 player) {
		List<class_1297> stopped = new ArrayList<>();
		synchronized (TRACKERS) {
			for (Iterator<Map.Entry<class_1297, Set<class_3222>>> it = TRACKERS.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<class_1297, Set<class_3222>> entry = it.next();
				if (entry.getValue().remove(player)) {
					stopped.add(entry.getKey());
				}
				if (entry.getValue().isEmpty()) {
					it.remove();
				}
			}
		}
		for (class_1297 entity : stopped) {
			EntityTrackingEvents.STOP_TRACKING.invoker().onStopTracking(entity, player);
		}
	}
}
