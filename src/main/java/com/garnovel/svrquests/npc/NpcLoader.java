/*
 * Holds the NPC definitions in a static map that each resource reload rebuilds from every npc JSON
 * found by DataFiles and swaps in whole. Each file goes through NpcDefinition.fromJson; the
 * skipped count adds unreadable files to parse failures.
 */
package com.garnovel.svrquests.npc;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.data.DataFiles;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;

/**
 * Loads NPC definitions from {@code svrquests/npcs}.
 *
 * <p>Parsing lives in one place ({@link NpcDefinition#fromJson}), and a bad file costs one entry
 * instead of a reload.
 */
public final class NpcLoader implements SimpleSynchronousResourceReloadListener {

    private static final String DIRECTORY = "svrquests/npcs";

    /**
     * Empty until the first reload, so get returns null for every id until then.
     */
    private static Map<class_2960, NpcDefinition> definitions = Map.of();

    public static Map<class_2960, NpcDefinition> all() {
        return definitions;
    }

    public static NpcDefinition get(class_2960 id) {
        return definitions.get(id);
    }

    @Override
    public class_2960 getFabricId() {
        return SvrQuests.id("npcs");
    }

    @Override
    public void method_14491(class_3300 manager) {
        Map<class_2960, NpcDefinition> loaded = new LinkedHashMap<>();
        DataFiles.Found found = DataFiles.read(manager, DIRECTORY, "npc");
        int failed = found.unreadable();
        for (Map.Entry<class_2960, JsonObject> entry : found.files().entrySet()) {
            class_2960 id = entry.getKey();
            try {
                // A throw here drops only this id; the others still load.
                loaded.put(id, NpcDefinition.fromJson(id, entry.getValue()));
            } catch (Exception e) {
                failed++;
                SvrQuests.LOGGER.error("Skipping npc {} - {}", id, e.toString());
            }
        }
        // Swapped in by one assignment, so readers see either the previous set or the complete new
        // one.
        definitions = Map.copyOf(loaded);
        SvrQuests.LOGGER.info("Loaded {} npcs{}", definitions.size(),
                failed > 0 ? " (" + failed + " skipped)" : "");
    }
}
