/*
 * Reads every errand file from the svrquests/errands data pack directory on each resource reload,
 * parsing each one through Errand.fromJson. A file that fails to parse is logged and skipped
 * without stopping the others. The result replaces the static map as a single immutable snapshot,
 * which ErrandBook reads through all() and get().
 */
package com.garnovel.svrquests.villager;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.data.DataFiles;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;

/**
 * Loads errand files from data packs.
 */
public final class ErrandLoader implements SimpleSynchronousResourceReloadListener {

    private static final String DIRECTORY = "svrquests/errands";

    /**
     * Starts empty, so lookups before the first reload find nothing.
     */
    private static Map<class_2960, Errand> errands = Map.of();

    public static Map<class_2960, Errand> all() { return errands; }

    public static Errand get(class_2960 id) { return errands.get(id); }

    @Override
    public class_2960 getFabricId() { return SvrQuests.id("errands"); }

    @Override
    public void method_14491(class_3300 manager) {
        Map<class_2960, Errand> loaded = new LinkedHashMap<>();
        DataFiles.Found found = DataFiles.read(manager, DIRECTORY, "errand");
        // Files DataFiles could not read begin the skipped count, and parse failures are added to
        // it.
        int failed = found.unreadable();

        for (Map.Entry<class_2960, JsonObject> entry : found.files().entrySet()) {
            try {
                loaded.put(entry.getKey(), Errand.fromJson(entry.getKey(), entry.getValue()));
            } catch (Exception e) {
                failed++;
                SvrQuests.LOGGER.error("Skipping errand {} - {}", entry.getKey(), e.toString());
            }
        }

        // Map.copyOf loses the LinkedHashMap order, which is why callers that need a stable order
        // sort for themselves; readers see either the old map or the new one, never a half-filled
        // one.
        errands = Map.copyOf(loaded);
        SvrQuests.LOGGER.info("Loaded {} errands{}", errands.size(),
            failed > 0 ? " (" + failed + " skipped)" : "");
    }
}
