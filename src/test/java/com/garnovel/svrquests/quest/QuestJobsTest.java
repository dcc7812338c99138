/*
 * Runs whole games through the quest system, issuing the text commands a player or operator would
 * and reading their printed feedback. Each test starts a game from a named content set and drives
 * it with run lines, ActionPayloads sent through ClientPlayNetworking and direct Stations calls.
 * It then checks status text, held item counts and field_7495. quit sits in finally so a failed
 * assertion still stops the game. The last test starts in a temporary directory, quits, and starts
 * again from that directory to check what was kept.
 */
package com.garnovel.svrquests.quest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.combat.Tally;
import com.garnovel.svrquests.net.SvrQuestsNetworking.ActionPayload;
import com.garnovel.svrquests.quest.task.Stations;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_7923;
import net.minecraft.client.main.StandInGame;

class QuestJobsTest {
	/**
	 * Checks each part in turn; the supplier builds the failure message only when one is missing,
	 * showing that part and the whole printed text.
	 */
	private static void assertSays(String printed, String... parts) {
		for (String part : parts) assertTrue(printed.contains(part), () -> "no '" + part + "' in:\n" + printed);
	}

	@Test
	void startingAutostartsAndRefusesWithTheReason() {
		StandInGame game = Games.start("starting");
		try {
			// Auto is active before any start command is issued.
			assertSays(game.run("/svrquests status"), "Auto  [ACTIVE]");
			assertSays(game.run("/svrquests start st:after"), "Cannot start After auto: Finish first: Auto");
			assertSays(game.run("/svrquests start st:late"), "The chapter Late chapter is still locked.");
			assertSays(game.run("/svrquests start st:rich"), "Cannot start Rich: You don't meet the requirements yet.");
			assertSays(game.run("/svrquests start st:left"), "Started Left");
			// Left and Right share a branch, so once Left started, Right is refused with the path
			// already taken.
			assertSays(game.run("/svrquests start st:right"), "Cannot start Right: You already took another path: left.");
			// Firing go finishes Auto, which After auto was waiting on.
			game.run("/svrquests trigger st:go");
			assertSays(game.run("/svrquests start st:after"), "Started After auto");
			// Once a diamond is held, Rich starts where it was refused before.
			game.run("give diamond");
			assertSays(game.run("/svrquests start st:rich"), "Started Rich");
			// The late chapter requires the early one: open only once every quest in it is done.
			assertSays(game.run("/svrquests start st:late"), "The chapter Late chapter is still locked.");
			// A second go finishes what is left of the early chapter, which unlocks Late.
			game.run("/svrquests trigger st:go");
			assertSays(game.run("/svrquests start st:late"), "Started Late");
		} finally {
			game.quit();
		}
	}

	static class_1792 item(String id) {
		// Looks the item up in the item registry by an id such as "minecraft:raw_iron", parsed by
		// method_60654.
		return class_7923.field_41178.method_10223(class_2960.method_60654(id));
	}

