package com.garnovel.svrquests.ui;

/**
 * The clock shown for a timed quest, and the time left on it between two syncs from the server.
 */
public final class Countdown {

    private Countdown() {
    }

    /**
     * A clock reading: {@code m:ss} under an hour ({@code 4:05}), {@code h:mm:ss} from an hour up
     * ({@code 1:02:03}). Part seconds count as a whole one, so the clock reads {@code 0:00} only
     * once the time is up; a negative time reads {@code 0:00}.
     */
    public static String text(long millis) {
        final long ms = Math.max(0L, millis);
        // Rounded up: 245_500 ms reads 4:06, 245_000 ms reads 4:05.
        final long total = ms / 1000L + (ms % 1000L == 0L ? 0L : 1L);
        // Hours are not capped, so 100 hours reads 100:00:00.
        final long hours = total / 3600L;
        final long minutes = total % 3600L / 60L;
        final long seconds = total % 60L;
        return hours > 0
                ? String.format("%d:%02d:%02d", hours, minutes, seconds)
                : String.format("%d:%02d", minutes, seconds);
    }

    /**
     * The time left now. While the timer runs, the time since the sync comes off the synced
     * amount, never going below 0; a stopped timer holds the synced amount.
     */
    public static long remaining(long remainingMillis, long syncedAt, long now, boolean running) {
        if (!running) {
            // A paused timer shows exactly what the server last sent.
            return remainingMillis;
        }
        // A clock that reads earlier than the sync counts as no time passed.
        final long elapsed = Math.max(0L, now - syncedAt);
        // For example, 10_000 ms synced and 3_500 ms since leaves 6_500 ms, which text() shows as
        // 0:07.
        return Math.max(0L, remainingMillis - elapsed);
    }
}
