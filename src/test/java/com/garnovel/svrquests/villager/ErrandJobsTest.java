/*
 * Plays two villager errands end to end. A config with errandChance 1.0 is written and loaded, a
 * villager with a fixed UUID is placed, and its offer is read from ErrandBook before being
 * accepted through talk. The hunt is counted by kills and paid, after which the villager offers
 * nothing more. A bring errand is then accepted, the game restarts from the same directory with
 * that villager placed again under its UUID, and handing in wheat keeps the surplus. finally
 * removes the config file and reloads it.
 */
package com.garnovel.svrquests.villager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.ServerConfig;
import com.garnovel.svrquests.dialogue.DialogueJobsTest;

import net.minecraft.class_1646;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4139;
import net.minecraft.class_7923;
import net.minecraft.client.main.StandInGame;

class ErrandJobsTest {
	/** A villager put back where the game keeps it, with the same UUID (the stand-in world does not save entities). */
	static class_1646 villager(StandInGame game, UUID uuid) {
		class_3218 world = game.player.method_51469();
		// Builds a villager from the entity registry and sets the given UUID before adding it, so
		// a villager placed after a restart matches the one before.
		class_1646 villager = (class_1646) class_7923.field_41177.method_10223(class_2960.method_60654("minecraft:villager")).method_5883(world);
		villager.method_5826(uuid);
		// Places it two blocks along x from the player, at the player's height.
		villager.teleportTo(world, game.player.method_19538().field_1352 + 2, game.player.method_19538().field_1351, game.player.method_19538().field_1350);
		world.method_8649(villager);
		return villager;
	}

	/** Opens the villager's talk and picks the greeting's choice by its text. */
	static String talk(StandInGame game, String profession, String... picks) {
		game.run("press escape");
		// seen collects every screen printed, so callers can search the whole conversation.
		StringBuilder seen = new StringBuilder(game.run("interact villager " + profession));
		for (String pick : picks) {
			game.run("press space");
			String screen = game.run("screen");
			seen.append(screen);
			// Finds the choice by its text after ". "; the character just before that is its key,
			// so "2. Consider it done" gives press 2. A choice not shown makes indexOf return -1,
			// and charAt then throws.
			int at = screen.indexOf(". " + pick);
			seen.append(game.run("press " + screen.charAt(at - 1)));
		}
		game.run("press space");
		return seen.append(game.run("screen")).toString();
	}

	@Test
	void huntAndBringErrandsAreAcceptedCountedPaidOncePerDayAndKept(@TempDir Path dir) throws Exception {
		StandInGame game = Games.start(dir, "talk");
		Files.createDirectories(dir.resolve("config"));
		Files.writeString(dir.resolve("config/svrquests-server.json"), "{\"villagers\": {\"errandChance\": 1.0}}");
		// The config is reloaded after the file is written, because the game was started first.
		ServerConfig.load();
		try {
			class_1646 hunter = villager(game, new UUID(1, 1));
			// Reads the offer this villager makes the player, so its count and target can be
			// checked against the screen.
			ErrandBook.Offer hunt = ErrandBook.get(game.player.method_51469()).offer(game.player, hunter);
			String offered = talk(game, "", "Do you need a hand", "Consider it done");
			assertTrue(offered.contains("Hunt " + hunt.count() + " × "), offered);
			String target = hunt.errand().target().method_12832();
			for (int i = 0; i < hunt.count(); i++) {
				// Each kill must print progress i+1 of the offered count.
				assertTrue(game.run("kill " + target).contains("(" + (i + 1) + "/" + hunt.count() + ")"));
			}
			String paid = talk(game, "", "About that errand", "All done");
			assertTrue(paid.contains("[chat] Errand done: Hunt " + hunt.count()) && paid.contains("Here is what I promised"), paid);
			assertTrue(DialogueJobsTest.count(game.player, "minecraft:emerald") > 0);
			// After payment, method_21651 must hold 5 for the player under field_18426.
			assertEquals(5, hunter.method_21651().getValue(game.player.method_5667(), class_4139.field_18426));
			// With no picks, the greeting shows neither a new errand nor the hand-in.
			String again = talk(game, "");
			assertTrue(!again.contains("Do you need a hand") && !again.contains("About that errand"), again);
			hunter.method_31472();

			class_1646 baker = villager(game, new UUID(7, 7));
			assertTrue(talk(game, "farmer", "Do you need a hand", "Consider it done").contains("Bring "));
			int wanted = ErrandBook.get(game.player.method_51469()).active(game.player, baker).count();
			// Quits with the bring errand active, leaving it in dir for the next start.
			game.quit();

			game = Games.start(dir);
			villager(game, new UUID(7, 7));
			// Two more wheat than asked are given, so exactly 2 remain after the hand-in.
			game.run("give wheat " + (wanted + 2));
			String brought = talk(game, "farmer", "About that errand", "All done");
			assertTrue(brought.contains("Errand done: Bring " + wanted), brought);
			assertEquals(2, DialogueJobsTest.count(game.player, "minecraft:wheat"));
		} finally {
			game.quit();
			Files.deleteIfExists(dir.resolve("config/svrquests-server.json"));
			ServerConfig.load();
		}
	}
}
