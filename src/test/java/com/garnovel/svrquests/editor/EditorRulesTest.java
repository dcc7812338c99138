/*
 * Checks GraphIo's writes against a temporary game folder. A quest lands in the editor pack beside
 * a pack.mcmeta and reads back exactly as written. A body that is not an object, and an id that
 * climbs out of the folder, are both refused.
 */
package com.garnovel.svrquests.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorRulesTest {

    @Test
    void editorWritesLandInItsOwnPackOnlyAndReadBackAsWritten(@TempDir Path dir) {
        // game.dir is pointed at the temporary folder and, in finally, restored or cleared to its
        // earlier state.
        String before = System.getProperty("game.dir");
        System.setProperty("game.dir", dir.toString());
        try {
            MinecraftServer server = new MinecraftServer(dir);
            Path root = GraphIo.editRoot(server);
            class_2960 id = class_2960.method_60655("town", "welcome");
            String json = "{ \"title\": \"Welcome\" }";
            // write returns null on success and an error message otherwise. A refused write leaves
            // the earlier file unchanged.
            assertNull(GraphIo.write(server, GraphIo.Kind.QUEST, id, json));
            assertTrue(Files.isRegularFile(root.resolve("data/town/svrquests/quests/welcome.json")));
            assertTrue(Files.isRegularFile(root.resolve("pack.mcmeta")));
            assertEquals(json, GraphIo.read(server, GraphIo.Kind.QUEST, id));

            assertNotNull(GraphIo.write(server, GraphIo.Kind.QUEST, id, "[1, 2]"), "a file must be one object");
            assertEquals(json, GraphIo.read(server, GraphIo.Kind.QUEST, id));

            class_2960 escape = class_2960.method_60655("town", "../../../../../escaped");
            assertNotNull(GraphIo.write(server, GraphIo.Kind.QUEST, escape, "{}"));
            assertFalse(Files.exists(root.getParent().resolve("escaped.json")));
        } finally {
            if (before == null) System.clearProperty("game.dir"); else System.setProperty("game.dir", before);
        }
    }
}
