package com.garnovel.svrquests.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3518;

/**
 * A map marker.
 *
 * <p>Two variants share one type:
 * <ul>
 *   <li>{@link #isFollow()} markers follow an NPC.</li>
 *   <li>All other markers point at a fixed spot in a dimension.</li>
 * </ul>
 */
public record Waypoint(
    /** Display name carried by the marker. */
    String label,
    /** Null when following an NPC. */
    class_2960 dimension,
    class_243 pos,
    /** The NPC this marker follows, or null for a fixed spot. */
    class_2960 followNpc,
    /** RGB in 0xRRGGBB. Defaults to {@link #DEFAULT_COLOUR}. */
    int colour)
{
    /** Default marker colour. */
    public static final int DEFAULT_COLOUR = 0xFFE7B3;

    public boolean isFollow()
    {
        return followNpc != null;
    }

    public static Waypoint fromJson(JsonObject json)
    {
        String label = class_3518.method_15253(json, "label", "");
        int colour = parseColour(class_3518.method_15253(json, "colour", null));

        // If follow_npc is present, it wins; dimension and pos are then ignored and left null.
        if (json.has("follow_npc"))
        {
            class_2960 npc = class_2960.method_60654(class_3518.method_15265(json, "follow_npc"));
            return new Waypoint(label, null, null, npc, colour);
        }

        // A fixed marker with no dimension defaults to the overworld, but pos is required.
        class_2960 dimension = class_2960.method_60654(class_3518.method_15253(json, "dimension", "minecraft:overworld"));
        JsonArray coords = class_3518.method_15261(json, "pos");
        // Rejects two or four entries; non-numeric entries fail in getAsDouble instead.
        if (coords.size() != 3)
            throw new IllegalArgumentException("waypoint 'pos' needs exactly three numbers");
        class_243 pos = new class_243(coords.get(0).getAsDouble(), coords.get(1).getAsDouble(), coords.get(2).getAsDouble());
        return new Waypoint(label, dimension, pos, null, colour);
    }

    /** Parses {@code #RRGGBB} or bare {@code RRGGBB}; a missing or
        malformed value yields {@link #DEFAULT_COLOUR}. */
    public static int parseColour(String raw)
    {
        if (raw == null || raw.isBlank()) return DEFAULT_COLOUR;
        try
        {
            String hex = raw.startsWith("#") ? raw.substring(1) : raw;
            // Any alpha or higher bits are masked off, so "FF112233" gives 0x112233. Hex too large
            // for an int falls back to the default.
            return Integer.parseInt(hex, 16) & 0xFFFFFF;
        }
        catch (NumberFormatException ignored)
        {
            return DEFAULT_COLOUR;
        }
    }
}
