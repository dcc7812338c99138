/*
 * Stand-in for GARNOVEL Affixes' AffixHelper (com.garnovel.garnovel_affixes.AffixHelper): which
 * affixes an item stack carries. The stand-in keeps them per stack object (weakly, by identity), so
 * they stay with that stack while it lives; a copy of the stack carries none.
 */
package com.garnovel.garnovel_affixes;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1799;

/** Reads and sets the affixes of stacks. */
public final class AffixHelper {
	private static final ReferenceQueue<class_1799> GONE = new ReferenceQueue<>();
	private static final Map<Key, Set<String>> AFFIXES = new HashMap<>();

	private AffixHelper() {
	}

	/** Whether the stack carries the affix with this id. */
	public static synchronized boolean hasAffix(class_1799 stack, String affixId) {
		Set<String> affixes = AFFIXES.get(new Key(stack, null));
		return affixes != null && affixes.contains(affixId);
	}

	/** Gives the stack an affix. */
	public static synchronized void addAffix(class_1799 stack, String affixId) {
		expunge();
		AFFIXES.computeIfAbsent(new Key(stack, GONE), k -> new LinkedHashSet<>()).add(affixId);
	}

	private static void expunge() {
		for (Object gone; (gone = GONE.poll()) != null; ) {
			AFFIXES.remove(gone);
		}
	}

	/** A weak reference compared by the identity of its stack. */
	private static final class Key extends WeakReference<class_1799> {
		private final int hash;

		Key(class_1799 stack, ReferenceQueue<class_1799> queue) {
			super(stack, queue);
			this.hash = System.identityHashCode(stack);
		}

		@Override
		public int hashCode() {
			return hash;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if (!(other instanceof Key key)) {
				return false;
			}
			Object mine = get();
			return mine != null && mine == key.get();
		}
	}
}
