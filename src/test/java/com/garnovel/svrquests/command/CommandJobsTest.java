/*
 * Runs /svrquests complete, reset and status as an operator, then drops the player's permission
 * level to 0 and checks that status, trigger and list answer with an error and no feedback.
 */
package com.garnovel.svrquests.command;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;

import net.minecraft.client.main.StandInGame;

class CommandJobsTest {
	@Test
	void completeAndResetAnOperatorsQuestAndRefuseANonOperator() {
		StandInGame game = Games.start("starting");
		try {
			String done = game.run("/svrquests complete st:left") + game.run("/svrquests status");
			assertTrue(done.contains("Completed Left") && done.contains("Left  [COMPLETE]"), done);
			// A second reset of the same quest reports it as not started, and status then lists no
			// Left entry.
			String reset = game.run("/svrquests reset st:left") + game.run("/svrquests reset st:left") + game.run("/svrquests status");
			assertTrue(reset.contains("Reset st:left") && reset.contains("Not started: st:left") && !reset.contains("Left  ["), reset);
			assertTrue(game.run("/svrquests complete st:nope").contains("No such quest: st:nope"));

			game.player.setPermissionLevel(0);
			String refused = game.run("/svrquests status") + game.run("/svrquests trigger st:go");
			assertTrue(!refused.contains("[feedback]") && refused.contains("[error]"), refused);
			assertTrue(game.run("/svrquests list").contains("[error]"));
		} finally {
			game.quit();
		}
	}
}
