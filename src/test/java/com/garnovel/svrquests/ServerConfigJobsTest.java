/*
 * Checks how the server config is loaded, calling ServerConfig.load as the mod's init does. After
 * the file is deleted, a load must write it back with default values. A hand-written file that
 * sets only one key must then be read, have its missing values filled from the defaults, and be
 * written back.
 */
package com.garnovel.svrquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInGame;

/** The mod's init reads the config once per JVM (at the first game); here it is read as the init calls it. */
class ServerConfigJobsTest {
	@Test
	void theFileIsWrittenWithDefaultsThenReadAndFilledIn(@TempDir Path dir) throws Exception {
		// Games.start points game.dir at this run folder before anything is loaded, so the config
		// file below is resolved under dir.
		StandInGame game = Games.start(dir);
		Path file = dir.resolve("config/svrquests-server.json");
		try {
			Files.deleteIfExists(file);
			ServerConfig.load();
			String written = Files.readString(file);
			assertTrue(written.contains("\"errandChance\": 0.5") && written.contains("\"scope\": \"shared\""), written);

			// Only dialogue is given here; the checks expect errandChance to come back at its
			// default 0.5, and the rewritten file to carry rpgDialogue set to false.
			Files.writeString(file, "{\"villagers\": {\"dialogue\": false}}");
			ServerConfig.load();
			assertFalse(ServerConfig.get().villagers.dialogue);
			assertEquals(0.5, ServerConfig.get().villagers.errandChance);
			assertTrue(Files.readString(file).contains("\"rpgDialogue\": false"));
		} finally {
			// This runs even when an assertion fails: with the file deleted, the load leaves
			// defaults in place for the other tests sharing this JVM.
			Files.deleteIfExists(file);
			ServerConfig.load();
			game.quit();
		}
	}
}
