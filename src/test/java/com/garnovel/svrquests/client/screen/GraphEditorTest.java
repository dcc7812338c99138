/*
 * Exercises the node-graph editor for quests and dialogues by finding cards through their drawn
 * titles and sending click and drag commands at pixel positions derived from the card layout. card
 * locates a title on the canvas, select clicks just inside it and link drags from its right-edge
 * port, so all three rely on the card size and text inset given on link. The quest test adds,
 * unlinks, saves and reverts; the dialogue test links, undoes and redoes, copies, uses a template
 * and the settings, then checks the saved JSON and that the server opens the dialogue.
 */
package com.garnovel.svrquests.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_332;
import net.minecraft.client.main.StandInGame;

class GraphEditorTest {
	/** A card's title on the canvas, left of the 188-wide inspector panel that may show the same title. */
	private static class_332.DrawnText card(StandInGame game, String title) {
		for (class_332.DrawnText text : game.client.renderScreen().inReadingOrder()) {
			// Only text left of field_22789 minus 188 counts, so a title repeated in the inspector
			// is never taken for the card; with a value of 640 the bound is x 452.
			if (text.text().equals(title) && text.x() < game.client.field_1755.field_22789 - 188) return text;
		}
		throw new AssertionError("No card " + title + " on " + Ui.screen(game));
	}

	private static void select(StandInGame game, String title) {
		class_332.DrawnText card = card(game, title);
		// Offsetting by 4 on both axes lands inside the card, just past the title's top-left
		// corner.
		game.run("click " + (card.x() + 4) + " " + (card.y() + 4));
	}

	/** Drags from a card's link port (its right edge, halfway down) to a point; cards are 132x40, text 6,5 in. */
	private static String link(StandInGame game, String from, int toX, int toY) {
		class_332.DrawnText card = card(game, from);
		// The title sits 6,5 inside its card, so x - 6 + 132 is the card's right edge and y - 5 +
		// 20 is half of its 40 height; a title at (106, 65) starts the drag at (232, 80).
		return game.run("drag " + (card.x() - 6 + 132) + " " + (card.y() - 5 + 20) + " " + toX + " " + toY);
	}

	@Test
	void theQuestGraphAddsUnlinksSavesAndReverts(@TempDir Path dir) throws Exception {
		StandInGame game = Ui.startWorldScoped(dir);
		Path quests = dir.resolve("world/datapacks/svrquests_editor/data/demo/svrquests/quests");
		try {
			Ui.openEditor(game);
			Ui.click(game, "Edit quests");
			// Insert opens a name prompt; the typed id and enter add the node.
			game.run("press insert");
			game.run("type demo:third");
			game.run("press enter");
			assertTrue(Ui.screen(game).contains("Node added."));
			class_332.DrawnText second = Ui.find(game, "Second");
			// Dragging onto a card that is already linked removes the link, as the message shows,
			// so the saved second.json carries no requires.
			link(game, "First", second.x() + 20, second.y() + 4);
			assertTrue(Ui.screen(game).contains("Unlinked First from Second."));
			Ui.click(game, "Save");
			assertTrue(Ui.screen(game).contains("Saved."));
			assertFalse(Files.readString(quests.resolve("second.json")).contains("requires"));
			assertTrue(game.run("/svrquests list").contains("demo:third"));

			// Revert undoes the saved edits across three files, deleting the new third.json, after
			// which the server no longer lists demo:third.
			assertTrue(Ui.click(game, "Revert").contains("Reverted 3 edited file(s)."));
			assertFalse(Files.exists(quests.resolve("third.json")));
			assertFalse(game.run("/svrquests list").contains("demo:third"));
		} finally {
			Ui.quit(game);
		}
	}

