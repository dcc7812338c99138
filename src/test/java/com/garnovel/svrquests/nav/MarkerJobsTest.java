/*
 * Runs a game to check navigation markers from commands through to the client: fixed markers,
 * markers that follow an entity, removal and listing. It also checks that markers reload after a
 * restart in the same folder.
 */
package com.garnovel.svrquests.nav;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.client.nav.ClientMarkers;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.client.main.StandInGame;

class MarkerJobsTest {
	static List<String> shown() {
		// Each live client marker as key=label@position, sorted so the comparison does not depend
		// on order.
		return ClientMarkers.live().stream().map(m -> m.key + "=" + m.label.getString() + "@" + m.position(1f)).sorted().toList();
	}

	@Test
	void markersReachTheClientFollowTheirEntityAndOutlastARestart(@TempDir Path dir) {
		StandInGame game = Games.start(dir);
		game.run("goto 0 64 0");
		game.run("/svrquests marker add home 10 64 20 Home");
		game.run("/svrquests marker add spare 5 64 5");
		game.run("attack pig 1");
		assertTrue(game.run("/svrquests marker follow pet @e[type=minecraft:pig,limit=1] Pet").contains("now follows Pet"));
		class_1297 pig = MarkerStore.find(game.server, MarkerStore.get(game.player.method_51469()).of(game.player.method_5667()).get("pet").follow());
		// The pig is moved to x 30 and ten ticks run, after which the followed marker lists the
		// pig's new position.
		pig.teleportTo(pig.method_37908(), 30, 64, 0);
		game.run("tick 10");
		assertTrue(game.run("/svrquests marker remove spare").contains("Removed marker spare"));
		String list = game.run("/svrquests marker list");
		assertTrue(list.contains("home  minecraft:overworld  10.0 64.0 20.0  Home") && !list.contains("spare")
				&& list.contains("pet  minecraft:overworld  30.0 64.0 0.0  Pet  (following)"), list);
		game.quit();

		StandInGame again = Games.start(dir);
		again.run("goto 0 64 0");
		// After the restart, both markers come back with custom/ in front of their keys, and the
		// pet marker sits where it last followed.
		assertEquals(List.of("custom/home=Home@" + new class_243(10, 64, 20), "custom/pet=Pet@" + new class_243(30, 64, 0)), shown());
		assertTrue(again.run("/svrquests marker clear").contains("Cleared 2 marker(s)"));
		assertEquals(List.of(), shown());
		again.quit();
	}
}
