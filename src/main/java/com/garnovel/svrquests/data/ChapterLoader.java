/*
 * On each resource reload, reads chapter JSON through `DataFiles`, builds a `Chapter` from each
 * file, and publishes a fixed map that `chapters` and `get` serve until the next reload. Files
 * that cannot be read or built are logged and skipped, so they do not stop the load.
 */
package com.garnovel.svrquests.data;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.quest.Chapter;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;

/**
 * Loads {@code data/<namespace>/svrquests/chapters/**} into plain maps.
 */
public final class ChapterLoader implements SimpleSynchronousResourceReloadListener {

    private static final String DIRECTORY = "svrquests/chapters";

    /**
     * This map is replaced whole on reload, so a caller holding the old map keeps the old
     * chapters.
     */
    private static Map<class_2960, Chapter> chapters = Map.of();

    public static Map<class_2960, Chapter> chapters() {
        return chapters;
    }

    public static Chapter get(class_2960 id) {
        return chapters.get(id);
    }

    @Override
    public class_2960 getFabricId() {
        return SvrQuests.id("chapters");
    }

    @Override
    public void method_14491(class_3300 manager) {
        Map<class_2960, Chapter> loaded = new LinkedHashMap<>();
        DataFiles.Found files = DataFiles.read(manager, DIRECTORY, "chapter");
        // The skip count starts with files `DataFiles` could not read. For example, one unreadable
        // file plus two that fail `Chapter.fromJson` are logged as "(3 skipped)".
        int skipped = files.unreadable();
        for (var entry : files.files().entrySet()) {
            class_2960 id = entry.getKey();
            try {
                loaded.put(id, Chapter.fromJson(id, entry.getValue()));
            } catch (Exception e) {
                skipped++;
                SvrQuests.LOGGER.error("Skipping chapter {} - {}", id, e.toString());
            }
        }
        // `Map.copyOf` does not keep the linked insertion order, so chapters iterate in no set
        // order.
        chapters = Map.copyOf(loaded);
        SvrQuests.LOGGER.info("Loaded {} chapters{}", chapters.size(),
                skipped > 0 ? " (" + skipped + " skipped)" : "");
    }
}
