package com.garnovel.svrquests.compat.garnovel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;
import com.garnovel.growthology.api.GrowthologyApi;
import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.condition.QuestCondition;
import com.garnovel.svrquests.quest.task.TaskTypes;

import net.minecraft.client.main.StandInGame;

/** The mod's init ran at the first game of this JVM without game.mods, so the bridges stayed off; they are
 * then registered as the mod's init calls them, with the mods listed as installed. */
class BridgeJobsTest {
	static final List<String> TASKS = List.of("svrquests:growthology_level", "svrquests:worldology_level",
			"svrquests:worldology_tier", "svrquests:dungeonology_clear", "svrquests:affix_held");
	static final List<String> CONDITIONS = List.of("svrquests:growthology_level", "svrquests:worldology_level",
			"svrquests:worldology_tier", "svrquests:dungeonology_cleared", "svrquests:affix_held");

	@Test
	void installedBridgesRegisterTheirTypesAndReadTheModsValues() {
		StandInGame game = Games.start("talk");
		try {
			assertFalse(GarnovelBridges.present(GarnovelBridges.GROWTHOLOGY));
			TASKS.forEach(type -> assertFalse(TaskTypes.all().containsKey(type), type));
			CONDITIONS.forEach(type -> assertFalse(Conditions.all().containsKey(type), type));

			System.setProperty("game.mods", "garnovel_growthology,garnovel_worldology,garnovel_dungeonology,garnovel_affixes");
			GarnovelBridges.registerAll();
			TASKS.forEach(type -> assertTrue(TaskTypes.all().containsKey(type), type));
			CONDITIONS.forEach(type -> assertTrue(Conditions.all().containsKey(type), type));

			QuestCondition grown = Conditions.parse(JsonParser.parseString(
					"{\"type\": \"svrquests:growthology_level\", \"at_least\": 5}").getAsJsonObject());
			assertFalse(grown.test(game.player));
			GrowthologyApi.setTotalLevel(game.player, 5);
			assertTrue(grown.test(game.player));
		} finally {
			System.clearProperty("game.mods");
			GrowthologyApi.clear();
			game.quit();
		}
	}
}
