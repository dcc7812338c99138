package com.garnovel.svrquests.editor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.client.editor.ClientGraphs;

import net.minecraft.client.main.StandInGame;

/** Starts a game for the editor's tests and asks the server as the editor does. */
public final class EditorGames {
	private EditorGames() {}

	/** Writes the server config for this run folder, then starts the game, which reads it. */
	public static StandInGame start(Path dir, String config, String... datapacks) {
		try {
			// A fresh run folder has no config folder yet.
			Files.createDirectories(dir.resolve("config"));
			Files.writeString(dir.resolve("config/svrquests-server.json"), config);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return Games.start(dir, datapacks);
	}

	/** Sends one editor request through ClientGraphs and returns the reply the client handled. */
	public static ClientGraphs.Reply ask(StandInGame game, Consumer<Consumer<ClientGraphs.Reply>> request) {
		// The reply only arrives through the callback; one tick lets the server answer and the
		// client handle it, and null comes back if nothing arrived in that tick.
		AtomicReference<ClientGraphs.Reply> reply = new AtomicReference<>();
		request.accept(reply::set);
		game.tick(1);
		return reply.get();
	}
}
