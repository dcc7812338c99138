/*
 * Runs a whole game over the loading datapacks, with an edited quest already in the shared editor
 * pack. It checks the quest list and a started quest's title, then checks that a reload picks up a
 * newly written file and logs the files it skips. The game.dir property points GraphIo.sharedRoot
 * at the temporary folder, so it must be set before GraphIo.sharedRoot is resolved and before the
 * game starts.
 */
package com.garnovel.svrquests.data;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.editor.GraphIo;

import net.minecraft.client.main.StandInGame;

class DataJobsTest {
	/**
	 * JSON tail that gives a quest one trigger task and closes the object; callers open the object
	 * and put their own fields before it.
	 */
	private static final String TRIGGER = "\"tasks\": [{\"type\": \"svrquests:trigger\", \"trigger\": \"ld:go\"}]}";

	@Test
	void packsOverlayTheEditorPackSkipBadFilesAndReloadPicksUpChanges(@TempDir Path dir) throws Exception {
		// The shared pack of this run folder, which the start reads.
		System.setProperty("game.dir", dir.toString());
		Path edited = GraphIo.sharedRoot().resolve("data/ld/svrquests/quests/keep.json");
		Files.createDirectories(edited.getParent());
		Files.writeString(edited, "{\"title\": \"Keep edited\", \"chapter\": \"ld:main\", " + TRIGGER);
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		StandInGame game = null;
		try {
			game = Games.start(dir, "loading", "loading_over");
			String list = game.run("/svrquests list");
			// Exactly one quest loads, the shared edit of keep, and ld:gone must not be listed.
			assertTrue(list.contains("Loaded quests: 1") && list.contains("ld:keep"), list);
			assertFalse(list.contains("ld:gone"), list);
			game.run("/svrquests start ld:keep");
			String status = game.run("/svrquests status");
			assertTrue(status.contains("Keep edited"), status);

			// The file is written after the start, so only the reload can load it; the count going
			// from 1 to 2 shows the reload read the pack again.
			Files.writeString(dir.resolve("world/datapacks/loading/data/ld/svrquests/quests/extra.json"),
					"{\"title\": \"Extra\", " + TRIGGER);
			// Standard error is captured only around the reload, which is where the skip messages
			// for the broken and bad-type files are logged. The old stream is put back straight
			// after, and again in finally, so a failed assertion never leaves it redirected.
			System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
			game.run("/svrquests reload");
			System.setErr(err);
			list = game.run("/svrquests list");
			assertTrue(list.contains("Loaded quests: 2") && list.contains("ld:extra"), list);
			String logged = log.toString(StandardCharsets.UTF_8);
			assertTrue(logged.contains("Skipping quest ld:broken") && logged.contains("Skipping quest ld:bad_type"), logged);
		} finally {
			System.setErr(err);
			if (game != null) game.quit();
		}
	}
}