	@Test
	void aDialogueIsEditedOnItsGraphWithSettingsAndTemplatesThenSaved(@TempDir Path dir) throws Exception {
		StandInGame game = Ui.startWorldScoped(dir);
		try {
			Ui.openEditor(game);
			Ui.click(game, "Dialogues");
			Ui.click(game, "demo:chat");
			game.run("press insert");
			game.run("type bye");
			game.run("press enter");
			// The new card lands over the first: drag it down, then link the first to it.
			class_332.DrawnText bye = card(game, "bye");
			// Moving the card 56 pixels down clears the 40-high card it landed on.
			game.run("drag " + bye.x() + " " + bye.y() + " " + bye.x() + " " + (bye.y() + 56));
			// Read again because the position captured before the drag is stale.
			bye = card(game, "bye");
			link(game, "Guide", bye.x() + 20, bye.y() + 4);
			assertTrue(Ui.screen(game).contains("Linked Guide to bye."));
			// The number shown before the arrow goes from 1 to 2 with the new link, and back to 1
			// on undo.
			assertTrue(Ui.screen(game).contains("2 \u25b8"));
			game.run("press ctrl+z");
			assertTrue(Ui.screen(game).contains("1 \u25b8"));
			game.run("press ctrl+y");
			assertTrue(Ui.screen(game).contains("Redone."));

			// Select the bye card: duplicate, cut the copy, paste it back; deleting everything keeps the start entry.
			select(game, "bye");
			// Duplicating reports through the paste path, hence "Pasted 1.".
			game.run("press ctrl+d");
			assertTrue(Ui.screen(game).contains("Pasted 1."));
			game.run("press ctrl+x");
			assertTrue(Ui.screen(game).contains("Cut 1."));
			game.run("press ctrl+v");
			assertTrue(Ui.screen(game).contains("Pasted 1."));
			// Select-all then delete keeps the start entry hi and says why; ctrl+z restores what
			// was deleted.
			game.run("press ctrl+a");
			game.run("press delete");
			assertTrue(Ui.screen(game).contains("hi: that is the entry this conversation opens on"));
			game.run("press ctrl+z");

			// A template: the selection saved under a name, inserted, then deleted with its file.
			select(game, "bye");
			Ui.click(game, "Templates");
			Ui.click(game, "Save selection as template");
			game.run("type x");
			game.run("press enter");
			// Templates are written under the config folder, outside the world pack, so deleting
			// one removes that file.
			Path template = dir.resolve("config/svrquests/templates/x.json");
			assertTrue(Ui.screen(game).contains("Saved template x.") && Files.exists(template));
			Ui.click(game, "x");
			assertTrue(Ui.screen(game).contains("Pasted 1."));
			Ui.click(game, "Templates");
			// The cross is the per-template delete, confirmed by Yes.
			Ui.click(game, "\u2715");
			Ui.click(game, "Yes");
			assertFalse(Files.exists(template));
			game.run("press escape");

			Ui.click(game, "Tidy");
			Ui.click(game, "Dialogue settings");
			// One click on the start field moves it from hi to bye, as the saved start confirms;
			// turning automatic opening on reveals "Only once", already On.
			Ui.click(game, "Starts at: hi");
			Ui.click(game, "Opens by itself: Off");
			assertTrue(Ui.screen(game).contains("Only once: On"));
			game.run("press escape");

			// Saved, the server reads it back: the auto dialogue opens on the player at its new start.
			String saved = Ui.click(game, "Save");
			Path file = dir.resolve("world/datapacks/svrquests_editor/data/demo/svrquests/dialogue/chat.json");
			JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
			assertEquals("bye", json.get("start").getAsString());
			assertTrue(json.getAsJsonObject("auto").get("once").getAsBoolean());
			// Four entries remain after the edits, and hi's second choice points at bye from the
			// earlier link.
			assertEquals(4, json.getAsJsonObject("entries").size(), json.toString());
			assertEquals("bye", json.getAsJsonObject("entries").getAsJsonObject("hi").getAsJsonArray("choices")
					.get(1).getAsJsonObject().get("goto").getAsString());
			// Saving an automatic dialogue makes the server open it on the player, so the
			// DialogueScreen shows; the Save output is the failure message.
			assertTrue(Ui.screen(game).contains("DialogueScreen"), saved);
		} finally {
			Ui.quit(game);
		}
	}
}
