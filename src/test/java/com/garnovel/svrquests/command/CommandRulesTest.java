/*
 * Registers the mod commands on a plain Brigadier dispatcher and runs one effect command at
 * permission levels 0, 1 and 2, checking the Tally after the refusals and after the success.
 */
package com.garnovel.svrquests.command;

import static org.junit.jupiter.api.Assertions.*;

import com.garnovel.svrquests.combat.Tally;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandRulesTest {

    @Test
    void onlyOperatorsMayRunTheModCommands(@TempDir Path dir) throws Exception {
        MinecraftServer server = new MinecraftServer(dir);
        class_3222 player = new class_3222(server, server.method_3847(class_1937.field_25179),
                new GameProfile(UUID.randomUUID(), "Alex"));
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        SvrQuestsCommands.register(dispatcher, null);
        class_2168 source = server.method_3739().method_9232(player);
        String line = "svrquests effect @s svrquests:critical_hit 3";
        String key = Tally.EFFECT + "svrquests:critical_hit";

        // Levels 0 and 1 both throw CommandSyntaxException and add nothing, so the key stays at
        // 0.0.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute(line, source.method_9206(0)));
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute(line, source.method_9206(1)));
        assertEquals(0.0, Tally.get(server).get(player.method_5667(), key));

        // At level 2 execute returns 1 and the command's amount of 3 lands as 3.0.
        assertEquals(1, dispatcher.execute(line, source.method_9206(2)));
        assertEquals(3.0, Tally.get(server).get(player.method_5667(), key));
    }
}
