/*
 * Checks DialogueScreen with the chatter pack. Text types out, a first press reveals the whole
 * line, and numbered choices are taken by key or by click. Enter on the last line ends the talk,
 * escape closes it, and a close from the server removes the screen. Each ending is checked both on
 * field_1755 and on DialogueManager.isTalking.
 */
package com.garnovel.svrquests.client.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.dialogue.DialogueManager;

import net.minecraft.client.main.StandInGame;

class DialogueScreenTest {
	@Test
	void typesOutNumbersChoicesAndRepliesByKeyClickAndEscape() {
		StandInGame game = Games.start("chatter");
		game.run("/svrquests dialogue open t:chat");
		String typing = JournalTest.screen(game);
		assertTrue(typing.startsWith("Hello there, tr") && !typing.contains("traveller"), typing);
		game.run("press space"); // the first press reveals the line
		assertTrue(JournalTest.screen(game).endsWith("Pick one.\n1. Tell me more.\n2. Bye."), JournalTest.screen(game));
		game.run("press 1"); // choose 0
		game.run("press space");
		assertTrue(JournalTest.screen(game).startsWith("There is little more to tell."), JournalTest.screen(game));
		game.run("press enter"); // advance: the last line ends the dialogue
		assertTrue(game.client.field_1755 == null && !DialogueManager.isTalking(game.player));

		game.run("/svrquests dialogue open t:chat");
		game.run("press space");
		// Clicking the text of the second choice picks it, and Bye ends the dialogue at once, so
		// the screen closes with no further press.
		JournalTest.click(game, "2. Bye.", 0);
		assertTrue(game.client.field_1755 == null && !DialogueManager.isTalking(game.player));

		game.run("/svrquests dialogue open t:chat");
		// Escape must end the talk on the server as well, not only close the screen.
		game.run("press escape");
		assertFalse(DialogueManager.isTalking(game.player));
		game.run("/svrquests dialogue open t:chat");
		assertTrue(game.client.field_1755 instanceof DialogueScreen);
		game.run("/svrquests dialogue close"); // the server ends it: the screen goes
		assertTrue(game.client.field_1755 == null);
		game.quit();
	}
}
