/*
 * Checks that the five bridge task types and five condition types stay unregistered until the mods
 * are named in the game.mods property and GarnovelBridges.registerAll runs, and that registered
 * types then read each mod's state. Conditions parsed from JSON are tested on the player before
 * and after setting level, region level, tier, a dungeon clear and an affix, while /svrquests
 * status follows the quest's tasks to completion. The finally block clears the property and the
 * growthology values, since both stay in the JVM after the test.
 */
package com.garnovel.svrquests.compat.garnovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.garnovel.dungeonology.DungeonDifficulty;
import com.garnovel.dungeonology.DungeonologyState;
import com.garnovel.garnovel_affixes.AffixHelper;
import com.garnovel.growthology.api.GrowthologyApi;
import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.condition.QuestCondition;
import com.garnovel.svrquests.quest.task.TaskTypes;
import com.garnovel.worldology.progress.PlayerProgress;
import com.garnovel.worldology.progress.WorldProgressState;
import com.garnovel.worldology.region.RegionTier;

import net.minecraft.client.main.StandInGame;

/** The mod's init ran at the first game of this JVM without game.mods, so the bridges stayed off; they are
 * then registered as the mod's init calls them, with the mods listed as installed. */
class BridgeJobsTest {
	/**
	 * The dungeon task id is dungeonology_clear, while the matching condition id is
	 * dungeonology_cleared.
	 */
	static final List<String> TASKS = List.of("svrquests:growthology_level", "svrquests:worldology_level",
			"svrquests:worldology_tier", "svrquests:dungeonology_clear", "svrquests:affix_held");
	static final List<String> CONDITIONS = List.of("svrquests:growthology_level", "svrquests:worldology_level",
			"svrquests:worldology_tier", "svrquests:dungeonology_cleared", "svrquests:affix_held");

	@Test
	void installedBridgesRegisterTheirTypesAndReadTheModsValues() {
		StandInGame game = Games.start("bridges");
		try {
			assertFalse(GarnovelBridges.present(GarnovelBridges.GROWTHOLOGY));
			TASKS.forEach(type -> assertFalse(TaskTypes.all().containsKey(type), type));
			CONDITIONS.forEach(type -> assertFalse(Conditions.all().containsKey(type), type));
			// With none of these types registered the bridges pack loads no quests; /reload after
			// registering loads them.
			assertTrue(game.run("/svrquests list").contains("Loaded quests: 0"));

			System.setProperty("game.mods", "garnovel_growthology,garnovel_worldology,garnovel_dungeonology,garnovel_affixes");
			GarnovelBridges.registerAll();
			TASKS.forEach(type -> assertTrue(TaskTypes.all().containsKey(type), type));
			CONDITIONS.forEach(type -> assertTrue(Conditions.all().containsKey(type), type));
			game.run("/reload");
			List<QuestCondition> gates = JsonParser.parseString("""
					[{"type": "svrquests:growthology_level", "at_least": 5}, {"type": "svrquests:worldology_level", "at_least": 3},
					 {"type": "svrquests:worldology_tier", "tier": "wilds"}, {"type": "svrquests:dungeonology_cleared", "dungeon": "crypt", "difficulty": "hard"},
					 {"type": "svrquests:affix_held", "affix": "sharp"}]""").getAsJsonArray().asList().stream()
					.map(JsonElement::getAsJsonObject).map(Conditions::parse).toList();
			// Each of the five gates fails on a fresh player.
			assertEquals(List.of(false, false, false, false, false), gates.stream().map(gate -> gate.test(game.player)).toList());

			GrowthologyApi.setTotalLevel(game.player, 5);
			PlayerProgress progress = WorldProgressState.get(game.server).getOrCreate(game.player.method_5667());
			progress.setLevel(2);
			progress.setTier(RegionTier.DEADLY);
			DungeonologyState.get(game.server).setCompletionCount(game.player.method_5667(), "crypt", DungeonDifficulty.HARD, 1);
			game.run("give diamond_sword");
			AffixHelper.addAffix(game.player.method_31548().method_5438(0), "sharp");
			String status = game.run("/svrquests status");
			assertTrue(status.contains("level 5 (5/5)") && status.contains("level 3 (2/3)") && status.contains("hard (1/2)")
					&& status.contains("sharp (1/1)"), status);
			// Level 5 meets at_least 5, level 2 misses at_least 3, the DEADLY tier passes the
			// wilds gate, one hard crypt clear and the sharp sword in slot 0 pass, so only the
			// region level is false.
			assertEquals(List.of(true, false, true, true, true), gates.stream().map(gate -> gate.test(game.player)).toList());
			// Level 3 and a second hard clear meet the two tasks still short, completing the
			// quest.
			progress.setLevel(3);
			DungeonologyState.get(game.server).recordCompletion(game.player.method_5667(), "crypt", DungeonDifficulty.HARD);
			assertTrue(game.run("/svrquests status").contains("Bridges  [COMPLETE]"));
		} finally {
			// Clears the property and the growthology level so they don't carry into later tests
			// in this JVM.
			System.clearProperty("game.mods");
			GrowthologyApi.clear();
			game.quit();
		}
	}
}
