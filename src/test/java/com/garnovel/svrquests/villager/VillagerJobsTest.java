/*
 * Checks villager talk under server config switches. config writes the server config into the
 * game's directory and reloads it, so a switch takes effect mid-test. With dialogue and errands
 * on, the test talks to the first villager and checks the screen, method_8257, the client look and
 * the mark in GiverMarks. With dialogue off, talk shows "(none)" and the marks are gone. finally
 * deletes the file and reloads it.
 */
package com.garnovel.svrquests.villager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.ServerConfig;
import com.garnovel.svrquests.client.npc.ClientLooks;
import com.garnovel.svrquests.client.npc.GiverMarks;

import net.minecraft.class_1297;
import net.minecraft.class_3988;
import net.minecraft.client.main.StandInGame;

class VillagerJobsTest {
	static void config(StandInGame game, String json) throws Exception {
		Files.createDirectories(game.dir.resolve("config"));
		Files.writeString(game.dir.resolve("config/svrquests-server.json"), json);
		ServerConfig.load();
	}

	static class_1297 villager(StandInGame game) {
		// Takes the first class_3988 in the world's entity list, throwing if there is none.
		return game.player.method_51469().entityList().stream()
				.filter(e -> e instanceof class_3988).findFirst().orElseThrow();
	}

	@Test
	void aVillagerTalksHoldsItsTradesWearsItsLookAndShowsItsMarkUnlessSwitchedOff() throws Exception {
		StandInGame game = Games.start("talk");
		try {
			config(game, "{\"villagers\": {\"dialogue\": true, \"errandChance\": 1.0}}");
			game.run("interact villager");
			class_3988 villager = (class_3988) villager(game);
			game.run("tick 20");
			String screen = game.run("screen");
			assertTrue(screen.contains("None, at your service.") && screen.contains("Do you need a hand"), screen);
			// While the talk screen is open, method_8257 returns the player; after escape it is
			// null.
			assertEquals(game.player, villager.method_8257());
			assertNotNull(ClientLooks.look(villager));
			// speakers is private, so it is read by reflection; its static map holds "!" for this
			// villager's method_5628 value.
			Field field = GiverMarks.class.getDeclaredField("speakers");
			field.setAccessible(true);
			assertEquals("!", ((Map<?, ?>) field.get(null)).get(villager.method_5628()));

			game.run("press escape");
			assertNull(villager.method_8257());
			game.run("interact villager");
			// Another dialogue opened over the villager's must still clear method_8257 once it is
			// escaped.
			game.run("/svrquests dialogue open talk:other");
			assertTrue(game.run("screen").contains("Another talk."));
			game.run("press escape");
			assertNull(villager.method_8257(), "a dialogue opened over the villager's lets it go");
			// With dialogue off, the same interaction shows "(none)" and leaves the speakers map
			// empty.
			config(game, "{\"villagers\": {\"dialogue\": false}}");
			game.run("interact villager");
			assertTrue(game.run("screen").contains("(none)"));
			assertTrue(((Map<?, ?>) field.get(null)).isEmpty());
		} finally {
			Files.deleteIfExists(game.dir.resolve("config/svrquests-server.json"));
			ServerConfig.load();
			game.quit();
		}
	}
}
