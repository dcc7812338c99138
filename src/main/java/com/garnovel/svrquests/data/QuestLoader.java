/*
 * On each resource reload, first invalidates `Catalogue`, then reads quest JSON through
 * `DataFiles` and builds a `Quest` from each file. It publishes an unmodifiable map and a list of
 * the autostart quests taken from that map; both stay in place until the next reload replaces
 * them. A file that fails is logged and counted as skipped, and does not stop the load.
 */
package com.garnovel.svrquests.data;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.editor.Catalogue;
import com.garnovel.svrquests.quest.Quest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;

/**
 * Loads {@code data/<namespace>/svrquests/quests/**} into plain maps. A reload replaces the
 * whole set of quests.
 */
public final class QuestLoader implements SimpleSynchronousResourceReloadListener {

    private static final String DIRECTORY = "svrquests/quests";

    /**
     * Replaced whole on reload, so callers holding the old map keep the old quests.
     */
    private static Map<class_2960, Quest> quests = Map.of();

    /** Everything marked {@code "autostart": true}, precomputed per reload. */
    private static List<Quest> autostarts = List.of();

    public static Map<class_2960, Quest> quests() {
        return quests;
    }

    public static List<Quest> autostarts() {
        return autostarts;
    }

    public static Quest get(class_2960 id) {
        return quests.get(id);
    }

    @Override
    public class_2960 getFabricId() {
        return SvrQuests.id("quests");
    }

    @Override
    public void method_14491(class_3300 manager) {
        // This runs before any quest file is read.
        Catalogue.invalidate();
        Map<class_2960, Quest> loaded = new LinkedHashMap<>();
        DataFiles.Found files = DataFiles.read(manager, DIRECTORY, "quest");
        int skipped = files.unreadable();
        // `DataFiles` hands back a sorted map, so quests are inserted in id order.
        for (var entry : files.files().entrySet()) {
            class_2960 id = entry.getKey();
            try {
                loaded.put(id, Quest.fromJson(id, entry.getValue()));
            } catch (Exception e) {
                skipped++;
                // A bad file is one quest, not the catalogue - the rest must still come up.
                SvrQuests.LOGGER.error("Skipping quest {} - {}", id, e.toString());
            }
        }
        // Wrapping the linked map, instead of copying it, keeps that id order for anyone iterating
        // `quests()`.
        quests = Collections.unmodifiableMap(loaded);
        // The list is built from the finished map, so a quest that failed to load never
        // autostarts, and the list stays in the same id order.
        List<Quest> starting = new ArrayList<>();
        for (Quest quest : quests.values()) {
            if (quest.autostart()) starting.add(quest);
        }
        autostarts = List.copyOf(starting);
        SvrQuests.LOGGER.info("Loaded {} quests{}", quests.size(),
                skipped > 0 ? " (" + skipped + " skipped)" : "");
    }
}
