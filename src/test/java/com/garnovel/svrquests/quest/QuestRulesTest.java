/*
 * Unit checks of quest rules outside a running game. They cover CountedSince.poll counting from a
 * baseline, visibility parsing under a Turkish default locale, and an item reward larger than a
 * stack given to a full inventory.
 */
package com.garnovel.svrquests.quest;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.garnovel.svrquests.quest.reward.RewardTypes;
import com.garnovel.svrquests.quest.task.CountedSince;
import com.garnovel.svrquests.quest.task.QuestTask;
import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestRulesTest {

    @Test
    void countedTaskCountsOnlyWhatGrewSinceAcceptanceAndNeverGoesBack() {
        // Marks held in one field, null until the first poll stores the baseline.
        var marks = new QuestTask.Marks() {
            Integer value;
            public Integer get() { return value; }
            public void set(int v) { value = v; }
        };
        // Accepted with 5 already counted while the lifetime total reads 50: baseline 45.
        assertEquals(5, CountedSince.poll(50, 5, marks, 20, false));
        // A total of 57 is 12 over the baseline of 45, so the count becomes 12.
        assertEquals(12, CountedSince.poll(57, 5, marks, 20, false));
        assertEquals(12, CountedSince.poll(40, 12, marks, 20, false), "a shrinking total takes nothing away");
        // 500 minus 45 is far past 20, so the count stops at the requirement of 20.
        assertEquals(20, CountedSince.poll(500, 12, marks, 20, false), "capped at the requirement");
        // These marks fail the test if they are ever written, so the lifetime flag must skip the
        // baseline entirely.
        var fresh = new QuestTask.Marks() {
            public Integer get() { return null; }
            public void set(int v) { fail("a lifetime objective keeps no baseline"); }
        };
        // With the lifetime flag, the total of 30 is counted as it stands and capped at 20.
        assertEquals(20, CountedSince.poll(30, 0, fresh, 20, true));
    }

    @Test
    void aHiddenQuestLoadsUnderATurkishDefaultLocale() {
        // The default locale is shared by the whole JVM, so it is put back in finally. Under
        // Turkish rules, changing the case of an "i" yields a dotted or dotless letter, so a
        // locale-sensitive case change would not match HIDDEN.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            assertEquals(Visibility.HIDDEN, Visibility.of(
                    JsonParser.parseString("{\"visibility\":\"hidden\"}").getAsJsonObject(), "visibility"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    void itemRewardBeyondOneStackIsSplitIntoStacksAndWhatDoesNotFitIsDropped(@TempDir Path dir) {
        MinecraftServer server = new MinecraftServer(dir);
        class_3218 world = server.method_3847(class_1937.field_25179);
        class_3222 player = new class_3222(server, world, new GameProfile(UUID.randomUUID(), "Alex"));
        // Fills every main slot with 16 of field_8360, so no slot is free for paper.
        for (int i = 0; i < class_1661.MAIN_SIZE; i++) {
            player.method_31548().method_5447(i, new class_1799(class_1802.field_8360, 16));
        }
        // 100 paper is split as 64 plus 36; neither stack fits, so both are dropped into the
        // world.
        RewardTypes.parse(JsonParser.parseString(
                "{\"type\":\"svrquests:item\",\"item\":\"minecraft:paper\",\"count\":100}").getAsJsonObject())
                .grant(player);
        List<Integer> dropped = new ArrayList<>();
        // Collects the counts of dropped paper item entities in the world's iteration order.
        for (class_1297 e : world.method_27909()) {
            if (e instanceof ItemEntity item && item.getStack().method_31574(class_1802.field_8407)) {
                dropped.add(item.getStack().method_7947());
            }
        }
        assertEquals(List.of(64, 36), dropped);
    }
}
