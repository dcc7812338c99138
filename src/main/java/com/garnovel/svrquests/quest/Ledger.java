package com.garnovel.svrquests.quest;

import java.util.Map;

/**
 * The shared arithmetic of deducting a price from a holding.
 */
public final class Ledger {
    private Ledger() {}

    /** The first thing {@code held} is short of {@code owed}, or null when it covers the bill. */
    public static <T> T shortfall(Map<T, Integer> owed, Map<T, Integer> held) {
        // Owed entries are checked in the map's iteration order, so with several shortfalls which
        // one is reported depends on the map type.
        for (Map.Entry<T, Integer> debt : owed.entrySet()) {
            // A key missing from held counts as zero, so any positive debt on it is a shortfall.
            if (held.getOrDefault(debt.getKey(), 0) < debt.getValue()) {
                return debt.getKey();
            }
        }
        return null;
    }
}
