package com.garnovel.svrquests.client.npc;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_640;

/**
 * Finds a player's skin for an NPC wearing {@code player_name}.
 * <p>
 * Only the players on this client's tab list are searched; a name not found there
 * gives null.
 */
@Environment(EnvType.CLIENT)
public final class PlayerSkins {

    private static final Map<String, class_2960> KNOWN = new HashMap<>();

    /** The tab-list size last walked - the cache is cleared whenever it changes. */
    private static int seenSize = -1;

    private PlayerSkins() {
    }

    /** The skin texture for a name, or null if nobody here is using that name. */
    public static class_2960 of(String name) {
        class_310 mc = class_310.method_1551();
        var connection = mc.method_1562();
        if (connection == null || name == null || name.isBlank()) {
            return null;
        }
        Collection<class_640> players = connection.method_2880();
        // The size is the only check, so a player swap that keeps the count keeps stale entries.
        if (players.size() != seenSize) {
            seenSize = players.size();
            KNOWN.clear();
        }
        // Names match regardless of case and surrounding spaces.
        String key = name.trim().toLowerCase(java.util.Locale.ROOT);
        // containsKey is used because a stored null also means "looked up, not found", which saves
        // a search.
        if (KNOWN.containsKey(key)) {
            return KNOWN.get(key);
        }
        class_2960 found = null;
        for (class_640 player : players) {
            GameProfile profile = player.method_2966();
            if (profile != null && profile.getName() != null
                    && profile.getName().toLowerCase(java.util.Locale.ROOT).equals(key)) {
                // the tab-list entry already carries the player's skin texture
                found = player.method_52810().comp_1626();
                break;
            }
        }
        // Misses are cached as null until the tab-list size changes.
        KNOWN.put(key, found);
        return found;
    }
}
