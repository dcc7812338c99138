package com.garnovel.svrquests.ui;

/**
 * Small animation curves and a colour blend for the screens and HUD.
 */
public final class Ease {

    private Ease() {
    }

    /**
     * Progress from 0 to 1 over {@code duration} milliseconds, fast at first and settling at the
     * end (ease-out cubic). Before the start it is 0, after the end 1; with no duration it is 1.
     */
    public static float settle(long age, long duration) {
        if (duration <= 0 || age >= duration) {
            return 1f;
        }
        if (age <= 0) {
            return 0f;
        }
        final float left = 1f - (float) age / duration;
        // At age 500 of 1000, left is 0.5, so the result is 1 - 0.125 = 0.875.
        return 1f - left * left * left;
    }

    /**
     * Rises from 0 to 1 and falls back to 0 once every {@code period} milliseconds, smoothly
     * (a raised cosine): 0 at the start of each period, 1 half way. A period of 0 or less gives 0.
     */
    public static float pulse(long now, long period) {
        if (period <= 0) {
            return 0f;
        }
        // floorMod keeps the phase within 0 to 1, even for a negative now.
        final double phase = (double) Math.floorMod(now, period) / period;
        // At phase 0.25 the result is (1 - 0) / 2 = 0.5, and at phase 0.5 it is 1.
        return (float) ((1.0 - Math.cos(2.0 * Math.PI * phase)) / 2.0);
    }

    /**
     * Each ARGB channel moved {@code t} of the way from {@code from} to {@code to}, rounded;
     * {@code t} is held between 0 and 1.
     */
    public static int blend(int from, int to, float t) {
        final float k = Math.max(0f, Math.min(1f, t));
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            final int a = (from >>> shift) & 0xFF;
            final int b = (to >>> shift) & 0xFF;
            // Since k is clamped, each result stays within 0 to 255 and never spills into the next
            // channel. The alpha byte at shift 24 may set the sign bit, as ARGB ints do.
            out |= Math.round(a + (b - a) * k) << shift;
        }
        return out;
    }
}
