/*
 * Stand-in for GARNOVEL Worldology's PlayerProgress (com.garnovel.worldology.progress.PlayerProgress):
 * one player's world level and tier, readable and settable.
 */
package com.garnovel.worldology.progress;

import com.garnovel.worldology.region.RegionTier;

import java.util.Objects;
import java.util.UUID;

/** One player's progress: a world level (starts at 0) and a tier (starts at the lowest). */
public final class PlayerProgress {
	private final UUID player;
	private volatile int level;
	private volatile RegionTier tier = RegionTier.values()[0];

	public PlayerProgress(UUID player) {
		this.player = player;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = Math.max(0, level);
	}

	public RegionTier getTier() {
		return tier;
	}

	public void setTier(RegionTier tier) {
		this.tier = Objects.requireNonNull(tier, "tier");
	}
}
