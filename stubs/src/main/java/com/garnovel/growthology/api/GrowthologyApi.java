/*
 * Stand-in for GARNOVEL Growthology's API (com.garnovel.growthology.api.GrowthologyApi): a player's
 * total Growthology level, kept per player UUID; tests and the stand-in game set it with
 * setTotalLevel. Counts as installed only when game.mods lists garnovel_growthology.
 */
package com.garnovel.growthology.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/** The Growthology levels. */
public final class GrowthologyApi {
	private static final Map<UUID, Integer> TOTAL_LEVELS = new ConcurrentHashMap<>();

	private GrowthologyApi() {
	}

	/** The player's total level; 0 for a player never levelled. */
	public static int getTotalLevel(class_3222 player) {
		return getTotalLevel(player.method_5667());
	}

	public static int getTotalLevel(UUID player) {
		return TOTAL_LEVELS.getOrDefault(player, 0);
	}

	/** Sets the player's total level (not below 0). */
	public static void setTotalLevel(UUID player, int level) {
		TOTAL_LEVELS.put(player, Math.max(0, level));
	}

	public static void setTotalLevel(class_3222 player, int level) {
		setTotalLevel(player.method_5667(), level);
	}

	/** Forgets every level. */
	public static void clear() {
		TOTAL_LEVELS.clear();
	}
}
