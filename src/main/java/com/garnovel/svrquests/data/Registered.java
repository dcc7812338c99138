package com.garnovel.svrquests.data;

import com.google.gson.JsonObject;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3518;

/**
 * Looks things up in Minecraft's registries, and says what was asked for when they are not
 * there.
 */
public final class Registered {

    private Registered() {}

    /** The entry {@code id}, or an exception that names it. */
    public static <T> T of(class_2378<T> registry, class_2960 id, String kind) {
        // The message names the kind and id so that a bad data file can be traced from the log.
        return registry.method_17966(id).orElseThrow(() -> new IllegalArgumentException(
                "no " + kind + " called '" + id + "' - check the spelling, and that the mod providing it is installed"));
    }

    /** {@link #of} for the common case: an id read out of a field. */
    public static <T> T of(class_2378<T> registry, JsonObject json, String key, String kind) {
        // A missing or non-string field throws from the field read before any lookup.
        return of(registry, class_2960.method_60654(class_3518.method_15265(json, key)), kind);
    }
}
