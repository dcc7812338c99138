/*
 * Stand-in for GARNOVEL Dungeonology's DungeonologyState (com.garnovel.dungeonology.DungeonologyState):
 * per server, how many times each player cleared each dungeon on each difficulty (a lifetime count,
 * kept in memory for the server's life); recordCompletion and setCompletionCount change it.
 */
package com.garnovel.dungeonology;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

/** Dungeon clears on one server. */
public final class DungeonologyState {
	private static final Map<MinecraftServer, DungeonologyState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

	private final Map<String, Integer> clears = new ConcurrentHashMap<>();

	/** The state of {@code server}, made on first use. */
	public static DungeonologyState get(MinecraftServer server) {
		return STATES.computeIfAbsent(server, s -> new DungeonologyState());
	}

	private static String key(UUID player, String dungeon, DungeonDifficulty difficulty) {
		return player + "|" + dungeon + "|" + difficulty.name();
	}

	/** How many times the player cleared the dungeon on the difficulty; 0 when never. */
	public int getCompletionCount(UUID player, String dungeon, DungeonDifficulty difficulty) {
		return clears.getOrDefault(key(player, dungeon, difficulty), 0);
	}

	/** Counts one more clear; returns the new count. */
	public int recordCompletion(UUID player, String dungeon, DungeonDifficulty difficulty) {
		return clears.merge(key(player, dungeon, difficulty), 1, Integer::sum);
	}

	/** Sets the count (not below 0). */
	public void setCompletionCount(UUID player, String dungeon, DungeonDifficulty difficulty, int count) {
		clears.put(key(player, dungeon, difficulty), Math.max(0, count));
	}
}
