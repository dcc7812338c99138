/*
 * Walks the picker screen for a category: the counts in its headings, search filtering, creating
 * an errand through a name prompt and a form, marking and deleting a row, then reloading. Each
 * step is checked on screen and against the errand files written into the world pack, where the
 * list grows from 7 to 8 with the new errand.
 */
package com.garnovel.svrquests.client.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInGame;

class GraphPickerTest {
	@Test
	void listsSearchesNamesSavesMarksDeletesAndReloads(@TempDir Path dir) throws Exception {
		StandInGame game = Ui.startWorldScoped(dir);
		Path pack = dir.resolve("world/datapacks/svrquests_editor/data/demo/svrquests/errands");
		try {
			Ui.openEditor(game);
			Ui.click(game, "Errands");
			String errands = Ui.screen(game);
			assertTrue(errands.contains("GraphPickerScreen") && errands.contains("Errands (7)")
					&& errands.contains("demo:fetch") && errands.contains("NPCs (1)"), errands);

			Ui.click(game, "Find...");
			game.run("type fet");
			String found = Ui.screen(game);
			assertTrue(found.contains("demo:fetch") && !found.contains("svrquests:bring_coal"), found);
			// Three backspaces erase "fet" so the full list is back before the next step.
			for (int i = 0; i < 3; i++) game.run("press backspace");

			// A new errand: the name screen refuses a taken name and a bad one, then the form saves it.
			Ui.click(game, "New errand");
			game.run("type demo:fetch");
			assertTrue(Ui.screen(game).contains("That name is already in use."));
			// After demo:fetch is refused as taken, an added X is refused for being upper case;
			// replacing it with 2 leaves the free name demo:fetch2.
			game.run("type X");
			assertTrue(Ui.screen(game).contains("Use lower-case letters"));
			game.run("press backspace");
			game.run("type 2");
			game.run("press enter");
			String form = Ui.screen(game);
			assertTrue(form.contains("EntryEditScreen") && form.contains("Errand demo:fetch2"), form);
			assertTrue(Ui.click(game, "Apply").contains("[Toast] Saved demo:fetch2"));
			assertTrue(Files.readString(pack.resolve("fetch2.json")).contains("\"minecraft:wheat\""));
			Ui.screen(game);
			assertTrue(Ui.screen(game).contains("Errands (8)"));

			// A row opens its file; its tick box marks it, and a confirmed delete records the pack's errand as gone.
			Ui.click(game, "demo:fetch");
			String opened = Ui.screen(game);
			assertTrue(opened.contains("Errand demo:fetch") && opened.contains("2"), opened);
			game.run("press escape");
			// A negative dx clicks 10 pixels left of the label, on the row's tick box.
			Ui.click(game, "demo:fetch", -10);
			assertTrue(Ui.screen(game).contains("\u2714  demo:fetch"));
			Ui.click(game, "Delete");
			assertTrue(Ui.screen(game).contains("Delete 1 from Errands?"));
			Ui.click(game, "Yes");
			assertTrue(Ui.screen(game).contains("Deleted 1 from Errands."));
			// The pack's errand is not removed: its file in the world pack is rewritten with
			// "_deleted": true, and the row drops out of the list.
			assertTrue(Files.readString(pack.resolve("fetch.json")).contains("\"_deleted\": true"));
			assertFalse(Ui.screen(game).contains("demo:fetch\n"));

			assertTrue(Ui.click(game, "Reload").contains("Quest data reloaded."));
		} finally {
			Ui.quit(game);
		}
	}
}
