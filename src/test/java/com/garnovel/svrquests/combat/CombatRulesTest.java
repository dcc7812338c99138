/*
 * Checks Tally's per-player running totals: which amounts are added, how keys under a prefix are
 * summed, and that values survive server.save and a new server on the same folder.
 */
package com.garnovel.svrquests.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CombatRulesTest {

    @Test
    void runningTotalsRefuseBadAmountsAndOutliveARestart(@TempDir Path dir) {
        UUID player = UUID.randomUUID();
        MinecraftServer server = new MinecraftServer(dir);
        Tally tally = Tally.get(server);
        String bow = Tally.DEALT_WITH + "minecraft:bow";
        tally.add(player, bow, 2.5);
        // The negative, NaN and infinite amounts are refused, so the bow's total is 2.5 + 1.5 =
        // 4.0.
        tally.add(player, bow, -4);
        tally.add(player, bow, Double.NaN);
        tally.add(player, bow, Double.POSITIVE_INFINITY);
        tally.add(player, bow, 1.5);
        tally.add(player, Tally.DEALT_WITH + "minecraft:iron_sword", 6);
        tally.add(player, Tally.DEALT, 10);
        server.save();

        // A second server on the same directory reads the saved totals back.
        Tally reloaded = Tally.get(new MinecraftServer(dir));
        assertEquals(4.0, reloaded.get(player, bow));
        assertEquals(10.0, reloaded.get(player, Tally.DEALT));
        // A weapon-bucketed damage task sums the keys after the prefix that it accepts.
        assertEquals(10.0, reloaded.sum(player, Tally.DEALT_WITH, held -> true));
        // The filter sees the key's rest after the prefix: all of them give bow 4.0 plus sword 6.0
        // = 10.0, while endsWith "_sword" keeps just 6.0.
        assertEquals(6.0, reloaded.sum(player, Tally.DEALT_WITH, held -> held.endsWith("_sword")));
        // A player with no entries reads 0.0.
        assertEquals(0.0, reloaded.get(UUID.randomUUID(), bow));
    }
}
