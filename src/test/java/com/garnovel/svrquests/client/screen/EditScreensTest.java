/*
 * Drives the in-game quest and dialogue editors on a world-scoped run folder, then reads what Save
 * writes under the world's svrquests_editor data pack. One test tries out a quest live and retypes
 * its objective through the type picker and key capture. Another edits a dialogue entry as a form
 * and as raw JSON and adds a stage with a condition. A third checks that typed text nobody applied
 * survives pickers, tab switches, lists and a refused Apply.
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

import net.minecraft.client.main.StandInGame;

class EditScreensTest {
	/**
	 * Parses the whole saved file as one JSON object; Gson throws if the content is not an object.
	 */
	private static JsonObject read(Path file) throws Exception {
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	@Test
	void aQuestIsTestedAndItsObjectiveRetypedWithAPickedTypeAndACapturedKey(@TempDir Path dir) throws Exception {
		StandInGame game = Ui.startWorldScoped(dir);
		try {
			// Starting demo:first before the editor opens gives Complete and Reset a live quest to
			// act on.
			game.run("/svrquests start demo:first");
			Ui.openEditor(game);
			Ui.click(game, "Edit quests");
			Ui.click(game, "First");
			game.run("press enter");
			assertTrue(Ui.screen(game).contains("QuestEditScreen"));
			Ui.click(game, "Complete");
			assertTrue(game.run("/svrquests status").contains("First  [COMPLETE]"));
			// Reset must remove the quest from status altogether, not set it back to ACTIVE.
			Ui.click(game, "Reset");
			assertFalse(game.run("/svrquests status").contains("First"));
			Ui.click(game, "Failure");
			assertTrue(Ui.screen(game).contains("Retry after failing: OFF"));
			Ui.click(game, "JSON");
			assertTrue(Ui.screen(game).contains("\"title\": \"First\""));

			Ui.click(game, "Objectives");
			game.run("click 100 56"); // the tab's own button opens the list
			assertTrue(Ui.screen(game).contains("1. kill_entity"));
			Ui.click(game, "Edit");
			Ui.click(game, "Pick"); // the type, from the server's catalogue of task types
			game.run("press ctrl+a");
			game.run("type press");
			Ui.click(game, "svrquests:press_key");
			Ui.click(game, "Detect");
			// j is bound to nothing, so detection reports that and keeps waiting; k is bound to
			// key.svrquests.journal, and that name becomes the task's key.
			game.run("press j");
			assertTrue(Ui.screen(game).contains("Nothing is bound to that."));
			game.run("press k");
			assertTrue(Ui.screen(game).contains("key.svrquests.journal"));
			Ui.click(game, "Apply");
			assertTrue(Ui.screen(game).contains("1. press_key"));
			// Back leaves the objective list and Apply keeps the quest change; Save then writes
			// the file read below.
			Ui.click(game, "Back");
			Ui.click(game, "Apply");
			Ui.click(game, "Save");
			JsonObject task = read(dir.resolve("world/datapacks/svrquests_editor/data/demo/svrquests/quests/first.json"))
					.getAsJsonArray("tasks").get(0).getAsJsonObject();
			assertEquals("svrquests:press_key", task.get("type").getAsString());
			assertEquals("key.svrquests.journal", task.get("key").getAsString());
		} finally {
			Ui.quit(game);
		}
	}

	@Test
	void aDialogueEntryIsEditedAsAFormAndAsJsonAndGetsAConditionalStage(@TempDir Path dir) throws Exception {
		StandInGame game = Ui.startWorldScoped(dir);
		try {
			Ui.openEditor(game);
			Ui.click(game, "Dialogues");
			Ui.click(game, "demo:chat");
			Ui.click(game, "Guide");
			game.run("press enter");
			Ui.click(game, "Guide"); // the speaker field
			game.run("press ctrl+a");
			game.run("type Sage");
			Ui.click(game, "B"); // the format bar puts its code in the field last edited
			Ui.click(game, "Bye."); // the choices box
			game.run("press ctrl+a");
			game.run("type Stay | hi");
			Ui.click(game, "Apply");
			String card = Ui.screen(game);
			// The speaker reads Sage&l, because the B button put its code at the end of the
			// speaker field, which was the last field edited.
			assertTrue(card.contains("GraphEditorScreen") && card.contains("Sage&l"), card);

			game.run("press tab"); // advanced: the entry as raw JSON
			Ui.click(game, "Sage&l");
			game.run("press enter");
			assertTrue(Ui.screen(game).contains("\"Stay\""));
			// This first raw text has no closing brace, so Apply is refused with the parser's End
			// of input message, and the entry is typed again in full.
			Ui.click(game, "{");
			game.run("press ctrl+a");
			game.run("type {\"speaker\": \"Raw\", \"lines\": [\"From JSON.\"]");
			Ui.click(game, "Apply");
			assertTrue(Ui.screen(game).contains("End of input"));
			Ui.click(game, "{\"speaker\": \"Raw\"", 0);
			game.run("press ctrl+a");
			game.run("type {\"speaker\": \"Raw\", \"lines\": [\"From JSON.\"]}");
			Ui.click(game, "Apply");

			Ui.click(game, "Dialogue settings");
			Ui.click(game, "Stages");
			Ui.click(game, "Add");
			Ui.click(game, "Conditions (0)");
			Ui.click(game, "Add");
			Ui.click(game, "Edit");
			Ui.click(game, "Pick", 0, 2); // the quest, from the server's catalogue
			Ui.click(game, "demo:first");
			Ui.click(game, "Apply");
			Ui.click(game, "Back");
			assertTrue(Ui.screen(game).contains("Conditions (1)"));
			Ui.click(game, "Done");
			Ui.click(game, "Done");
			Ui.click(game, "Save");
			JsonObject saved = read(dir.resolve("world/datapacks/svrquests_editor/data/demo/svrquests/dialogue/chat.json"));
			// The regex strips a flat _editor object if one was saved with the entry, so only the
			// entry's own fields are compared.
			assertEquals("{\"speaker\":\"Raw\",\"lines\":[\"From JSON.\"]}", saved.getAsJsonObject("entries").get("hi").toString()
					.replaceAll(",\"_editor\":\\{[^}]*}", ""));
			JsonObject condition = saved.getAsJsonArray("stages").get(0).getAsJsonObject()
					.getAsJsonArray("conditions").get(0).getAsJsonObject();
			assertEquals("demo:first", condition.get("quest").getAsString(), saved.toString());

			// A choice whose goto is null cannot show in the simple form, which then opens as JSON.
			Ui.click(game, "Raw");
			game.run("press enter");
			Ui.click(game, "{");
			game.run("press ctrl+a");
			game.run("type {\"speaker\": \"Raw\", \"choices\": [{\"text\": \"Go\", \"goto\": null}]}");
			Ui.click(game, "Apply");
			game.run("press tab"); // simple
			// Opening in simple mode must give no error; the check below shows the entry's JSON
			// instead of the form.
			String opened = game.run("press enter");
			assertFalse(opened.contains("[error]"), opened);
			assertTrue(Ui.screen(game).contains("\"text\": \"Go\""));
		} finally {
			Ui.quit(game);
		}
	}

	@Test
	void typedEditsSurviveTheQuestEditorsPickersTabsListsAndARefusedApply(@TempDir Path dir) throws Exception {
		StandInGame game = Ui.startWorldScoped(dir);
		try {
			Ui.openEditor(game);
			Ui.click(game, "Edit quests");
			Ui.click(game, "First");
			game.run("press enter");
			Ui.click(game, "Requires", 120); // the box right of its caption
			game.run("type Not an id");
			Ui.click(game, "Pick", 0, 4); // the requires box's own picker, cancelled
			Ui.click(game, "Cancel");
			assertTrue(Ui.screen(game).contains("Not an id"));
			Ui.click(game, "Not an id", 40); // past the line's end
			game.run("press enter");
			game.run("type Nor this");
			Ui.click(game, "Pick"); // the chapter's picker, cancelled
			Ui.click(game, "Cancel");
			assertTrue(Ui.screen(game).contains("Nor this"));

			Ui.click(game, "Stages");
			Ui.click(game, "Apply"); // refused: the requires lines are no ids
			// The refused Apply leaves the stages list usable: Add still works and gives Stage 2
			// of 2.
			Ui.click(game, "Add");
			assertTrue(Ui.screen(game).contains("Stage 2 of 2"));

			Ui.click(game, "JSON");
			Ui.click(game, "{");
			game.run("press ctrl+a");
			// This JSON is typed but never applied; switching to Basics must still carry the title
			// Renamed into the form.
			game.run("type {\"title\": \"Renamed\", \"tasks\": [{\"type\": \"svrquests:kill_entity\", \"count\": 2}]}");
			Ui.click(game, "Basics");
			assertTrue(Ui.screen(game).contains("Renamed"));

			Ui.click(game, "Objectives");
			game.run("click 100 56"); // the tab's own button opens the list
			Ui.click(game, "Edit");
			Ui.click(game, "Mode: Simple"); // the task as raw JSON
			Ui.click(game, "{");
			game.run("press ctrl+a");
			game.run("type {\"type\": \"svrquests:kill_entity\", \"entity\": \"minecraft:skeleton\", \"count\": 2}");
			// Going to Actions and then Back, still without Apply, must keep the typed raw task,
			// which shows as minecraft:skeleton.
			Ui.click(game, "Actions");
			Ui.click(game, "Back");
			assertTrue(Ui.screen(game).contains("minecraft:skeleton"));
		} finally {
			Ui.quit(game);
		}
	}
}
