/*
 * Checks Dialogue.startFor. Stages are tried in order, the first whose conditions hold names the
 * opening entry, and start is used when none hold. It also checks that fromJson rejects a stage
 * that points at an entry that does not exist.
 */
package com.garnovel.svrquests.dialogue;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DialogueRulesTest {

    /**
     * Builds one stage's JSON, with a single has_item condition needing the given number of paper
     * and the entry it opens.
     */
    private static String stage(int paper, String start) {
        return "{\"conditions\":[{\"type\":\"svrquests:has_item\",\"item\":\"minecraft:paper\",\"count\":" + paper
                + "}],\"start\":\"" + start + "\"}";
    }

    @Test
    void theFirstStageWhoseConditionsHoldPicksTheOpeningElseStart(@TempDir Path dir) {
        class_2960 id = class_2960.method_60655("town", "clerk");
        Dialogue dialogue = Dialogue.fromJson(id, JsonParser.parseString(
                "{\"entries\":{\"start\":{\"line\":\"Hello\"},\"some\":{\"line\":\"A\"},\"rich\":{\"line\":\"B\"}},"
                + "\"stages\":[" + stage(5, "rich") + "," + stage(1, "some") + "]}").getAsJsonObject());
        MinecraftServer server = new MinecraftServer(dir);
        class_3222 player = new class_3222(server, server.method_3847(class_1937.field_25179),
                new GameProfile(UUID.randomUUID(), "Alex"));

        assertEquals("start", dialogue.startFor(player));
        // One paper passes only the count-1 stage. Five paper passes both stages, and the count-5
        // stage wins because it is listed first.
        player.method_31548().method_5447(0, new class_1799(class_1802.field_8407, 1));
        assertEquals("some", dialogue.startFor(player));
        player.method_31548().method_5447(0, new class_1799(class_1802.field_8407, 5));
        assertEquals("rich", dialogue.startFor(player), "both stages hold; the earlier one wins");

        var bad = assertThrows(IllegalArgumentException.class, () -> Dialogue.fromJson(id, JsonParser.parseString(
                "{\"entries\":{\"start\":{}},\"stages\":[" + stage(1, "nowhere") + "]}").getAsJsonObject()));
        // The error message names the missing entry in quotes.
        assertTrue(bad.getMessage().contains("'nowhere'"), bad.getMessage());
    }
}
