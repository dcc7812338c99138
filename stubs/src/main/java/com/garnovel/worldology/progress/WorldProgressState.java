/*
 * Stand-in for GARNOVEL Worldology's WorldProgressState (com.garnovel.worldology.progress.WorldProgressState):
 * the per-server record of every player's progress, by UUID (kept in memory for the server's life).
 */
package com.garnovel.worldology.progress;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

/** Every player's progress on one server. */
public final class WorldProgressState {
	private static final Map<MinecraftServer, WorldProgressState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

	private final Map<UUID, PlayerProgress> players = new ConcurrentHashMap<>();

	/** The state of {@code server}, made on first use. */
	public static WorldProgressState get(MinecraftServer server) {
		return STATES.computeIfAbsent(server, s -> new WorldProgressState());
	}

	/** The player's record, made (level 0, lowest tier) when the player has none. */
	public PlayerProgress getOrCreate(UUID player) {
		return players.computeIfAbsent(player, PlayerProgress::new);
	}
}
