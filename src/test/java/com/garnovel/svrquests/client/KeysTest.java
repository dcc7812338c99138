/*
 * Checks two key paths with the keys pack. The markers key hides waypoint markers and then shows
 * them again, each time with an action-bar message. A quest watching the jump binding counts both
 * the key command and a space press toward its total of 2.
 */
package com.garnovel.svrquests.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;

import net.minecraft.client.main.StandInGame;

class KeysTest {
	@Test
	void theMarkersKeyTogglesAndAWatchedKeyCounts() {
		StandInGame game = Games.start("keys");
		game.run("/svrquests marker add home 0 64 20 \"Home\"");
		String off = game.run("key markers");
		assertTrue(off.contains("[action bar] Waypoint markers hidden") && !off.contains("Home"), off);
		String on = game.run("key markers");
		assertTrue(on.contains("[action bar] Waypoint markers shown") && on.contains("[hud] Home"), on);

		game.run("/svrquests start k:jump");
		// The key command counts once, giving 1/2; the space press is the second count and
		// completes the quest.
		assertTrue(game.run("key jump").contains("(1/2)"));
		game.run("press space"); // the key the jump binding is bound to
		String status = game.run("/svrquests status");
		game.quit();
		assertTrue(status.contains("Jump  [COMPLETE]"), status);
	}
}
