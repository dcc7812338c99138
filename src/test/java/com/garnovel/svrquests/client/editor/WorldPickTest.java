package com.garnovel.svrquests.client.editor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garnovel.svrquests.client.screen.Ui;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3965;
import net.minecraft.client.main.StandInGame;

class WorldPickTest {
	/**
	 * A mouse button press in the game window, as client/mixin/MouseButtonMixin sees it at the head of
	 * Mouse.onMouseButton (the stand-in applies no mixins): while a pick is on and no screen is open, a
	 * left or right press picks the crosshair's target and the event goes no further.
	 */
	private static String press(StandInGame game) {
		// As in the mixin, a pick only takes the press when no screen is open. Otherwise the press
		// is passed on unchanged.
		if (WorldPick.active() && game.client.field_1755 == null) {
			WorldPick.pickTarget();
		} else {
			game.client.field_1729.method_1601(game.client.method_22683().method_4490(), 0, 1, 0);
		}
		// One tick lets the pick's HUD line show in the returned output.
		return game.run("tick");
	}

	@Test
	void theCardShowsAndTheNextClickPicksWhatTheCrosshairTargets(@TempDir Path dir) {
		StandInGame game = Ui.startWorldScoped(dir);
		try {
			Ui.openEditor(game);
			Ui.click(game, "Edit quests");
			Ui.click(game, "First");
			game.run("press enter");
			Ui.click(game, "Objectives");
			// The tab's own button opens the objectives list.
			game.run("click 100 56");
			Ui.click(game, "Edit");
			assertTrue(Ui.click(game, "Detect").contains("[hud] Click a mob (Esc to cancel)"));
			assertTrue(Ui.screen(game).contains("(none)"));

			// With no target the pick reports nothing under it and stays on, as the next press
			// shows.
			game.client.setTarget(null);
			assertTrue(press(game).contains("[hud] Nothing under the crosshair."));
			class_2338 below = game.player.method_24515().method_10074();
			// Aims at the centre of the top face (y + 1.0) of the block under the player. A mob
			// pick refuses a block.
			game.client.field_1765 = new class_3965(new class_243(below.method_10263() + 0.5, below.method_10264() + 1.0, below.method_10260() + 0.5), class_2350.field_11036, below, false);
			assertTrue(press(game).contains("[hud] That is not the right kind of thing."));

			// Escape opens the pause menu, which drops the pick and goes back to the form unchanged.
			game.run("press escape");
			String form = Ui.screen(game);
			// The form still holds the earlier zombie, so the refused targets changed nothing.
			assertTrue(form.contains("EntryEditScreen") && form.contains("minecraft:zombie") && !WorldPick.active(), form);

			Ui.click(game, "Detect");
			// The cow must be in the world before it can be set as the target.
			game.run("interact cow");
			class_1297 cow = game.player.method_51469().entityList().stream()
					.filter(e -> e.method_5864() == class_1299.COW).findFirst().orElseThrow();
			game.client.setTarget(cow);
			press(game);
			form = Ui.screen(game);
			assertTrue(form.contains("EntryEditScreen") && form.contains("minecraft:cow"), form);
		} finally {
			Ui.quit(game);
		}
	}
}
