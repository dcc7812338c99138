/*
 * Checks how DataFiles merges the same quest ids from three roots: a shipped pack read through a
 * resource manager, a global pack and an editor pack. Each id is read from the highest root that
 * holds it, and a _deleted marker drops that id altogether.
 */
package com.garnovel.svrquests.data;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.PackResourceManager;
import net.minecraft.class_3264;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataRulesTest {

    /**
     * Writes one JSON file into the town namespace's svrquests/quests folder under the given data
     * root, creating folders as needed.
     */
    private static void put(Path root, String name, String json) throws Exception {
        Path file = root.resolve("town/svrquests/quests/" + name + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    @Test
    void editorFilesBeatSharedFilesWhichBeatPacksAndADeletionMarkDropsTheFile(@TempDir Path dir) throws Exception {
        Path pack = dir.resolve("pack/data"), global = dir.resolve("global/data"), editor = dir.resolve("editor/data");
        for (String name : List.of("a", "b", "c", "d")) put(pack, name, "{\"from\":\"pack\"}");
        put(global, "a", "{\"from\":\"global\"}");
        put(global, "b", "{\"from\":\"global\"}");
        put(editor, "a", "{\"from\":\"editor\"}");
        put(editor, "c", "{\"_deleted\":true}");
        var manager = new PackResourceManager(class_3264.field_14190,
                List.of(new PackResourceManager.Pack("file/shipped", dir.resolve("pack"))));
        DataFiles.readGlobalPackFrom(global);
        DataFiles.readEditorPackFrom(editor);
        try {
            DataFiles.Found found = DataFiles.read(manager, "svrquests/quests", "quest");
            Map<String, String> from = new java.util.TreeMap<>();
            found.files().forEach((id, json) -> from.put(id.toString(),
                    json.has("from") ? json.get("from").getAsString() : json.toString()));
            // a is in all three roots and comes from the editor, b comes from global, and d is
            // only in the pack. c is absent because the editor marks it deleted, and that marker
            // does not count as unreadable.
            assertEquals(Map.of("town:a", "editor", "town:b", "global", "town:d", "pack"), from);
            assertEquals(0, found.unreadable());
        } finally {
            // Both extra roots are reset to null even when an assertion fails, so later tests do
            // not read this test's folders.
            DataFiles.readGlobalPackFrom(null);
            DataFiles.readEditorPackFrom(null);
        }
    }
}
