/*
 * Checks how the folk pack's NPCs are drawn and marked on the client. An NPC gets NpcRenderer and
 * a giver mark, which goes from ! to ? once its errand is done. A mob given a look gets a
 * LookRenderer, and the NpcEntity from look.standIn carries the look's texture. The look is
 * dropped once the mob leaves the world. Further cases cover player-skin textures, and a renderer
 * registered for the look's type must be handed an entity in the current world on each join.
 */
package com.garnovel.svrquests.client.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.garnovel.svrquests.Games;
import com.garnovel.svrquests.client.ClientQuests;
import com.garnovel.svrquests.npc.NpcEntity;
import com.garnovel.svrquests.npc.SvrQuestsNpcs;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.ItemEntity;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7923;
import net.minecraft.class_897;
import net.minecraft.client.main.StandInGame;

class NpcLooksTest {
	/**
	 * Returns the first loaded entity whose type, mapped through class_7923.field_41177, prints as
	 * the given id string; orElseThrow fails the test when none is found.
	 */
	static class_1297 nearest(StandInGame game, String type) {
		return game.player.method_51469().entityList().stream()
				.filter(e -> class_7923.field_41177.method_10221(e.method_5864()).toString().equals(type))
				.findFirst().orElseThrow();
	}

	@Test
	void npcsDrawWithTheirRendererAndMarkAndLooksLastWhileTheirEntityIsLoaded() {
		StandInGame game = Games.start("folk");
		assertNotNull(EntityModelLayerRegistry.get(NpcRenderer.SLIM).createModelData());
		game.run("/svrquests npc spawn f:smith");
		NpcEntity smith = (NpcEntity) nearest(game, "svrquests:npc");
		class_2960 id = smith.definitionId();
		assertEquals("!", ClientQuests.giverMark(id));
		var renderer = game.client.method_1561().method_3953(smith);
		assertTrue(renderer instanceof NpcRenderer, String.valueOf(renderer));
		// The draw goes to an empty buffer source, so nothing is kept; the test only needs the
		// dispatcher to run NpcRenderer without throwing.
		game.client.method_1561().method_3954(smith, 0, 0, 0, 0F, 1F, new class_4587(), class_4597.EMPTY, 0xF000F0);

		// Giving dirt first means the errand's objective is already met when the dialogue starts
		// it.
		game.run("give dirt");
		game.run("interact svrquests:npc");
		game.run("press 1"); // yes: the errand starts and is complete at once
		assertEquals("?", ClientQuests.giverMark(id));

		game.run("interact zombie");
		class_1297 zombie = nearest(game, "minecraft:zombie");
		var look = ClientLooks.look(zombie);
		// A null look is turned into a failed equality here rather than a NullPointerException.
		assertEquals("f:textures/pale.png", look == null ? null : look.definition.texture().toString());
		var looked = ClientLooks.rendererFor(zombie); // what the dispatcher's mixin hands out
		assertTrue(looked instanceof LookRenderer);
		// It draws the look's stand-in NPC with the NPC renderer (posing it needs the limb accessor mixin,
		// which the stand-in game does not apply).
		NpcEntity stand = look.standIn(zombie.method_37908());
		assertEquals("f:textures/pale.png", stand.textureId().toString());
		assertTrue(game.client.method_1561().method_3953(stand) instanceof NpcRenderer);
		// A look lasts only while its entity is loaded, so once the zombie is killed and gone, the
		// same reference must give null.
		game.run("attack zombie 100");
		game.run("tick 20"); // the dead zombie leaves the world
		assertNull(ClientLooks.look(zombie));
		game.quit();
	}

	@Test
	void anNpcWearingAPlayersSkinDrawsItOnlyWhenThatPlayerIsOnTheTabList() {
		StandInGame game = Games.start("folk");
		// Both NPCs are spawned into one world. The checks expect steve.png as twin's texture and
		// the pack's pale.png as stranger's.
		game.run("/svrquests npc spawn f:twin");
		game.run("/svrquests npc spawn f:stranger");
		NpcEntity twin = npc(game, "f:twin");
		NpcRenderer renderer = (NpcRenderer) game.client.method_1561().method_3953(twin);
		assertEquals("minecraft:textures/entity/player/wide/steve.png", renderer.method_3931(twin).toString());
		assertEquals("f:textures/pale.png", renderer.method_3931(npc(game, "f:stranger")).toString());
		game.quit();
	}

	@Test
	void anNpcDrawnAsAnotherEntityIsDrawnInTheWorldJoinedLast() {
		// The look's type gets a renderer that notes the world of the stand-in it is handed.
		List<class_1937> drawnIn = new ArrayList<>();
		// Registered once, before either game starts, so both joins below use this renderer; it
		// draws nothing, records the world of each entity passed to method_3936, and returns null
		// from method_3931.
		EntityRendererRegistry.register(class_1299.ITEM, context -> new class_897<ItemEntity>(context) {
			@Override
			public void method_3936(ItemEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 consumers, int light) {
				drawnIn.add(entity.method_37908());
			}

			@Override
			public class_2960 method_3931(ItemEntity entity) {
				return null;
			}
		});
		for (int join = 0; join < 2; join++) { // the same renderer draws the NPC in each world joined
			StandInGame game = Games.start("folk");
			game.run("/svrquests npc spawn f:parcel");
			NpcEntity parcel = npc(game, "f:parcel");
			game.client.method_1561().method_3954(parcel, 0, 0, 0, 0F, 1F, new class_4587(), class_4597.EMPTY, 0xF000F0);
			// Index join is the entity drawn in this round, so the second round fails if the draw
			// is still handed an entity from the first round's world.
			assertSame(parcel.method_37908(), drawnIn.get(join));
			game.quit();
		}
	}

	/**
	 * Returns the loaded NpcEntity whose definition id prints as the given string; throws when
	 * there is none.
	 */
	static NpcEntity npc(StandInGame game, String definition) {
		return game.player.method_51469().entityList().stream()
				.filter(e -> e instanceof NpcEntity npc && npc.definitionId().toString().equals(definition))
				.map(NpcEntity.class::cast).findFirst().orElseThrow();
	}
}
