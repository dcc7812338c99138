package com.garnovel.svrquests.client.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;

import net.minecraft.class_332;
import net.minecraft.client.main.StandInGame;

class JournalTest {
	/** Clicks the last drawn text right of fromX that starts with the words, as the player would. */
	static String click(StandInGame game, String words, int fromX) {
		try {
			Thread.sleep(200); // past the screen's grow-in, so what is drawn is where it is clicked
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		class_332.DrawnText found = null;
		for (class_332.DrawnText text : game.client.renderScreen().inReadingOrder()) {
			// Every match overwrites the last, so the last in reading order wins; fromX skips
			// anything to its left.
			if (text.text().startsWith(words) && text.x() >= fromX) found = text;
		}
		if (found == null) throw new AssertionError("no " + words + " in\n" + game.client.renderScreen().dump());
		// Three pixels in puts the click on the text itself.
		return game.run("click " + (found.x() + 3) + " " + (found.y() + 3));
	}

	static String click(StandInGame game, String words) {
		return click(game, words, 0);
	}

	static String screen(StandInGame game) {
		return game.client.renderScreen().readingText();
	}

	@Test
	void theBookPagesChaptersAndItsButtonsActThroughTheServer() {
		StandInGame game = Games.start("journal");
		game.run("/svrquests start j:hand");
		game.run("/svrquests start j:read");
		game.run("give dirt 4");
		game.run("key journal");
		String first = screen(game);
		// Page 1 of 2 shows Third chapter, while Second chapter is on the other page.
		assertTrue(first.contains("1/2") && first.contains("Third chapter") && !first.contains("Second chapter"), first);

		click(game, ">");
		click(game, "Second chapter");
		assertTrue(screen(game).contains("Ready to accept"), screen(game));
		// From x 320 only the right-hand page's button matches.
		click(game, "Accept", 320);
		String accepted = screen(game);
		assertTrue(accepted.contains("Active  1") && accepted.contains("Untrack"), accepted);
		click(game, "Untrack", 320);
		assertTrue(screen(game).contains("Track"), screen(game));

		click(game, "<");
		click(game, "First chapter");
		click(game, "Hand in"); // the list row
		game.run("click 362 135"); // three quarters along the hand-in dial: 3 of the 4 owed
		// From x 407 only the submit button matches, not the list row with the same words.
		click(game, "Hand in", 407); // the submit button
		// Handing in 3 of the 4 shows 3/4 on the task.
		assertTrue(screen(game).contains("Collect Dirt (3/4)") && screen(game).contains("1/1  Hand in"), screen(game));
		// The second submit delivers the last of the four.
		click(game, "Hand in", 407);
		click(game, "1 × Stone", 320);
		String chosen = screen(game); // picking the only choice claims the quest
		assertTrue(chosen.contains("Chosen: 1 × Stone") && chosen.contains("Done  1"), chosen);

		click(game, "Read it");
		click(game, "I have read", 320);
		click(game, "Claim", 320);
		click(game, "Done");
		String done = screen(game);
		// Both quests are done and nothing is left to claim.
		assertTrue(done.contains("Done  2") && !done.contains("Ready") && !done.contains("Claim"), done);
		game.quit();
	}
}
