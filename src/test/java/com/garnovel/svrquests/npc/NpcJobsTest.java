/*
 * Drives one game loaded with the "talk" content through NPC behaviour. It lists and counts the
 * anchored guide, completes a meet quest by talking to it, and checks that the guide follows the
 * player. It then spawns a brute that hurts the player after being attacked, clears one NPC, and
 * checks that a second connected player keeps the guide standing. The helper npcs supplies the
 * live NpcEntity list that each check reads.
 */
package com.garnovel.svrquests.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_3222;
import net.minecraft.client.main.StandInGame;

class NpcJobsTest {
	/**
	 * Keeps every entity of the player's world that is an NpcEntity and passes method_5805, in the
	 * world list's order.
	 */
	static List<NpcEntity> npcs(StandInGame game) {
		return game.player.method_51469().entityList().stream()
				.filter(e -> e instanceof NpcEntity && e.method_5805()).map(e -> (NpcEntity) e).toList();
	}

	@Test
	void anchoredNpcsTalkFollowAndEndWhileHostileOnesStrikeBack() {
		StandInGame game = Games.start("talk");
		assertTrue(game.run("/svrquests npc list").contains("talk:guide  \"Guide\"  anchors=1"));
		assertEquals(1, npcs(game).size());
		game.run("/svrquests start talk:meet");
		game.run("give diamond");
		game.run("press escape");
		game.run("interact svrquests:npc");
		assertTrue(game.run("screen").contains("Hello Player."));
		assertTrue(game.run("/svrquests status").contains("Meet  [COMPLETE]"));
		game.run("press escape");

		game.run("goto 12 64 0");
		game.run("tick 100");
		// The player moves to x 12 and 100 ticks pass; the first live NPC's x (field_1352) must
		// then be past 8.
		assertTrue(npcs(game).get(0).method_19538().field_1352 > 8, "the guide follows");

		assertTrue(game.run("/svrquests npc spawn talk:brute").contains("Spawned Brute"));
		float health = game.player.method_6032();
		game.run("attack svrquests:npc 1");
		game.run("tick 40");
		assertTrue(game.player.method_6032() < health, "the brute strikes back");

		game.run("/svrquests start talk:chat");
		game.run("/svrquests complete talk:chat");
		game.run("/svrquests dialogue open talk:hello");
		assertTrue(game.run("/svrquests status").contains("Chat  [CLAIMED]"));
		game.run("tick 40");
		assertTrue(game.run("/svrquests npc clear 64").contains("Removed 1 npc(s)"));

		// A second player who has not ended the guide's life keeps it standing for both.
		game.server.method_3760().onPlayerConnect(new class_3222(game.server, game.server.method_30002(),
				new GameProfile(UUID.randomUUID(), "Other")));
		game.run("tick 20");
		// The guide is captured after 20 ticks and must still be the one and only live NPC 40
		// ticks later, not a newly placed copy.
		NpcEntity guide = npcs(game).get(0);
		game.run("tick 40");
		assertEquals(List.of(guide), npcs(game), "the guide is not taken and placed again");
		game.quit();
	}
}
