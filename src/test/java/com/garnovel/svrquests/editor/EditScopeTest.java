/*
 * Runs the editor through whole games to check where saves and deletes land under each scope.
 * World scope writes into a datapack inside the world, and shared scope writes into the editor
 * pack under config. Starting a game in another scope moves the world pack's files into the shared
 * pack and keeps a backup in the world folder; for each file, the newer copy stays. A delete of a
 * node that exists elsewhere is written as a _deleted marker, and that marker carries over in the
 * move.
 */
package com.garnovel.svrquests.editor;

import static com.garnovel.svrquests.editor.EditorGames.ask;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garnovel.svrquests.client.editor.ClientCatalogue;
import com.garnovel.svrquests.client.editor.ClientGraphs;

import net.minecraft.client.main.StandInGame;

class EditScopeTest {
	/**
	 * Path of the ed namespace's dialogue folder inside any pack root.
	 */
	private static final String DIALOGUES = "data/ed/svrquests/dialogue/";

	/**
	 * A one-entry dialogue whose start line is the given text and ends the talk.
	 */
	private static String says(String line) {
		return "{\"entries\":{\"start\":{\"line\":\"" + line + "\",\"end\":true}}}";
	}

	/**
	 * Opens the dialogue by command and returns the screen text, which shows which copy the game
	 * loaded.
	 */
	private static String shown(StandInGame game, String dialogue) {
		game.run("/svrquests dialogue open " + dialogue);
		return game.run("screen");
	}

	@Test
	void worldScopeEditsGoIntoTheWorldAndMoveIntoTheSharedPackAtTheNextStart(@TempDir Path dir) throws Exception {
		StandInGame game = EditorGames.start(dir, "{\"editor\":{\"scope\":\"world\"}}", "editor");
		Path world = dir.resolve("world/datapacks/svrquests_editor");
		Path shared = dir.resolve("config/svrquests/editor_pack");
		for (String name : List.of("hello", "fresh", "gone")) {
			assertTrue(ask(game, then -> ClientGraphs.save("dialogue", "ed:" + name, says("World " + name), then)).ok());
		}
		// gone was only ever saved in the world pack, so deleting it removes the file instead of
		// leaving a marker.
		assertEquals(1, ask(game, then -> ClientGraphs.delete("dialogue", List.of("ed:gone"), then)).count());
		assertTrue(Files.isRegularFile(world.resolve("pack.mcmeta")));
		assertTrue(Files.isRegularFile(world.resolve(DIALOGUES + "hello.json")));
		assertFalse(Files.exists(world.resolve(DIALOGUES + "gone.json")));
		assertFalse(Files.exists(shared));
		assertTrue(shown(game, "ed:hello").contains("World hello"));
		game.quit();

		// The shared pack already holds a newer edit of hello and an older one of fresh.
		Files.createDirectories(shared.resolve(DIALOGUES));
		// The shared copies are timed one minute after and one minute before the world file's
		// modification time. This makes the shared hello newer and the shared fresh older.
		FileTime edited = Files.getLastModifiedTime(world.resolve(DIALOGUES + "hello.json"));
		Files.writeString(shared.resolve(DIALOGUES + "hello.json"), says("Shared hello"));
		Files.setLastModifiedTime(shared.resolve(DIALOGUES + "hello.json"), FileTime.fromMillis(edited.toMillis() + 60_000));
		Files.writeString(shared.resolve(DIALOGUES + "fresh.json"), says("Shared fresh"));
		Files.setLastModifiedTime(shared.resolve(DIALOGUES + "fresh.json"), FileTime.fromMillis(edited.toMillis() - 60_000));

		game = EditorGames.start(dir, "{\"editor\":{\"scope\":\"shared\"}}");
		// Starting in shared scope moves the world pack out. The world pack is removed, a backup
		// of it is kept in the world folder, and the shared pack gains its own pack.mcmeta.
		assertFalse(Files.exists(world));
		assertTrue(Files.isRegularFile(dir.resolve("world/svrquests_editor_backup/" + DIALOGUES + "hello.json")));
		assertTrue(Files.isRegularFile(shared.resolve("pack.mcmeta")));
		assertTrue(shown(game, "ed:hello").contains("Shared hello"), "the newer shared edit stays");
		assertTrue(shown(game, "ed:fresh").contains("World fresh"), "the newer world edit replaces it");
		assertTrue(ask(game, then -> ClientGraphs.save("dialogue", "ed:fresh", says("Now shared"), then)).ok());
		assertTrue(Files.readString(shared.resolve(DIALOGUES + "fresh.json")).contains("Now shared"));
		game.quit();
	}

	private static List<String> errands(StandInGame game) {
		// The first get asks the server for the list, and one tick lets the reply arrive; the
		// result is then filtered to this test's ed ids.
		ClientCatalogue.get("errand");
		game.tick(1);
		return ClientCatalogue.get("errand").stream().filter(id -> id.startsWith("ed:")).toList();
	}

	@Test
	void aWorldDeleteOfASharedNodeLeavesAMarkerThatMigratesBesideAnEarlierBackup(@TempDir Path dir) throws Exception {
		String more = "{\"entity\":\"minecraft:villager\",\"kind\":\"bring\",\"item\":\"minecraft:apple\"}";
		StandInGame game = EditorGames.start(dir, "{}", "editor");
		assertTrue(ask(game, then -> ClientGraphs.save("errand", "ed:more", more, then)).ok());
		game.quit();

		// Because a backup folder already exists, the later migration writes to backup_2 instead
		// of over it.
		Files.createDirectories(dir.resolve("world/svrquests_editor_backup"));
		game = EditorGames.start(dir, "{\"editor\":{\"scope\":\"world\"}}");
		assertEquals(List.of("ed:more", "ed:zombies"), errands(game));
		assertEquals(1, ask(game, then -> ClientGraphs.delete("errand", List.of("ed:more"), then)).count());
		Path marker = dir.resolve("world/datapacks/svrquests_editor/data/ed/svrquests/errands/more.json");
		// more lives in the shared pack from the first run, so a world-scope delete writes a
		// marker over it instead of removing a file.
		assertTrue(Files.readString(marker).contains("_deleted"), "the shared copy is still live");
		assertEquals(List.of("ed:zombies"), errands(game));
		game.quit();

		game = EditorGames.start(dir, "{}");
		assertTrue(Files.isDirectory(dir.resolve("world/svrquests_editor_backup_2")));
		assertEquals(List.of("ed:zombies"), errands(game));
		game.quit();
	}
}
