/*
 * Drives the editor screens in a game on the "editing" pack with the world-scoped editor, clicking
 * labels by their drawn text through Ui and checking results both on screen and in the JSON
 * written into the world's datapack. The first test retypes an NPC's name and shows the preview
 * following the draft, while a bad texture only brings an error. The second saves a look, a
 * chapter, a speaker and an errand and reads back each file. Each test quits in a finally block,
 * because Ui.quit also puts back the editor scope that startWorldScoped changed.
 */
package com.garnovel.svrquests.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garnovel.svrquests.npc.NpcEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_1297;
import net.minecraft.client.main.StandInGame;

class FileEditorsTest {
	/**
	 * Parses one pack-relative file, such as "looks/coat.json" under the pack path, so assertions
	 * check what the save wrote rather than what the screen shows.
	 */
	private static JsonObject read(Path pack, String file) throws Exception {
		return JsonParser.parseString(Files.readString(pack.resolve(file))).getAsJsonObject();
	}

	@Test
	void theNpcEditorPreviewsItsDraftOrItsErrorAndSaves(@TempDir Path dir) {
		StandInGame game = Ui.startWorldScoped(dir);
		try {
			Ui.openEditor(game);
			Ui.click(game, "NPCs");
			Ui.click(game, "demo:guide");
			Ui.click(game, "Identity and look");
			Ui.click(game, "Guide");
			game.run("press ctrl+a");
			game.run("type Sage");
			// After "Sage" replaces the selected name, the preview draws exactly one entity, an
			// NpcEntity whose method_5797 text already reads "Sage" before any Apply.
			List<class_1297> shown = game.client.renderScreen().drawnEntities();
			assertTrue(shown.size() == 1 && shown.get(0) instanceof NpcEntity
					&& shown.get(0).method_5797().getString().equals("Sage"), shown.toString());

			Ui.click(game, "Texture");
			game.run("click 170 128"); // the texture field
			game.run("type Bad");
			// "Bad" holds upper-case letters, so the texture field shows an error while the
			// preview keeps the last valid draft, still named "Sage".
			assertTrue(Ui.screen(game).contains("Non [a-z0-9/._-] cha"));
			assertEquals("Sage", game.client.renderScreen().drawnEntities().get(0).method_5797().getString());
			// Emptying the texture field drops the bad value so Apply and Save go through, after
			// which the server's npc list shows the new name.
			game.run("press ctrl+a");
			game.run("press backspace");
			Ui.click(game, "Apply");
			Ui.click(game, "Save");
			assertTrue(Ui.screen(game).contains("Saved."));
			assertTrue(game.run("/svrquests npc list").contains("demo:guide  \"Sage\""));
		} finally {
			Ui.quit(game);
		}
	}

	@Test
	void theLookChapterSpeakerAndErrandEditorsSaveThroughTheServer(@TempDir Path dir) throws Exception {
		StandInGame game = Ui.startWorldScoped(dir);
		// Saves land under the world's own svrquests_editor datapack because startWorldScoped set
		// the editor scope to "world".
		Path pack = dir.resolve("world/datapacks/svrquests_editor/data/demo/svrquests");
		try {
			Ui.openEditor(game);
			Ui.click(game, "Looks");
			Ui.click(game, "demo:coat");
			Ui.click(game, "Add variant");
			Ui.click(game, "Apply");
			Ui.click(game, "Save");
			assertTrue(Ui.screen(game).contains("Saved."));
			// One added variant on demo:coat leaves two variants in the saved file.
			assertEquals(2, read(pack, "looks/coat.json").getAsJsonArray("variants").size());
			game.run("press escape");

			Ui.click(game, "Chapters");
			Ui.click(game, "demo:book");
			Ui.click(game, "Book One");
			game.run("press ctrl+a");
			game.run("type Book Two");
			// From here the editors save on Apply alone, as the toast shows, with no separate Save
			// click.
			assertTrue(Ui.click(game, "Apply").contains("[Toast] Saved demo:book"));
			assertEquals("Book Two", read(pack, "chapters/book.json").get("title").getAsString());

			Ui.click(game, "Speakers");
			Ui.click(game, "demo:talker");
			Ui.click(game, "+"); // an empty number steps onto zero first
			Ui.click(game, "+");
			assertTrue(Ui.click(game, "Apply").contains("[Toast] Saved demo:talker"));
			// Two clicks on an empty priority go 0 then 1, so 1 is saved.
			assertEquals(1, read(pack, "speakers/talker.json").get("priority").getAsInt());

			Ui.click(game, "Errands");
			Ui.click(game, "demo:fetch");
			Ui.click(game, "+");
			assertTrue(Ui.click(game, "Apply").contains("[Toast] Saved demo:fetch"));
			// A single + click leaves min at 3 in the saved file.
			assertEquals(3, read(pack, "errands/fetch.json").get("min").getAsInt());

			// A speaker without its required entity is refused before it is sent.
			Ui.click(game, "Speakers");
			Ui.click(game, "demo:talker");
			Ui.click(game, "minecraft:villager");
			game.run("press ctrl+a");
			game.run("press backspace");
			assertTrue(!Ui.click(game, "Apply").contains("[Toast]") && Ui.screen(game).contains("Entity is required."));
			// The last saved file still names minecraft:villager.
			assertEquals("minecraft:villager", read(pack, "speakers/talker.json").get("entity").getAsString());
		} finally {
			Ui.quit(game);
		}
	}
}
