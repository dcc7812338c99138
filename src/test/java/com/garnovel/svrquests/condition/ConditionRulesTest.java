/*
 * Checks the has_item quest condition as parsed from JSON. The count is summed over all of the
 * player's stacks, invert flips the answer, and an item id that is not registered makes the parse
 * itself throw.
 */
package com.garnovel.svrquests.condition;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConditionRulesTest {

    /**
     * Builds a has_item condition for paper with the given threshold and invert flag, parsed
     * through Conditions.parse the same way a loaded file would be.
     */
    private static QuestCondition hasPaper(int count, boolean invert) {
        return Conditions.parse(JsonParser.parseString("{\"type\":\"svrquests:has_item\",\"item\":\"minecraft:paper\","
                + "\"count\":" + count + ",\"invert\":" + invert + "}").getAsJsonObject());
    }

    @Test
    void hasItemAddsUpEveryStackAndInvertTurnsTheAnswerRound(@TempDir Path dir) {
        MinecraftServer server = new MinecraftServer(dir);
        class_3222 player = new class_3222(server, server.method_3847(class_1937.field_25179),
                new GameProfile(UUID.randomUUID(), "Alex"));
        player.method_31548().method_5447(0, new class_1799(class_1802.field_8407, 32));
        player.method_31548().method_5447(7, new class_1799(class_1802.field_8407, 32));

        // With 64 held, a count of 64 passes and 65 fails. Inverting turns each answer round, so
        // 64 inverted fails and 65 inverted passes.
        assertTrue(hasPaper(64, false).test(player), "two stacks of 32 make 64");
        assertFalse(hasPaper(65, false).test(player));
        assertFalse(hasPaper(64, true).test(player));
        assertTrue(hasPaper(65, true).test(player));
        // An item that is not registered fails the load, so the file is skipped.
        assertThrows(IllegalArgumentException.class, () -> Conditions.parse(JsonParser.parseString(
                "{\"type\":\"svrquests:has_item\",\"item\":\"minecraft:no_such_item\"}").getAsJsonObject()));
    }
}
