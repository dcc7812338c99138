/*
 * Drives the talk datapack's dialogue through commands and key presses. It checks the screen text,
 * the items the player holds, quest status and the recorded branch choice. Each test starts its
 * own game and quits it at the end.
 */
package com.garnovel.svrquests.dialogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.client.main.StandInGame;

public class DialogueJobsTest {
	/**
	 * Sums the counts of every inventory slot holding the item with the given id, so stacks split
	 * over several slots add up.
	 */
	public static int count(class_3222 player, String item) {
		int n = 0;
		for (int i = 0; i < player.method_31548().method_5439(); i++) {
			class_1799 stack = player.method_31548().method_5438(i);
			if (stack.method_31574(class_7923.field_41178.method_10223(class_2960.method_60654(item)))) n += stack.method_7947();
		}
		return n;
	}

	@Test
	void repliesMoveThroughEntriesRunTheActionsAndAStageClaimsTheQuest() {
		StandInGame game = Games.start("talk");
		game.player.method_7255(30);
		game.run("/svrquests dialogue open talk:hello");
		String first = game.run("screen");
		assertTrue(first.contains("Guide of Player") && first.contains("Hello Player.") && first.contains("3. Elsewhere"), first);
		assertFalse(first.contains("Diamond"), first);

		// Choosing the first reply runs its actions: bread is given, leaving three held, the Chat
		// quest completes, and the next line is shown.
		game.run("press 1");
		assertEquals(3, count(game.player, "minecraft:bread"));
		assertTrue(game.run("/svrquests status").contains("Chat  [COMPLETE]"));
		assertTrue(game.run("screen").contains("You waved."));
		// Advancing runs the next entry's actions. Two of the three bread are taken, and the North
		// quest becomes active.
		String pay = game.run("press space") + game.run("screen");
		assertTrue(pay.contains("Heavy") && !pay.contains("Never"), pay);
		assertEquals(1, count(game.player, "minecraft:bread"));
		assertTrue(game.run("/svrquests status").contains("North  [ACTIVE]"));
		assertEquals(0, game.player.field_7495);
		game.run("press space");
		assertTrue(game.run("screen").contains("(none)"));

		// Reopened with Chat complete, the dialogue starts at a later stage, which claims the
		// quest and pays two emeralds.
		game.run("/svrquests dialogue open talk:hello");
		assertTrue(game.run("screen").contains("Well done."));
		assertEquals(2, count(game.player, "minecraft:emerald"));
		assertTrue(game.run("/svrquests status").contains("Chat  [CLAIMED]"));

		// The diamond's dialogue does not replace the one already open. It shows only after escape
		// closes the screen and 20 ticks run.
		game.run("give diamond");
		assertTrue(game.run("screen").contains("Well done."));
		game.run("press escape");
		game.run("tick 20");
		assertTrue(game.run("screen").contains("A diamond!"));
		game.run("press space");
		game.run("tick 20");
		assertTrue(game.run("screen").contains("(none)"));
		game.quit();
	}

	@Test
	void choicesFollowTheirConditionsBranchAndHandOver() {
		StandInGame game = Games.start("talk");
		// Damage taken beforehand makes the Hurt choice appear, while Night stays hidden, so
		// choices show only when their conditions hold.
		game.run("hurt 15");
		game.run("/svrquests dialogue open talk:hello");
		game.run("press 2");
		String world = game.run("screen");
		assertTrue(world.contains("1. Day") && world.contains("2. Plains") && world.contains("3. Hurt") && !world.contains("Night"), world);
		assertTrue(game.run("/svrquests status").contains("North  [ACTIVE]"));
		// The second reply has already set the road branch to north and activated North, before
		// any of the listed choices is picked.
		assertEquals("north", com.garnovel.svrquests.quest.QuestBook.get(game.player.method_51469())
				.branchChoice(game.player.method_5667(), "road"));
		game.run("/svrquests dialogue open talk:hello");
		// The third reply hands over to another dialogue.
		game.run("press 3");
		assertTrue(game.run("screen").contains("Another talk."));
		game.quit();
	}
}
