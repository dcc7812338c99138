/*
 * Checks that combat feeds the talk:fight quest: an attack, damage taken, an effect applied to the
 * zombie and to the player, an effect granted by command, and a critical hit, with status read
 * between steps.
 */
package com.garnovel.svrquests.combat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.client.main.StandInGame;

class CombatJobsTest {
	@Test
	void damageDealtAndTakenEffectsAndCriticalsFeedTheQuest() {
		StandInGame game = Games.start("talk");
		game.run("/svrquests start talk:fight");
		game.run("attack zombie 10");
		game.run("hurt 5");
		// Takes the first class_1309 entity other than the player, the zombie the attack command
		// put in the world.
		class_1309 zombie = (class_1309) game.player.method_51469().entityList().stream()
				.filter(e -> e != game.player && e instanceof class_1309).findFirst().orElseThrow();
		// What the status-effect mixin and the crit mixin call (the stand-in game applies no mixins).
		CombatTally.onEffectApplied(zombie, new class_1293(class_1294.POISON, 100), game.player);
		CombatTally.onEffectApplied(game.player, new class_1293(class_1294.POISON, 100), game.player);
		String one = game.run("/svrquests status");
		// At this point the quest stands at 1 of 2 and stays active; the poison command and the
		// critical hit then complete it.
		assertTrue(one.contains("(1/2)") && one.contains("ACTIVE"), one);
		game.run("/svrquests effect @s minecraft:poison");
		CombatTally.onVanillaCritical(game.player, zombie);
		String status = game.run("/svrquests status");
		assertTrue(status.contains("Fight  [COMPLETE]"), status);
		game.quit();
	}
}
