/*
 * Checks the /svrquests import commands on the rpgdlg pack: refused while the rpgDialogue flag in
 * the server config is false, then, once it is true, importing into the editor pack under config,
 * reporting notes and skipped files, and opening an imported dialogue on screen.
 */
package com.garnovel.svrquests.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garnovel.svrquests.editor.EditorGames;

import net.minecraft.client.main.StandInGame;

class RpgDialogueImportTest {
	@Test
	void importsThatFormatsDialoguesIntoTheEditorPackOnlyWhileTheBridgeIsOn(@TempDir Path dir) throws Exception {
		StandInGame game = EditorGames.start(dir, "{}", "rpgdlg");
		Path pack = dir.resolve("config/svrquests/editor_pack/data");
		assertTrue(game.run("/svrquests import status").contains("RPG Dialogue: not installed, bridge disabled"));
		String off = game.run("/svrquests import rpg_dialogue");
		assertTrue(off.contains("[error] The RPG Dialogue bridge is off."), off);
		// A refused import writes nothing, so the editor pack's data folder does not exist yet.
		assertFalse(Files.exists(pack));

		Path config = dir.resolve("config/svrquests-server.json");
		// Rewriting the flag in the config file is seen by the next import status without
		// restarting the game.
		Files.writeString(config, Files.readString(config).replace("\"rpgDialogue\": false", "\"rpgDialogue\": true"));
		assertTrue(game.run("/svrquests import status").contains("bridge enabled"));
		// The "rpg" argument limits the import to that namespace: two written, one skipped with a
		// reason, and no "other" folder; without it the later run imports three.
		String done = game.run("/svrquests import rpg_dialogue rpg");
		assertTrue(done.contains("Imported 2 conversation(s), 1 skipped."), done);
		assertTrue(done.contains("rpg:town/guard: 1 variant(s) kept as notes"), done);
		assertTrue(done.contains("rpg:broken: "), done);
		String guard = Files.readString(pack.resolve("rpg/svrquests/dialogue/town/guard.json"));
		// Dropped actions are recorded as notes inside the written file, with escaped quotes
		// because they sit in a JSON string.
		assertTrue(guard.contains("choice \\\"A friend.\\\" dropped action: give_item") && guard.contains("_import_source"), guard);
		assertFalse(Files.exists(pack.resolve("other")));

		game.run("/svrquests dialogue open rpg:town/guard");
		// Forty ticks let the typed lines finish before the screen is read.
		game.run("tick 40"); // the lines type out
		String screen = game.run("screen");
		assertTrue(screen.contains("Halt!") && screen.contains("Who goes there?") && screen.contains("A friend."), screen);
		assertTrue(game.run("/svrquests import rpg_dialogue").contains("Imported 3 conversation(s), 1 skipped."));
		game.quit();
	}
}
