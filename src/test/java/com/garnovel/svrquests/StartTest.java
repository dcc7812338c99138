/*
 * Checks that quest state outlives a restart. The first game loads the basics pack, starts
 * demo:first_steps and quits. A second game on the same run folder must still report that quest as
 * ACTIVE.
 */
package com.garnovel.svrquests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInGame;

class StartTest {
	@Test
	void startsLoadsAPackAndFindsWhatWasSavedAfterARestart(@TempDir Path dir) {
		StandInGame game = Games.start(dir, "basics");
		String list = game.run("/svrquests list");
		assertTrue(list.contains("Loaded quests: 1") && list.contains("demo:first_steps"), list);
		game.run("/svrquests start demo:first_steps");
		game.quit();
		assertTrue(Files.isDirectory(dir.resolve("config")));

		// No pack names are passed here because Games.start only copies the packs it is given, so
		// basics must still sit in world/datapacks from the first start.
		StandInGame again = Games.start(dir);
		String status = again.run("/svrquests status");
		assertTrue(status.contains("First steps") && status.contains("ACTIVE"), status);
		again.quit();
	}
}
