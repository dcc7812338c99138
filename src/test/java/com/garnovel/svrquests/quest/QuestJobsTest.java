package com.garnovel.svrquests.quest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;

import net.minecraft.client.main.StandInGame;

class QuestJobsTest {
	private static void assertSays(String printed, String... parts) {
		for (String part : parts) assertTrue(printed.contains(part), () -> "no '" + part + "' in:\n" + printed);
	}

	@Test
	void startingAutostartsAndRefusesWithTheReason() {
		StandInGame game = Games.start("starting");
		try {
			assertSays(game.run("/svrquests status"), "Auto  [ACTIVE]");
			assertSays(game.run("/svrquests start st:after"), "Cannot start After auto: Finish first: Auto");
			assertSays(game.run("/svrquests start st:late"), "The chapter Late chapter is still locked.");
			assertSays(game.run("/svrquests start st:rich"), "Cannot start Rich: You don't meet the requirements yet.");
			assertSays(game.run("/svrquests start st:left"), "Started Left");
			assertSays(game.run("/svrquests start st:right"), "Cannot start Right: You already took another path: left.");
			game.run("/svrquests trigger st:go");
			assertSays(game.run("/svrquests start st:after"), "Started After auto");
			game.run("give diamond");
			assertSays(game.run("/svrquests start st:rich"), "Started Rich");
		} finally {
			game.quit();
		}
	}
}
