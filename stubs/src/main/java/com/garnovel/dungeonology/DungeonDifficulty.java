/*
 * Stand-in for GARNOVEL Dungeonology's DungeonDifficulty (com.garnovel.dungeonology.DungeonDifficulty):
 * the difficulties a dungeon can be cleared on, easiest first.
 */
package com.garnovel.dungeonology;

import java.util.Locale;

/** Dungeon difficulties. */
public enum DungeonDifficulty {
	EASY,
	NORMAL,
	HARD,
	NIGHTMARE;

	/** The difficulty's name key, e.g. "dungeonology.difficulty.normal". */
	public String translationKey() {
		return "dungeonology.difficulty." + name().toLowerCase(Locale.ROOT);
	}
}
