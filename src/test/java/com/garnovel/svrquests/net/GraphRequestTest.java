/*
 * Drives the editor's client requests against a game in shared scope over the editor test pack. It
 * covers the id index and catalogue lists, opening files, save, delete, revert, reload, the
 * permission check, and saving the whole quest graph at once. Each request goes out through
 * ClientGraphs, and its reply is read after one tick through ask.
 */
package com.garnovel.svrquests.net;

import static com.garnovel.svrquests.editor.EditorGames.ask;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garnovel.svrquests.client.editor.ClientCatalogue;
import com.garnovel.svrquests.client.editor.ClientGraphs;
import com.garnovel.svrquests.editor.Catalogue;
import com.garnovel.svrquests.editor.EditorGames;
import com.google.gson.JsonParser;

import net.minecraft.client.main.StandInGame;

class GraphRequestTest {
	/**
	 * Server config that sends editor writes to the shared pack under config.
	 */
	private static final String SHARED = "{\"editor\":{\"scope\":\"shared\"}}";
	/**
	 * A one-entry dialogue whose line differs from the shipped hello, so the screen shows which
	 * copy is loaded.
	 */
	private static final String HELLO = "{\"entries\":{\"start\":{\"line\":\"Changed.\",\"end\":true}}}";

	private static String file(Path dir, String path) throws Exception {
		return Files.readString(dir.resolve(path));
	}

	@Test
	void indexCataloguesAndOpenAnswerWhatTheServerHolds(@TempDir Path dir) throws Exception {
		StandInGame game = EditorGames.start(dir, SHARED, "editor");
		// Asks for the id index; one tick delivers the reply before the lists are read.
		ClientGraphs.refreshIndex();
		game.tick(1);
		assertEquals(List.of("ed:gather", "ed:hunt"), ClientGraphs.questIds());
		assertEquals(List.of("ed:hello"), ours(ClientGraphs.dialogueIds()));

		for (String kind : Catalogue.KINDS) {
			ClientCatalogue.get(kind);
		}
		// An unknown list name is requested too. It is answered as ready and empty instead of
		// being left pending.
		ClientCatalogue.get("no_such_list");
		game.tick(1);
		for (String kind : Catalogue.KINDS) {
			// images are the client's own resources, not a server list
			assertTrue(kind.equals(Catalogue.IMAGE) || ClientCatalogue.ready(kind), kind);
		}
		assertEquals(List.of("ed:zombies"), ours(ClientCatalogue.get("errand")));
		assertEquals(List.of("ed:hello#start"), ours(ClientCatalogue.get("dialogue_entry")));
		assertEquals(List.of("ed:start"), ClientCatalogue.get("chapter"));
		assertTrue(ClientCatalogue.get("entity").contains("minecraft:zombie"));
		assertTrue(ClientCatalogue.ready("no_such_list") && ClientCatalogue.get("no_such_list").isEmpty());

		String data = "world/datapacks/editor/data/ed/svrquests/";
		// Each row holds a node kind, its id and its file path under the pack's data folder. Each
		// open reply is compared with that file as parsed JSON, so formatting does not matter.
		String[][] nodes = {{"quest", "ed:gather", "quests/gather"}, {"chapter", "ed:start", "chapters/start"},
				{"npc", "ed:elder", "npcs/elder"}, {"dialogue", "ed:hello", "dialogue/hello"},
				{"speaker", "ed:villager", "speakers/villager"}, {"look", "ed:alex", "looks/alex"},
				{"errand", "ed:zombies", "errands/zombies"}};
		for (String[] node : nodes) {
			ClientGraphs.Reply reply = ask(game, then -> ClientGraphs.open(node[0], node[1], then));
			assertTrue(reply.ok(), reply.error());
			assertEquals(JsonParser.parseString(file(dir, data + node[2] + ".json")), JsonParser.parseString(reply.json()));
		}
		// ALL_QUESTS opens every quest at once, as one object keyed by id, which here holds gather
		// and hunt.
		ClientGraphs.Reply all = ask(game, then -> ClientGraphs.open("quest", ClientGraphs.ALL_QUESTS, then));
		var quests = JsonParser.parseString(all.json()).getAsJsonObject();
		assertEquals(JsonParser.parseString(file(dir, data + "quests/hunt.json")), quests.get("ed:hunt"));
		assertEquals(2, quests.size());
		ClientGraphs.Reply missing = ask(game, then -> ClientGraphs.open("dialogue", "ed:nothing", then));
		assertEquals("No such file: ed:nothing", missing.error());
		game.quit();
	}

