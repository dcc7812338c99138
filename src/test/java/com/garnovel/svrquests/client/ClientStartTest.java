/*
 * Checks that pressing the journal key after starting demo:first_steps opens QuestJournalScreen,
 * with the quest's title on it.
 */
package com.garnovel.svrquests.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;

import net.minecraft.client.main.StandInGame;

class ClientStartTest {
	@Test
	void theJournalKeyOpensTheJournalWithTheStartedQuest() {
		StandInGame game = Games.start("basics");
		game.run("/svrquests start demo:first_steps");
		game.run("key journal");
		String screen = game.run("screen");
		// The screen text is read before quit, so the assertion checks the game while it was still
		// running.
		game.quit();
		assertTrue(screen.contains("QuestJournalScreen") && screen.contains("First steps"), screen);
	}
}
