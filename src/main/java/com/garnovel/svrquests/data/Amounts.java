package com.garnovel.svrquests.data;

import com.google.gson.JsonObject;

import net.minecraft.class_3518;

/**
 * Reading the amounts an objective needs done.
 *
 * <p>An amount below one would make an objective that is already done, so it is refused
 * where the file is read.
 */
public final class Amounts {

    private Amounts() {}

    /**
     * A whole-number amount of at least 1.
     *
     * @param fallback the value used when the key is absent, or {@code null} for a required
     *                 field
     */
    public static int count(JsonObject json, String key, Integer fallback) {
        // With no fallback the key is required and a missing key throws.
        int value = fallback == null
                ? class_3518.method_15260(json, key)
                : class_3518.method_15282(json, key, fallback);
        if (value < 1) {
            throw new IllegalArgumentException("'" + key + "' has to be at least 1, not " + value
                    + " - an objective that needs none is already done");
        }
        return value;
    }

    /** A distance that has to be greater than zero. */
    public static double radius(JsonObject json, String key, double fallback) {
        double value = class_3518.method_34915(json, key, fallback);
        // Written as a negation so that NaN, which fails every comparison, is refused along with 0
        // and negative values.
        if (!(value > 0)) {
            throw new IllegalArgumentException("'" + key + "' has to be greater than 0, not " + value
                    + " - nowhere is within a radius of none");
        }
        return value;
    }
}
