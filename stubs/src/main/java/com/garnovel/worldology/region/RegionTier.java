/*
 * Stand-in for GARNOVEL Worldology's RegionTier (com.garnovel.worldology.region.RegionTier): the
 * ladder of region tiers, lowest first.
 */
package com.garnovel.worldology.region;

import java.util.Locale;

/** Region tiers, in rising order. */
public enum RegionTier {
	SAFE,
	FRONTIER,
	WILDS,
	PERILOUS,
	DEADLY;

	/** Whether this tier is {@code other} or above it. */
	public boolean atLeast(RegionTier other) {
		return ordinal() >= other.ordinal();
	}

	/** The tier's name key, e.g. "worldology.tier.safe". */
	public String translationKey() {
		return "worldology.tier." + name().toLowerCase(Locale.ROOT);
	}
}