	@Test
	void saveDeleteRevertAndReloadChangeWhatTheGameUses(@TempDir Path dir) throws Exception {
		StandInGame game = EditorGames.start(dir, SHARED, "editor");
		Path pack = dir.resolve("config/svrquests/editor_pack/data/ed/svrquests/");

		// A save that fails validation returns the error and writes nothing.
		ClientGraphs.Reply bad = ask(game, then -> ClientGraphs.save("errand", "ed:zombies",
				"{\"entity\":\"minecraft:villager\",\"kind\":\"fish\"}", then));
		assertEquals("an errand's \"kind\" is \"hunt\" or \"bring\", not 'fish'", bad.error());
		assertFalse(Files.exists(pack.resolve("errands/zombies.json")));

		assertTrue(ask(game, then -> ClientGraphs.save("dialogue", "ed:hello", HELLO, then)).ok());
		assertTrue(ask(game, then -> ClientGraphs.save("dialogue", "ed:fresh", HELLO, then)).ok());
		assertEquals(HELLO, Files.readString(pack.resolve("dialogue/hello.json")));
		assertEquals(List.of("ed:fresh", "ed:hello"), ours(ClientGraphs.dialogueIds()));
		game.run("/svrquests dialogue open ed:hello");
		assertTrue(game.run("screen").contains("Changed."));

		// Bad Id fails on its own, while the two valid ids are still deleted. hello also ships in
		// the world's editor datapack, so it gets a marker; fresh existed only in the editor pack,
		// so its file is removed.
		ClientGraphs.Reply deleted = ask(game, then -> ClientGraphs.delete("dialogue", List.of("ed:hello", "ed:fresh", "Bad Id"), then));
		assertEquals(2, deleted.count());
		assertEquals("Could not delete: Bad Id", deleted.error());
		assertTrue(Files.readString(pack.resolve("dialogue/hello.json")).contains("\"_deleted\": true"), "shipped in another pack: a marker");
		assertFalse(Files.exists(pack.resolve("dialogue/fresh.json")), "only in the editor pack: removed");
		assertEquals(List.of(), ours(ClientGraphs.dialogueIds()));

		// Reverting hello drops the editor copy, so the shipped line shows again.
		assertEquals(1, ask(game, then -> ClientGraphs.revert("dialogue", "ed:hello", then)).count());
		assertEquals(List.of("ed:hello"), ours(ClientGraphs.dialogueIds()));
		game.run("/svrquests dialogue open ed:hello");
		assertTrue(game.run("screen").contains("Hello there."));
		assertEquals("reload", ask(game, ClientGraphs::reload).action());

		// At level 0 the same save is refused, and no file appears in the editor pack.
		game.player.setPermissionLevel(0);
		ClientGraphs.Reply refused = ask(game, then -> ClientGraphs.save("dialogue", "ed:hello", HELLO, then));
		assertEquals("You need permission level 2 to edit quest and dialogue files.", refused.error());
		assertFalse(Files.exists(pack.resolve("dialogue/hello.json")));
		game.quit();
	}

	@Test
	void theWholeQuestGraphIsSavedOnlyWhenEveryQuestPassesAndDropsTheQuestsLeftOut(@TempDir Path dir) throws Exception {
		StandInGame game = EditorGames.start(dir, SHARED, "editor");
		Path quests = dir.resolve("config/svrquests/editor_pack/data/ed/svrquests/quests");
		String gather = "\"ed:gather\":{\"title\":\"Gather more\",\"tasks\":[{\"type\":\"svrquests:collect_item\",\"item\":\"minecraft:apple\",\"count\":3}]}";

		// The whole-graph save checks each quest before anything is written. ed:new has no tasks,
		// so the error is prefixed with its id, and the quests folder is never created.
		ClientGraphs.Reply bad = ask(game, then -> ClientGraphs.save("quest", ClientGraphs.ALL_QUESTS,
				"{" + gather + ",\"ed:new\":{\"title\":\"Empty\",\"tasks\":[]}}", then));
		assertTrue(bad.error().startsWith("ed:new: "), bad.error());
		assertFalse(Files.exists(quests), "nothing written");

		// Saving only gather marks hunt, which the object left out, as deleted, so one quest stays
		// loaded.
		assertTrue(ask(game, then -> ClientGraphs.save("quest", ClientGraphs.ALL_QUESTS, "{" + gather + "}", then)).ok());
		String list = game.run("/svrquests list");
		assertTrue(list.contains("Loaded quests: 1") && list.contains("ed:gather"), list);
		assertTrue(Files.readString(quests.resolve("hunt.json")).contains("_deleted"));

		// Reverting the whole graph removes both editor files, which brings back the two shipped
		// quests.
		assertEquals(2, ask(game, then -> ClientGraphs.revert("quest", ClientGraphs.ALL_QUESTS, then)).count());
		assertTrue(game.run("/svrquests list").contains("Loaded quests: 2"));
		game.quit();
	}

	/** The test pack's ids, without the built-in villagers pack's. */
	private static List<String> ours(List<String> ids) {
		return ids.stream().filter(id -> id.startsWith("ed:")).toList();
	}
}
