/*
 * Holds each player's named markers in memory, keyed first by player UUID and then by marker name,
 * and persists them as one save-data entry. Mutators mark the data dirty only when something
 * actually changed. refreshFollowed moves follow markers to the current position of their loaded
 * entity. Saving writes a list of per-player compounds, and loading rebuilds the same maps.
 */
package com.garnovel.svrquests.nav;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_26;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side store of every player's placed markers. One save-data file,
 * marked dirty only when a marker is added, removed or moved.
 */
public final class MarkerStore extends class_18 {

	private static final String KEY = "svrquests_markers";
	/** Distance in blocks a followed entity may move before its marker is re-pinned. */
	private static final double DRIFT = 4.0;

	private final Map<UUID, Map<String, StoredMarker>> byPlayer = new HashMap<>();

	public static MarkerStore get(class_3218 world) {
		// The storage always comes from the server's world under one fixed key, whatever world is
		// passed in, so all dimensions share a single store.
		class_26 storage = world.method_8503().method_3847(class_1937.field_25179).method_17983();
		return storage.method_17924(new class_18.class_8645<>(MarkerStore::new, MarkerStore::fromNbt, null), KEY);
	}

	public Map<String, StoredMarker> of(UUID player) {
		// Creates an empty, insertion-ordered map on first use without marking the data dirty;
		// such empty maps are skipped when saving.
		return byPlayer.computeIfAbsent(player, ignored -> new LinkedHashMap<>());
	}

	public void put(class_3222 player, StoredMarker marker) {
		// A marker whose name already exists replaces the old one.
		of(player.method_5667()).put(marker.name(), marker);
		method_80();
	}

	public boolean remove(class_3222 player, String name) {
		boolean removed = of(player.method_5667()).remove(name) != null;
		if (removed) {
			method_80();
		}
		return removed;
	}

	public int clear(class_3222 player) {
		Map<String, StoredMarker> mine = of(player.method_5667());
		int count = mine.size();
		mine.clear();
		if (count > 0) {
			method_80();
		}
		return count;
	}

	/**
	 * Re-resolve the entity-follow markers of {@code player}: a followed marker
	 * whose loaded target is in another dimension, or has moved more than
	 * {@link #DRIFT} blocks from the recorded position, is re-pinned to the entity.
	 */
	public boolean refreshFollowed(class_3222 player) {
		// Uses get rather than of, so checking a player who has no markers creates no entry.
		Map<String, StoredMarker> mine = byPlayer.get(player.method_5667());
		if (mine == null || mine.isEmpty()) {
			return false;
		}
		MinecraftServer server = player.method_5682();
		if (server == null) {
			return false;
		}
		boolean changed = false;
		for (Map.Entry<String, StoredMarker> entry : mine.entrySet()) {
			StoredMarker marker = entry.getValue();
			if (marker.follow() == null) {
				continue;
			}
			class_1297 entity = find(server, marker.follow());
			// A target that is not loaded in any world keeps its last stored position.
			if (entity == null) {
				continue;
			}
			class_2960 dimension = entity.method_37908().method_27983().method_29177();
			// Compares squared distance with DRIFT squared. An entity 3 blocks away gives 9, which
			// is not above 16, so the marker stays. At 5 blocks the result is 25, so the marker is
			// re-pinned.
			if (dimension.equals(marker.dimension())
					&& !(entity.method_19538().method_1025(marker.pos()) > DRIFT * DRIFT)) {
				continue;
			}
			// Setting an entry's value does not change the map's structure, so iteration can
			// continue.
			entry.setValue(marker.at(dimension, entity.method_19538()));
			changed = true;
		}
		if (changed) {
			method_80();
		}
		return changed;
	}

	public static class_1297 find(MinecraftServer server, UUID uuid) {
		// Returns the first loaded entity with this UUID across all server worlds, or null if no
		// world holds it.
		for (class_3218 world : server.method_3738()) {
			class_1297 entity = world.method_14190(uuid);
			if (entity != null) {
				return entity;
			}
		}
		return null;
	}

	@Override
	public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
		class_2499 players = new class_2499();
		byPlayer.forEach((uuid, markers) -> {
			if (markers.isEmpty()) {
				return;
			}
			class_2487 entry = new class_2487();
			entry.method_25927("player", uuid);
			class_2499 list = new class_2499();
			markers.values().forEach(marker -> list.add(marker.toNbt()));
			entry.method_10566("markers", list);
			players.add(entry);
		});
		nbt.method_10566("players", players);
		return nbt;
	}

	private static MarkerStore fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
		MarkerStore store = new MarkerStore();
		// List type 10 selects compound entries. If a saved list repeats a marker name, the later
		// entry wins.
		class_2499 players = nbt.method_10554("players", 10);
		for (int i = 0; i < players.size(); i++) {
			class_2487 entry = players.method_10602(i);
			Map<String, StoredMarker> mine = store.of(entry.method_25926("player"));
			class_2499 list = entry.method_10554("markers", 10);
			for (int m = 0; m < list.size(); m++) {
				StoredMarker marker = StoredMarker.fromNbt(list.method_10602(m));
				mine.put(marker.name(), marker);
			}
		}
		return store;
	}
}
