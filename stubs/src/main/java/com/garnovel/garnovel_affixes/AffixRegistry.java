/*
 * Stand-in for GARNOVEL Affixes' AffixRegistry (com.garnovel.garnovel_affixes.AffixRegistry): the
 * affixes the mod knows, in registration order; empty until something registers them.
 */
package com.garnovel.garnovel_affixes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Every known affix. */
public final class AffixRegistry {
	private static final List<Affix> AFFIXES = new CopyOnWriteArrayList<>();

	private AffixRegistry() {
	}

	/** Every affix, in registration order. */
	public static List<Affix> getAll() {
		return List.copyOf(AFFIXES);
	}
}
