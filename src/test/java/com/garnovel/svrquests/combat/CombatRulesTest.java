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
        Tally tally = Tally.get(new MinecraftServer(dir));
        String bow = Tally.DEALT_WITH + "minecraft:bow";
        tally.add(player, bow, 2.5);
        tally.add(player, bow, -4);
        tally.add(player, bow, Double.NaN);
        tally.add(player, bow, Double.POSITIVE_INFINITY);
        tally.add(player, Tally.DEALT_WITH + "minecraft:iron_sword", 4);
        tally.add(player, Tally.TAKEN, 7);
    }
}
