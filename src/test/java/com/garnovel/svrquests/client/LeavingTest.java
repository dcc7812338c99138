/*
 * Checks that quitting a game clears the client state the server had sent: open dialogue, editor
 * graphs, live markers, mob looks, the quest list and the tracked quest. The assertions made
 * before quit prove that each of these was set, so the ones made after it show that quit cleared
 * them. A next game with another pack must not show the old Errand announcement.
 */
package com.garnovel.svrquests.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.client.dialogue.ClientDialogue;
import com.garnovel.svrquests.client.editor.ClientGraphs;
import com.garnovel.svrquests.client.nav.ClientMarkers;
import com.garnovel.svrquests.client.npc.ClientLooks;

import net.minecraft.class_1297;
import net.minecraft.client.main.StandInGame;

class LeavingTest {
	@Test
	void leavingTheServerForgetsWhatItTaught() {
		StandInGame game = Games.start("folk");
		game.run("/svrquests marker add home 0 64 20 \"Home\"");
		game.run("interact zombie");
		// The zombie reference is kept past quit, so its look can be asked for again after the
		// world it came from is gone.
		class_1297 zombie = game.player.method_51469().entityList().stream()
				.filter(e -> e.method_5864().toString().contains("zombie")).findFirst().orElseThrow();
		game.run("/svrquests start f:errand");
		game.run("/svrquests dialogue open f:offer");
		assertTrue(ClientDialogue.isOpen() && ClientGraphs.available() && !ClientMarkers.live().isEmpty());
		assertNotNull(ClientLooks.look(zombie));
		assertNotNull(ClientQuests.tracked());
		game.quit();

		assertFalse(ClientDialogue.isOpen() || ClientGraphs.available() || !ClientMarkers.live().isEmpty());
		assertTrue(ClientQuests.all().isEmpty() && ClientQuests.tracked() == null);
		assertNull(ClientLooks.look(zombie));
		StandInGame next = Games.start("basics");
		String hud = next.client.renderHud().readingText();
		next.quit();
		assertFalse(hud.contains("Errand"), hud); // no announcement carried over
	}
}
