package com.garnovel.svrquests.ui;

public final class Dial {

    private Dial() {
    }

    /** Maps a mouse position on the track to an amount between 1 and most. */
    public static int at(double mouseX, int trackX, int trackW, int most) {
        // Degenerate tracks always give 1, so the division below never divides by zero.
        if (most <= 1 || trackW <= 0) {
            return 1;
        }
        // Rounds to the nearest step: with trackW 100 and most 5, a position of 60 gives 1 +
        // round(2.4) = 3.
        int value = 1 + (int) Math.round((mouseX - trackX) / trackW * (most - 1));
        return clamp(value, most);
    }

    public static int clamp(int amount, int most) {
        // A most below 1 is treated as 1, so the result is always at least 1.
        int ceiling = Math.max(1, most);
        return Math.max(1, Math.min(ceiling, amount));
    }

    public static int fill(int amount, int most, int trackW) {
        if (most <= 1) {
            // With one possible value the bar is shown full.
            return trackW;
        }
        return (clamp(amount, most) - 1) * trackW / (most - 1);
    }

    public static int scroll(int offset, int content, int room) {
        // Keeps the offset between 0 and content minus room; content that fits gives 0.
        return Math.max(0, Math.min(offset, Math.max(0, content - room)));
    }

    /** Percentage of the content seen so far at the given scroll offset. */
    public static int seen(int offset, int content, int room) {
        if (content <= 0) {
            return 100;
        }
        // Seen means visible bottom over content: offset 50, room 100, content 300 gives 50.
        return Math.min(100, (scroll(offset, content, room) + room) * 100 / content);
    }
}
