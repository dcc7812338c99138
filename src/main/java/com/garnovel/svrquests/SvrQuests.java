package com.garnovel.svrquests;

import com.garnovel.svrquests.combat.CombatTally;
import com.garnovel.svrquests.command.SvrQuestsCommands;
import com.garnovel.svrquests.compat.garnovel.GarnovelBridges;
import com.garnovel.svrquests.data.ChapterLoader;
import com.garnovel.svrquests.data.DataFiles;
import com.garnovel.svrquests.data.QuestLoader;
import com.garnovel.svrquests.dialogue.AutoDialogues;
import com.garnovel.svrquests.dialogue.DialogueLoader;
import com.garnovel.svrquests.dialogue.DialogueManager;
import com.garnovel.svrquests.editor.GraphIo;
import com.garnovel.svrquests.nav.MarkerStore;
import com.garnovel.svrquests.net.SvrQuestsNetworking;
import com.garnovel.svrquests.npc.NpcAnchors;
import com.garnovel.svrquests.npc.NpcEntity;
import com.garnovel.svrquests.npc.NpcLoader;
import com.garnovel.svrquests.npc.SvrQuestsNpcs;
import com.garnovel.svrquests.quest.QuestBook;
import com.garnovel.svrquests.villager.ErrandBook;
import com.garnovel.svrquests.villager.ErrandLoader;
import com.garnovel.svrquests.villager.HomeBiome;
import com.garnovel.svrquests.villager.LookLoader;
import com.garnovel.svrquests.villager.LookSync;
import com.garnovel.svrquests.villager.SpeakerLoader;
import com.garnovel.svrquests.villager.SpeakerMarks;
import com.garnovel.svrquests.villager.VillagerActions;
import com.garnovel.svrquests.villager.VillagerConditions;
import com.garnovel.svrquests.villager.VillagerTalk;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SVR Quests server entrypoint: wires every event the mod reacts to.
 *
 * <p>Kills are credited by reading the killer off the dying entity's damage
 * source.
 */
public final class SvrQuests implements ModInitializer {
	public static final String MOD_ID = "svrquests";
	public static final Logger LOGGER = LoggerFactory.getLogger("SvrQuests");

	/** The inspection listeners' phase: ahead of the talking phase and the default phase. */
	private static final class_2960 WATCHING = id("watching");

	/** The talking hook's phase: after inspecting, before the default phase. */
	private static final class_2960 TALKING = id("talking");

	/** Quest state is re-derived every 10 ticks (half a second). */
	private static final int POLL_INTERVAL_TICKS = 10;

	/**
	 * Counts every server tick; only its remainder modulo the poll interval matters, so wrapping
	 * past the int range only shifts the phase of the poll.
	 */
	private int tick;

	/**
	 * Who a death is credited to: the attacker first, then the direct source,
	 * then the entity's prime adversary.
	 */
	private static class_3222 credited(class_1309 entity, class_1282 source) {
		// Order matters: an attacker credited through a projectile wins over the projectile
		// itself, and the adversary covers deaths with no player in the source.
		if (source.method_5529() instanceof class_3222 attacker) return attacker;
		if (source.method_5526() instanceof class_3222 dealer) return dealer;
		if (entity.method_6124() instanceof class_3222 adversary) return adversary;
		return null;
	}

	public static class_2960 id(String path) {
		return class_2960.method_60655(MOD_ID, path);
	}

