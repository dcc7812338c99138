package com.garnovel.svrquests.client.screen;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Path;

import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.ServerConfig;

import net.minecraft.class_332;
import net.minecraft.client.main.StandInGame;

/** Clicks what a screen shows by its drawn text, as a player finds a button by its label. */
public final class Ui {
	private Ui() {}

	/** Clicks the middle of the first drawn text equal to the label (else the first starting with it). */
	public static String click(StandInGame game, String label) {
		return click(game, label, 0);
	}

	/** Clicks dx pixels right of the label's middle (negative: left of it). */
	public static String click(StandInGame game, String label, int dx) {
		return click(game, label, dx, 1);
	}

	/** Clicks the nth (from 1, in reading order) drawn text equal to the label. */
	public static String click(StandInGame game, String label, int dx, int nth) {
		class_332.DrawnText hit = null;
		for (class_332.DrawnText text : game.client.renderScreen().inReadingOrder()) {
			// Short-circuit means nth only counts down on exact matches.
			if (text.text().equals(label) && --nth == 0) {
				hit = text;
				break;
			}
			// The first prefix match is a fallback; a later exact nth match still replaces it.
			if (hit == null && text.text().startsWith(label)) hit = text;
		}
		if (hit == null) fail("No '" + label + "' on " + game.run("screen"));
		// Text at x 100, 40 wide: dx 0 clicks 120, dx -10 clicks 90; y plus 4 falls inside the
		// line.
		return game.run("click " + (dx < 0 ? hit.x() + dx : hit.x() + hit.width() / 2 + dx) + " " + (hit.y() + 4));
	}

	/** The first drawn text equal to the label, or null. */
	public static class_332.DrawnText find(StandInGame game, String label) {
		for (class_332.DrawnText text : game.client.renderScreen().inReadingOrder()) {
			if (text.text().equals(label)) return text;
		}
		return null;
	}

	/** The open screen's name and text, as the `screen` verb prints it. */
	public static String screen(StandInGame game) {
		return game.run("screen");
	}

	/** Starts a game on the "editing" pack whose editor writes into the world's own pack. */
	public static StandInGame startWorldScoped(Path dir) {
		StandInGame game = Games.start(dir, "editing");
		// Set once the game has started, which reads the config file.
		ServerConfig.get().editor.scope = "world";
		return game;
	}

	public static void quit(StandInGame game) {
		game.quit();
		// The config object outlives the game, so the next test must see the shared scope again.
		ServerConfig.get().editor.scope = "shared";
	}

	/** Opens the editor as an operator does: the journal, then its footer button. */
	public static void openEditor(StandInGame game) {
		game.run("key journal");
		click(game, "Editor");
	}
}
