package com.garnovel.svrquests.ui;

import java.util.Locale;

/**
 * How the journal labels a quest's status ({@code LOCKED}, {@code ACTIVE}, {@code COMPLETE},
 * {@code CLAIMED}, {@code FAILED}): a translation key, a short glyph, and whether it is worth
 * pointing out.
 */
public final class StatusBadge {

    /**
     * One status's label.
     *
     * @param key     {@code screen.svrquests.status.<status in lower case>}
     * @param mark    a one-glyph stand-in for the word where room is short, or ""
     * @param notable whether the journal points the status out: the ones that ask for a look
     *                (locked, ready to claim, failed), not the everyday running or settled ones
     */
    public record Badge(String key, String mark, boolean notable) {
    }

    private StatusBadge() {
    }

    /** The badge for a status; an unknown status gets its key and no glyph, a null one "none". */
    public static Badge of(String status) {
        // Null and blank both become the key suffix "none". Other text is trimmed and lower-cased,
        // so ACTIVE and active share a key.
        final String name = status == null || status.isBlank() ? "none" : status.trim().toLowerCase(Locale.ROOT);
        final String key = "screen.svrquests.status." + name;
        return switch (name) {
            case "locked" -> new Badge(key, "\u2298", true);     // circled slash
            case "complete" -> new Badge(key, "\u2714", true);   // heavy check mark
            case "failed" -> new Badge(key, "\u2718", true);     // heavy ballot x
            case "claimed" -> new Badge(key, "\u2713", false);   // light check mark
            // active and any unknown status land here: they get a key but no glyph, and are not
            // notable.
            default -> new Badge(key, "", false);
        };
    }

    /** Whether the quest's clock and objectives are live: only an {@code ACTIVE} quest runs. */
    public static boolean running(String status) {
        // Case-sensitive, unlike of(): "active" in lower case does not count as running.
        return "ACTIVE".equals(status);
    }
}