	@Test
	void everyTaskTypeProgressesFromItsOwnSourceAndStagesAdvanceInOrder() {
		StandInGame game = Games.start("tasks");
		class_3222 player = game.player;
		try {
			// Each line feeds a different task source: items given, kills, reaching a place,
			// interacting, dialogue, a key press, triggers, using an item and a block, damage
			// dealt and taken, and an effect.
			for (String line : List.of("give oak_log 2", "kill zombie", "kill zombie", "goto 101 64 100", "interact villager",
					"/svrquests dialogue open tk:hello", "press space", "/svrquests trigger tk:bell 3", "give bread", "use bread",
					"useblock lectern", "key key.jump", "attack cow 5", "hurt 3", "/svrquests effect @s svrquests:critical_hit 2")) {
				game.run(line);
			}
			// Grants the advancement minecraft:story/mine_stone straight to the player's tracker,
			// for an advancement task.
			player.method_14236().grant(game.server.method_3851().method_12896(class_2960.method_60654("minecraft:story/mine_stone")));
			// Sends a read action for quest tk:read with argument "0" and value 1, as the client
			// would.
			ClientPlayNetworking.send(new ActionPayload("read", "tk:read", "0", 1));
			// A furnace menu: raw iron in its first slot, then its result taken, as the process mixin reports it.
			class_1703 furnace = class_1703.station(class_3917.FURNACE, 1, player.method_31548());
			player.field_7512 = furnace;
			// Two raw iron go in slot 0 before ten ticks and the ingot appears in slot 2 only
			// afterwards, so the input is seen before the output.
			furnace.field_7761.get(0).setStack(new class_1799(item("minecraft:raw_iron"), 2));
			game.run("tick 10");
			furnace.field_7761.get(2).setStack(new class_1799(item("minecraft:iron_ingot"), 1));
			// The contents are read before the click so that processed can compare them with the
			// contents after it.
			List<class_1799> before = Stations.contents(furnace);
			// The result is copied first, since the click below can change the stack in slot 2.
			class_1799 result = furnace.field_7761.get(2).method_7677().method_7972();
			furnace.method_7593(2, 0, class_1713.field_7790, player);
			Stations.processed(player, furnace, result, before, Stations.contents(furnace));
			Stations.crafted(player, new class_1799(item("minecraft:stick"), 4), 4);

			// Trigger tk:step 3 leaves stage 1 at 3 of 4 for tk:step, with its second part at 1 of
			// 2.
			String staged = game.run("/svrquests trigger tk:step 3") + game.run("/svrquests status");
			assertSays(staged, "Staged  [ACTIVE]  stage 1/2", "tk:step (3/4), part 2 of 2 (1/2)");
			game.run("/svrquests trigger tk:step 2"); // the stage takes one more; the next stage counts from 0
			assertSays(game.run("/svrquests status"), "Staged  [ACTIVE]  stage 2/2", "tk:step (0/1)");
			game.run("/svrquests trigger tk:step");
			String status = game.run("/svrquests status");
			// After the last stage no quest is active and exactly 19 show COMPLETE; split with
			// limit -1 keeps a trailing empty piece, so the piece count minus one equals the
			// occurrences.
			assertTrue(!status.contains("[ACTIVE]") && status.split("\\[COMPLETE\\]", -1).length - 1 == 19, status);
			// The autostarts were taken in the order of their ids.
			List<String> titles = status.lines().filter(l -> l.contains("  [COMPLETE]"))
					.map(l -> l.substring("[feedback] ".length(), l.indexOf("  [")).toLowerCase()).toList();
			// Each title is cut from after the "[feedback] " prefix up to the first "  ["; the
			// lowercased list must already be in sorted order.
			assertTrue(titles.equals(titles.stream().sorted().toList()), titles::toString);
		} finally {
			game.quit();
		}
	}

