/*
 * Wires up the client side: the config, the NPC model layers and renderer, three key bindings,
 * network receivers, disconnect cleanup, per-tick work and render hooks. Each receiver hands its
 * decoded payload to a client-side store through the client's execute queue. The tick handler
 * reads the key bindings and the couldEdit flag, and the disconnect handler resets that flag and
 * empties every store.
 */
package com.garnovel.svrquests.client;

import com.garnovel.svrquests.client.config.ClientConfig;
import com.garnovel.svrquests.client.dialogue.ClientDialogue;
import com.garnovel.svrquests.client.editor.ClientCatalogue;
import com.garnovel.svrquests.client.editor.ClientGraphs;
import com.garnovel.svrquests.client.editor.WorldPick;
import com.garnovel.svrquests.client.hud.QuestTrackerHud;
import com.garnovel.svrquests.client.nav.ClientMarkers;
import com.garnovel.svrquests.client.nav.MarkerHud;
import com.garnovel.svrquests.client.nav.WorldProjection;
import com.garnovel.svrquests.client.npc.ClientLooks;
import com.garnovel.svrquests.client.npc.GiverMarks;
import com.garnovel.svrquests.client.npc.NpcRenderer;
import com.garnovel.svrquests.client.screen.DialogueScreen;
import com.garnovel.svrquests.client.screen.QuestJournalScreen;
import com.garnovel.svrquests.client.screen.SvrQuestsConfigScreen;
import com.garnovel.svrquests.nav.StoredMarker;
import com.garnovel.svrquests.net.QuestView;
import com.garnovel.svrquests.net.SvrQuestsNetworking;
import com.garnovel.svrquests.npc.SvrQuestsNpcs;
import com.garnovel.svrquests.villager.LookSync;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5455;
import org.lwjgl.glfw.GLFW;

/** The client: quest knowledge, NPC rendering, and the quest-log keybind. */
@Environment(EnvType.CLIENT)
public final class SvrQuestsClient implements ClientModInitializer {

	/**
	 * These key bindings are assigned once in onInitializeClient and read on every tick, so
	 * registration must come before the first tick.
	 */
	private static class_304 openJournal;
	private static class_304 toggleMarkers;
	private static class_304 settingsKey;
	/**
	 * Holds whether the player had edit permission at the end of the last tick. Comparing against
	 * it makes refreshIndex run once for each change from false to true, and disconnect resets it
	 * so the next session fetches the index again.
	 */
	private static boolean couldEdit;

