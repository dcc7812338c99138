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

	/** Adds an affix (once per id); returns the registered one. */
	public static synchronized Affix register(String id) {
		for (Affix affix : AFFIXES) {
			if (affix.id().equals(id)) {
				return affix;
			}
		}
		Affix affix = new Affix(id);
		AFFIXES.add(affix);
		return affix;
	}

	/** Forgets every affix. */
	public static void clear() {
		AFFIXES.clear();
	}
}
