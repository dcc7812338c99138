package com.garnovel.svrquests;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import com.garnovel.svrquests.data.DataFiles;
import com.garnovel.svrquests.editor.GraphIo;

import net.minecraft.client.main.StandInGame;

/**
 * Boots the stand-in game for a test on a fresh run folder, with data packs copied from the test
 * resources ({@code datapacks/<name>}) into the world's {@code datapacks/}. The mod's entrypoint runs
 * once per JVM, so each start also reads what that entrypoint reads from the run folder (the server
 * config and the shared editor pack), as a game started in its own process would.
 */
public final class Games {
	private Games() {}

	/**
	 * Each call gets a new temp run folder, so no config, save or pack from another test is seen.
	 */
	public static StandInGame start(String... datapacks) {
		try {
			return start(Files.createTempDirectory("svrquests-game"), datapacks);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Starts (or starts again) the game on this run folder, adding the named packs. */
	public static StandInGame start(Path dir, String... datapacks) {
		for (String pack : datapacks) {
			// Packs land under world/datapacks/<name>. Starting again on the same folder
			// overwrites files of the same name and keeps the rest.
			copy(resource("datapacks/" + pack), dir.resolve("world/datapacks/" + pack));
		}
		// game.dir must be set before ServerConfig.load and GraphIo.sharedRoot, so they read this
		// run folder rather than the first game's.
		System.setProperty("game.dir", dir.toString());
		ServerConfig.load();
		DataFiles.readGlobalPackFrom(GraphIo.sharedRoot().resolve("data"));
		return StandInGame.start(dir);
	}

	/**
	 * Throws NullPointerException when no resource of that name is on the test class path. It only
	 * works for resources that sit as files on disk.
	 */
	public static Path resource(String name) {
		try {
			return Path.of(Games.class.getClassLoader().getResource(name).toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void copy(Path from, Path to) {
		// Files.walk yields the root first and each directory before its contents, so every parent
		// exists before a file is copied into it.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// Resolving the relative path as a string keeps this working when from and to are
				// on different file systems.
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