	@Override
	public void onInitialize() {
		// Config is read first so every registration below sees it.
		ServerConfig.load();

		GarnovelBridges.registerAll();
		SvrQuestsNetworking.registerTypes();
		SvrQuestsNetworking.registerServerHandlers();
		SvrQuestsNpcs.register();

		// Each loader is a separate reload listener on the server data side; quests, chapters,
		// NPCs, dialogues, speakers, looks and errands reload together.
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new QuestLoader());
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new ChapterLoader());
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new NpcLoader());
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new DialogueLoader());
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new SpeakerLoader());
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new LookLoader());
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new ErrandLoader());
		LookSync.register();
		SpeakerMarks.register();

		// The built-in villagers pack ships turned on.
		FabricLoader.getInstance().getModContainer(MOD_ID).ifPresent(mod ->
				ResourceManagerHelper.registerBuiltinResourcePack(
						id("villagers"), mod,
						class_2561.method_43471("pack.svrquests.villagers"),
						ResourcePackActivationType.DEFAULT_ENABLED));

		CombatTally.register();
		HomeBiome.init();
		VillagerConditions.register();
		VillagerActions.register();

		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				SvrQuestsCommands.register(dispatcher, registryAccess));

		// The success flag decides how much is redone: only a successful reload pushes fresh state
		// to NPCs, dialogues and players.
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
			if (success) {
				afterReload(server);
			} else {
				// A failed reload only refreshes the operators' catalogue generation.
				SvrQuestsNetworking.sendCatalogueGenerationToOperators(server);
			}
		});

		// The editor pack lives in the server's own world folder, so it has to be
		// read once the server has one.
		ServerLifecycleEvents.SERVER_STARTING.register(server -> {
			// Edits are migrated before the editor pack is read, so the read sees the migrated
			// files.
			GraphIo.migrateWorldEdits(server);
			DataFiles.readEditorPackFrom(GraphIo.packRoot(server).resolve("data"));
		});
		// Shared by every world: read before any server folder exists.
		DataFiles.readGlobalPackFrom(GraphIo.sharedRoot().resolve("data"));
		// Clearing the editor pack on stop keeps one world's edits out of the next server started
		// in the same process.
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> DataFiles.readEditorPackFrom(null));

		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			class_3222 leaving = handler.method_32311();
			// Per-player dialogue and auto-dialogue state is dropped on leave, and quest clocks
			// are paused so time offline is not counted.
			DialogueManager.forget(leaving);
			AutoDialogues.forget(leaving.method_5667());
			var book = QuestBook.get(leaving.method_51469());
			book.pauseClocks(leaving.method_5667());
		});

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			// A joining player gets quests, markers and the graph index at once rather than
			// waiting for the next poll.
			SvrQuestsNetworking.sync(handler.method_32311());
			SvrQuestsNetworking.syncMarkers(handler.method_32311());
			SvrQuestsNetworking.sendGraphIndex(handler.method_32311());
		});

		// Kills are credited from the dead entity (see credited).
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
			// Deaths on a client world are ignored; only the server credits kills.
			if (entity.method_37908().method_8608()) return;
			class_3222 player = credited(entity, damageSource);
			if (player != null) {
				// Both quests and errands count the kill.
				var book = QuestBook.get(player.method_51469());
				book.onKill(player, entity.method_5864());
				ErrandBook.get(player.method_51469()).onKill(player, entity.method_5864());
			}
		});

		// Quest inspection listeners only observe and always pass, so the rest
		// of the item's behaviour still runs.
		UseItemCallback.EVENT.addPhaseOrdering(WATCHING, Event.DEFAULT_PHASE);
		// Only the ordering is declared here; the listener itself is registered further down.
		UseBlockCallback.EVENT.addPhaseOrdering(WATCHING, Event.DEFAULT_PHASE);
		UseEntityCallback.EVENT.addPhaseOrdering(WATCHING, Event.DEFAULT_PHASE);

		// Talking goes after inspecting and before the default phase, so a
		// villager talk runs ahead of other use handlers.
		UseEntityCallback.EVENT.addPhaseOrdering(WATCHING, TALKING);
		UseEntityCallback.EVENT.addPhaseOrdering(TALKING, Event.DEFAULT_PHASE);
		// Whatever VillagerTalk returns decides whether later use handlers still run.
		UseEntityCallback.EVENT.register(TALKING, (player, world, hand, entity, hit) ->
				VillagerTalk.onUse(player, world, hand, entity));

		UseItemCallback.EVENT.register(WATCHING, (player, world, hand) -> {
			if (player instanceof class_3222 serverPlayer) {
				QuestBook.get(serverPlayer.method_51469()).onUseItem(serverPlayer, player.method_5998(hand));
			}
			// Passing with the held stack leaves the item's own use untouched.
			return class_1271.method_22430(player.method_5998(hand));
		});

		UseBlockCallback.EVENT.register(WATCHING, (player, world, hand, hit) -> {
			if (player instanceof class_3222 serverPlayer) {
				QuestBook book = QuestBook.get(serverPlayer.method_51469());
				book.onUseItem(serverPlayer, player.method_5998(hand));
				class_2248 block = world.method_8320(hit.method_17777()).method_26204();
				// The last argument is true only for the main hand, since this callback can fire
				// once per hand.
				book.onUseBlock(serverPlayer, block, player.method_5998(hand), hand == class_1268.field_5808);
			}
			return class_1269.field_5811;
		});

		UseEntityCallback.EVENT.register(WATCHING, (player, world, hand, entity, hit) -> {
			// While a villager hand-over is in progress the use is not counted as item use or
			// talk.
			if (player instanceof class_3222 serverPlayer && !VillagerTalk.handingOver()) {
				QuestBook book = QuestBook.get(serverPlayer.method_51469());
				book.onUseItem(serverPlayer, player.method_5998(hand));
				// NPCs are handled through their dialogue, not the generic talk task.
				if (!(entity instanceof NpcEntity)) {
					// The talk task is matched by the entity type's registry id.
					book.onTalk(serverPlayer, class_7923.field_41177.method_10221(entity.method_5864()));
				}
			}
			return class_1269.field_5811;
		});

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Pre-increment: the first poll runs on the tenth tick, not the first.
			if (++tick % POLL_INTERVAL_TICKS != 0) return;
			for (class_3222 player : server.method_3760().method_14571()) {
				// A player is re-synced only when refresh reports a change, keeping traffic down
				// between changes.
				if (QuestBook.get(player.method_51469()).refresh(player)) {
					SvrQuestsNetworking.sync(player);
				}
				if (MarkerStore.get(player.method_51469()).refreshFollowed(player)) {
					SvrQuestsNetworking.syncMarkers(player);
				}
			}
			// NPC anchors, dialogue speakers, automatic dialogues, looks and
			// speaker marks near players.
			NpcAnchors.tickNearPlayers(server);
			DialogueManager.checkSpeakers(server);
			AutoDialogues.tick(server);
			LookSync.tick(server);
			SpeakerMarks.tick(server);
		});

		LOGGER.info("SVR Quests loaded");
	}

	/**
	 * Everything a successful data-pack reload asks of the running server.
	 */
	public static void afterReload(MinecraftServer server) {
		NpcAnchors.refreshLoaded(server);
		// Open dialogues are closed because their content may have changed with the reload.
		DialogueManager.closeAll(server);
		SvrQuestsNetworking.sendCatalogueGenerationToOperators(server);
		LookSync.sweep(server);
		SvrQuestsNetworking.sendGraphIndexToOperators(server);
		for (class_3222 player : server.method_3760().method_14571()) {
			// Every online player gets a full sync so no one keeps quests from the old data.
			SvrQuestsNetworking.sync(player);
		}
	}
}
