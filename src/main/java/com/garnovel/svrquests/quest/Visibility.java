package com.garnovel.svrquests.quest;

import com.google.gson.JsonObject;

import java.util.Locale;

import net.minecraft.class_3518;

/**
 * How a not-yet-started quest is presented.
 */
public enum Visibility
{
    LOCKED,
    HIDDEN;

    /** Parses the {@code key} entry of {@code json}, defaulting to {@link #LOCKED}. */
    public static Visibility of(JsonObject json, String key)
    {
        // Case-insensitive, so "Hidden" and "HIDDEN" both parse; a missing key gives LOCKED.
        String v = class_3518.method_15253(json, key, "locked").toUpperCase(Locale.ROOT);
        try { return Visibility.valueOf(v); }
        catch (IllegalArgumentException e)
        {
            // Any other value fails the load instead of falling back to a default.
            throw new IllegalArgumentException("visibility must be 'locked' or 'hidden', not '" + v + "'");
        }
    }
}