	@Override
	public void onInitializeClient() {
		// This runs first, so the file stamp that load sets is in place before tickReload starts
		// comparing the file's modified time against it.
		ClientConfig.load();
		WorldPick.register();
		// Two layers differ only in the flag given to modelData: false for WIDE and true for SLIM.
		EntityModelLayerRegistry.registerModelLayer(NpcRenderer.WIDE, () -> NpcRenderer.modelData(false));
		EntityModelLayerRegistry.registerModelLayer(NpcRenderer.SLIM, () -> NpcRenderer.modelData(true));
		EntityRendererRegistry.register(SvrQuestsNpcs.NPC, NpcRenderer::new);

		openJournal = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.svrquests.journal",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_K,
				"category.svrquests"));
		// Journal defaults to K. Markers and settings use GLFW_KEY_UNKNOWN, so they have no key
		// until the player assigns one.
		toggleMarkers = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.svrquests.markers",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_UNKNOWN,
				"category.svrquests"));
		settingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.svrquests.settings",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_UNKNOWN,
				"category.svrquests"));

		ClientPlayNetworking.registerGlobalReceiver(SvrQuestsNetworking.SyncPayload.ID, (payload, context) -> {
			// Both the quest list and the giver marks come from the same NBT and are applied in
			// one queued task, so they update together.
			List<QuestView> views = SvrQuestsNetworking.readSync(payload.nbt());
			class_2487 marks = payload.nbt().method_10562("giverMarks");
			context.client().execute(() -> {
				ClientQuests.accept(views);
				ClientQuests.acceptGiverMarks(marks);
			});
		});
		ClientPlayNetworking.registerGlobalReceiver(SvrQuestsNetworking.MarkersPayload.ID, (payload, context) -> {
			List<StoredMarker> markers = SvrQuestsNetworking.readMarkers(payload.nbt());
			context.client().execute(() -> ClientMarkers.acceptCustom(markers));
		});
		ClientPlayNetworking.registerGlobalReceiver(SvrQuestsNetworking.CataloguePayload.ID, (payload, context) -> {
			context.client().execute(() -> ClientCatalogue.accept(
					payload.kind(), payload.part(), payload.parts(), payload.generation(), payload.joined()));
		});
		ClientPlayNetworking.registerGlobalReceiver(SvrQuestsNetworking.GraphPayload.ID, (payload, context) -> {
			context.client().execute(() -> ClientGraphs.accept(payload));
		});
		ClientPlayNetworking.registerGlobalReceiver(SvrQuestsNetworking.AnnouncePayload.ID, (payload, context) -> {
			// Title and chapter arrive as raw JSON strings and are parsed here.
			context.client().execute(() -> {
				class_2561 title = class_2561.class_2562.method_10877(payload.title(), class_5455.field_40585);
				// A blank chapter becomes null instead of an empty text. A title that parses to
				// null falls back to method_43473. The heading key comes from kind: for example,
				// kind "start" gives "svrquests.announce.start".
				class_2561 chapter = payload.chapter().isEmpty() ? null
						: class_2561.class_2562.method_10877(payload.chapter(), class_5455.field_40585);
				com.garnovel.svrquests.client.hud.AnnouncementHud.show(
						class_2561.method_43471("svrquests.announce." + payload.kind()),
						title == null ? class_2561.method_43473() : title, chapter);
			});
		});

		ClientPlayNetworking.registerGlobalReceiver(SvrQuestsNetworking.DialoguePayload.ID, (payload, context) ->
				context.client().execute(() -> {
					// The screen follows the dialogue state. If the state is open and another
					// screen is showing, a DialogueScreen opens. If the state is closed while a
					// DialogueScreen is showing, that screen is closed. Otherwise nothing changes,
					// so repeated syncs never stack screens.
					ClientDialogue.accept(payload.nbt());
					if (ClientDialogue.isOpen()) {
						if (!(context.client().field_1755 instanceof DialogueScreen)) {
							context.client().method_1507(new DialogueScreen());
						}
					} else if (context.client().field_1755 instanceof DialogueScreen open) {
						open.method_25419();
					}
				}));

		ClientPlayNetworking.registerGlobalReceiver(LookSync.LookPayload.ID, (payload, context) ->
				context.client().execute(() -> ClientLooks.accept(payload.entity(), payload.appearance())));
		// A look is kept only while its entity is loaded.
		ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> ClientLooks.forget(entity.method_5628()));
		ClientPlayNetworking.registerGlobalReceiver(com.garnovel.svrquests.villager.SpeakerMarks.SpeakerMarksPayload.ID,
				(payload, context) -> context.client().execute(() -> GiverMarks.acceptSpeakers(payload.marks())));
		// Speaker marks are drawn after entities, using the camera's position and rotation and the
		// tick delta read with false.
		net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.AFTER_ENTITIES.register(
				context -> GiverMarks.drawSpeakers(context.matrixStack(), context.consumers(),
						context.camera().method_19326(), context.camera().method_23767(),
						context.tickCounter().method_60637(false)));

		// Each client store is emptied here, so no looks, markers, dialogue, editor graphs,
		// catalogue or announcements from one server carry over into the next.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			ClientLooks.clear();
			GiverMarks.clear();
			ClientMarkers.clear();
			ClientDialogue.close();
			ClientGraphs.clear();
			ClientCatalogue.clear();
			com.garnovel.svrquests.client.hud.AnnouncementHud.clear();
			// An empty sync drops the quest list and the tracked quest.
			ClientQuests.accept(List.of());
			couldEdit = false;
			WorldProjection.invalidate();
		});

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			ClientConfig.tickReload();
			QuestKeys.tick(client);
			// The while loop handles every queued press. A press with no player present is used up
			// and ignored.
			while (openJournal.method_1436()) {
				if (client.field_1724 != null) {
					client.method_1507(new QuestJournalScreen());
				}
			}
			while (toggleMarkers.method_1436()) {
				// Toggling works even without a player. The action-bar message, which reads
				// muted() after the toggle, needs one.
				ClientMarkers.toggle();
				if (client.field_1724 != null) {
					client.field_1724.method_7353(class_2561.method_43471(ClientMarkers.muted()
							? "message.svrquests.markers_off" : "message.svrquests.markers_on"), true);
				}
			}
			while (settingsKey.method_1436()) {
				if (client.field_1724 != null) {
					client.method_1507(new SvrQuestsConfigScreen(null));
				}
			}
			// On the way from not-op to op, fetch the editor's graph index again.
			boolean canEdit = client.field_1724 != null && client.field_1724.method_5687(2);
			if (canEdit && !couldEdit) {
				ClientGraphs.refreshIndex();
			}
			couldEdit = canEdit;
			// Markers and dialogue tick after the key handling, so they see any toggle made this
			// tick.
			ClientMarkers.tick(client);
			ClientDialogue.tick();
		});

		// Capture the camera once the entities of this frame are drawn.
		WorldRenderEvents.AFTER_ENTITIES.register(WorldProjection::capture);
		// Draw order is markers, then the tracker, then the announcement, so each one draws over
		// the ones before it.
		HudRenderCallback.EVENT.register((context, tickCounter) -> {
			MarkerHud.render(context, tickCounter.method_60637(false));
			QuestTrackerHud.render(context);
			com.garnovel.svrquests.client.hud.AnnouncementHud.render(context, client());
		});
	}

	/**
	 * Returns class_310.method_1551(), the same instance the tick and receiver callbacks are
	 * given. The HUD callback uses it because it has no client parameter.
	 */
	public static class_310 client() {
		return class_310.method_1551();
	}
}
