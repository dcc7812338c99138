/*
 * Checks the HUD lines produced by the huds pack: the tracker with its countdown and objectives,
 * the marker and its distance, and the open quests panel once Hurry is done. It then sleeps and
 * ticks in a loop, collects everything shown, and checks the order in which the Complete, Accepted
 * and Failed announcements appear.
 */
package com.garnovel.svrquests.client.hud;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;

import net.minecraft.client.main.StandInGame;

class HudTest {
	@Test
	void trackerCountdownMarkersAndAnnouncementsOneAtATimeInOrder() throws InterruptedException {
		StandInGame game = Games.start("huds");
		String started = game.run("/svrquests start h:timed");
		assertTrue(started.contains("[hud] Hurry        2:00\n[hud] ➤ Kill Zombie (0/2)\n[hud] • Collect Dirt (0/1)")
				&& started.contains("[hud] Camp") && started.contains("[hud] 49m"), started);
		String marked = game.run("/svrquests marker add home 0 64 20 \"Home\"");
		assertTrue(marked.contains("Home") && marked.contains("20m"), marked);
		game.run("kill zombie");
		game.run("kill zombie");
		String open = game.run("give dirt");
		assertTrue(open.contains("[hud] Open quests\n[hud] ✔ Hurry"), open);
		assertTrue(game.run("/svrquests start h:quick").contains("[hud] Quick        0:01"));

		// The 16 rounds sleep for about 9.6 seconds of real time in total (16 × 600 ms), well past
		// Quick's 0:01 timer, so Quick fails during the loop; each round also runs 10 ticks.
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			Thread.sleep(600);
			seen.append(game.run("tick 10"));
		}
		game.quit();
		String hud = seen.toString();
		// indexOf finds where each announcement first appears. A missing one gives -1 and fails
		// the check, because complete must be at least 0 and each later index must be larger than
		// the one before.
		int complete = hud.indexOf("Quest Complete\n[hud] Hurry");
		int accepted = hud.indexOf("Quest Accepted\n[hud] Quick");
		int failed = hud.indexOf("Quest Failed\n[hud] Quick");
		assertTrue(complete >= 0 && complete < accepted && accepted < failed, hud);
	}
}