	static int held(class_3222 player, String id) {
		// Sums the counts of every inventory slot whose stack matches the item, so an item spread
		// over several stacks is counted in full.
		int count = 0;
		for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
			class_1799 stack = player.method_31548().method_5438(slot);
			if (stack.method_31574(item(id))) count += stack.method_7947();
		}
		return count;
	}

	static void act(String action, String quest, String argument, int value) {
		// Sends an ActionPayload with action name, quest id, argument and value, as the client
		// would.
		ClientPlayNetworking.send(new ActionPayload(action, quest, argument, value));
	}

	@Test
	void claimingPaysEveryRewardKindAndStageRewardsRunOnce() {
		StandInGame game = Games.start("rewards");
		class_3222 player = game.player;
		try {
			game.run("/svrquests trigger rw:a");
			int xp = player.field_7495;
			// Claiming rw:items must give 70 ender pearls, 3 emeralds and raise field_7495 by 15
			// over the value read just before.
			act("claim", "rw:items", "", 0);
			game.run("tick 10");
			assertTrue(held(player, "minecraft:ender_pearl") == 70 && held(player, "minecraft:emerald") == 3
					&& player.field_7495 == xp + 15, () -> "pearls " + held(player, "minecraft:ender_pearl"));
			assertSays(game.run("/svrquests status"), "Items  [CLAIMED]", "Paid  [COMPLETE]");

			game.run("/svrquests trigger rw:b");
			act("claim", "rw:pick", "", 0); // refused until a reward is picked
			assertTrue(held(player, "minecraft:diamond") == 0);
			// Choosing the prize pays it at once: two diamonds arrive with no further claim.
			act("choose_reward", "rw:pick", "prize", 0);
			assertTrue(held(player, "minecraft:diamond") == 2);

			game.run("/svrquests trigger rw:c"); // auto-claimed once, though its command reward refreshes the book
			assertTrue(held(player, "minecraft:apple") == 1);

			// With 5 sticks held, claiming rw:consume leaves 2, so it takes 3 and gives one bread.
			game.run("give stick 5");
			act("claim", "rw:consume", "", 0);
			assertTrue(held(player, "minecraft:stick") == 2 && held(player, "minecraft:bread") == 1);

			xp = player.field_7495;
			// Two rw:s triggers and 20 ticks pay one gold ingot, one coal, one flint and 7 more
			// field_7495; the stage rewards are not paid a second time.
			game.run("/svrquests trigger rw:s");
			game.run("/svrquests trigger rw:s");
			game.run("tick 20");
			assertTrue(held(player, "minecraft:gold_ingot") == 1 && held(player, "minecraft:coal") == 1
					&& held(player, "minecraft:flint") == 1 && player.field_7495 == xp + 7);
			game.run("/svrquests trigger rw:t"); // the last stage's rewards come with completing it
			// The last stage adds 4 more, for 11 over the value read before rw:s.
			assertTrue(player.field_7495 == xp + 11);
		} finally {
			game.quit();
		}
	}

	@Test
	void repeatableDailyAndNextQuestsComeBackAndFailuresTakeTheirPenalty() throws InterruptedException {
		StandInGame game = Games.start("cycles");
		class_3222 player = game.player;
		try {
			game.run("/svrquests start cy:again");
			game.run("/svrquests trigger cy:r");
			// One trigger claims Again and makes After active; starting Again once more makes it
			// active again.
			assertSays(game.run("/svrquests status"), "Again  [CLAIMED]", "After  [ACTIVE]");
			game.run("/svrquests start cy:again");
			assertSays(game.run("/svrquests status"), "Again  [ACTIVE]");

			game.run("/svrquests trigger cy:d");
			game.run("/svrquests start cy:daily");
			assertSays(game.run("/svrquests status"), "Daily  [CLAIMED]");
			// Reaches into this player's saved quest book; after the claim day is moved back one
			// day, status must report Daily active.
			QuestBook.get(player.method_51469()).of(player.method_5667()).get(class_2960.method_60654("cy:daily"))
					.setClaimedOnDay(QuestBook.today() - 1); // claimed yesterday
			assertSays(game.run("/svrquests status"), "Daily  [ACTIVE]");

			game.run("give stick 5");
			game.run("/svrquests start cy:timed");
			// Sleeps just over a second of wall time so the timed quest fails; the failure takes 2
			// of the 5 sticks held.
			Thread.sleep(1100);
			assertSays(game.run("/svrquests status"), "Timed  [FAILED]");
			assertTrue(held(player, "minecraft:stick") == 3);

			// field_7495 is checked at the end, where it must read 6 after the guarded quest's
			// failure.
			player.method_7255(10);
			game.run("/svrquests start cy:guarded");
			game.run("give diamond");
			// Receiving a diamond fails Guarded.
			assertSays(game.run("/svrquests status"), "Guarded  [FAILED]");
			for (int slot = 0; slot < player.method_31548().method_5439(); slot++) { // the diamond is put away
				if (player.method_31548().method_5438(slot).method_31574(item("minecraft:diamond"))) player.method_31548().method_5438(slot).method_7934(1);
			}
			// With the diamond put away, Guarded starts again and is active.
			assertSays(game.run("/svrquests start cy:guarded") + game.run("/svrquests status"), "Guarded  [ACTIVE]");
			assertTrue(player.field_7495 == 6);
		} finally {
			game.quit();
		}
	}

	@Test
	void progressBranchesAndTheCombatTallySurviveARestart(@TempDir Path dir) {
		// Both content sets load into dir, so the progress of each is kept there.
		StandInGame game = Games.start(dir, "starting", "tasks");
		try {
			game.run("/svrquests trigger tk:bell 2");
			game.run("/svrquests start st:left");
			game.run("attack cow 3");
		} finally {
			game.quit();
		}
		// Starting from dir alone must bring back the bell at 2 of 3, the 3 of 5 damage, the road
		// branch set to left, and 3.0 dealt in the Tally.
		StandInGame again = Games.start(dir);
		try {
			assertSays(again.run("/svrquests status"), "tk:bell (2/3)", "Deal 3/5 damage", "branch road = left");
			assertSays(again.run("/svrquests start st:right"), "You already took another path: left.");
			assertTrue(Tally.get(again.server).get(again.player.method_5667(), "dealt") == 3.0);
		} finally {
			again.quit();
		}
	}
}
