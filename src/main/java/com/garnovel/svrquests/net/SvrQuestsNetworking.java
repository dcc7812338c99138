/*
 * Defines the mod's custom payloads and their codecs, registers them, and holds the server's
 * receivers along with the senders that build outgoing payloads. Client requests reach the
 * receivers and are handed to the server thread. From there they go to handleAction, handleGraph
 * or the DialogueManager. A book action that changes something ends with sync, which rebuilds and
 * sends the player's whole quest list. Editor requests need permission level 2, are validated
 * before anything is written, and are answered with GraphPayload or CataloguePayload.
 * registerTypes has to run before any of these payloads is sent or received.
 */
package com.garnovel.svrquests.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.data.QuestLoader;
import com.garnovel.svrquests.dialogue.Dialogue;
import com.garnovel.svrquests.dialogue.DialogueManager;
import com.garnovel.svrquests.editor.Catalogue;
import com.garnovel.svrquests.editor.GraphIo;
import com.garnovel.svrquests.nav.MarkerStore;
import com.garnovel.svrquests.nav.StoredMarker;
import com.garnovel.svrquests.npc.NpcAnchors;
import com.garnovel.svrquests.npc.NpcDefinition;
import com.garnovel.svrquests.npc.QuestGivers;
import com.garnovel.svrquests.quest.Chapter;
import com.garnovel.svrquests.quest.Quest;
import com.garnovel.svrquests.quest.QuestBook;
import com.garnovel.svrquests.quest.QuestProgress;
import com.garnovel.svrquests.quest.reward.RewardRoll;
import com.garnovel.svrquests.villager.Errand;
import com.garnovel.svrquests.villager.LookRule;
import com.garnovel.svrquests.villager.SpeakerRule;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * The wire protocol.
 *
 *   SyncPayload          server -> client  the visible quests with this player's
 *                        progress, and the quest giver marks.
 *   MarkersPayload       server -> client  this player's 3D quest markers.
 *   DialoguePayload      server -> client  one line of a conversation, or an
 *                        empty compound to close it.
 *   AnnouncePayload      server -> client  an announcement.
 *   ActionPayload        client -> server  what the player did in the book.
 *   DialogueReplyPayload client -> server  advance / choose / close.
 *   GraphRequestPayload  client -> server  the graph editor's requests.
 *   GraphPayload         server -> client  the answers to them.
 *   CataloguePayload     server -> client  catalogue lists for the editor.
 */
public final class SvrQuestsNetworking {
    private SvrQuestsNetworking() {
    }

    //region types

    public record SyncPayload(class_2487 nbt) implements class_8710 {
        /**
         * The type id built by SvrQuests.id; registerTypes pairs it with CODEC in the
         * server-to-client registry.
         */
        public static final class_9154<SyncPayload> ID =
                new class_9154<>(SvrQuests.id("sync"));
        /**
         * The whole compound goes through one field codec, using the record's nbt accessor to
         * write and its constructor to read.
         */
        public static final class_9139<ByteBuf, SyncPayload> CODEC =
                class_9139.method_56434(class_9135.field_49677, SyncPayload::nbt, SyncPayload::new);

        /**
         * Returns the shared ID, which is how the networking layer finds the codec registered for
         * this payload type.
         */
        @Override
        public class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** The 3D markers, as a "markers" list. */
    public record MarkersPayload(class_2487 nbt) implements class_8710 {
        /**
         * Same single-compound shape as SyncPayload; syncMarkers fills it and readMarkers turns it
         * back into markers.
         */
        public static final class_9154<MarkersPayload> ID =
                new class_9154<>(SvrQuests.id("markers"));
        public static final class_9139<ByteBuf, MarkersPayload> CODEC =
                class_9139.method_56434(class_9135.field_49677, MarkersPayload::nbt, MarkersPayload::new);

        @Override
        public class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * What the player did.
     *
     * {@code argument} carries the key for the "key" action, and an index for
     * "submit" and "read". Fields an action does not use are sent empty; there
     * is one shape of packet and the handler decides which fields mean anything.
     */
    public record ActionPayload(String action, String quest, String argument, int value) implements class_8710 {
        /** key | submit | read | claim | accept | choose_reward | admin_reset | admin_complete */
        public static final class_9154<ActionPayload> ID =
                new class_9154<>(SvrQuests.id("action"));
        /**
         * Fields are coded in the order listed: action, quest, argument, then value. Both sides
         * use this one codec, so reordering the pairs changes the wire format for both.
         */
        public static final class_9139<ByteBuf, ActionPayload> CODEC =
                class_9139.method_56905(
                        class_9135.field_48554, ActionPayload::action,
                        class_9135.field_48554, ActionPayload::quest,
                        class_9135.field_48554, ActionPayload::argument,
                        class_9135.field_49675, ActionPayload::value,
                        ActionPayload::new);

        /**
         * Builds an action that needs only its name and quest, with an empty argument and value 0.
         * For example, of("claim", id) gives ("claim", id, "", 0).
         */
        public static ActionPayload of(String action, String quest) {
            return new ActionPayload(action, quest, "", 0);
        }

        @Override
        public class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** An announcement: its kind, a title and a chapter. */
    public record AnnouncePayload(String kind, String title, String chapter) implements class_8710 {
        public static final class_9154<AnnouncePayload> ID =
                new class_9154<>(SvrQuests.id("announce"));
        /**
         * The kind uses the plain string codec that the other records use. The title and chapter
         * use a codec built with a bound of 256 * 1024 = 262144, the same bound CataloguePayload
         * gives its joined text.
         */
        public static final class_9139<ByteBuf, AnnouncePayload> CODEC =
                class_9139.method_56436(
                        class_9135.field_48554, AnnouncePayload::kind,
                        class_9135.method_56364(256 * 1024), AnnouncePayload::title,
                        class_9135.method_56364(256 * 1024), AnnouncePayload::chapter,
                        AnnouncePayload::new);

        @Override
        public class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** The graph editor's view of one server catalogue list, sent in parts. */
    public record CataloguePayload(String kind, int part, int parts, int generation, String joined) implements class_8710 {
        public static final class_9154<CataloguePayload> ID =
                new class_9154<>(SvrQuests.id("catalogue"));
        /**
         * sendCatalogue numbers the parts from 0 to parts - 1. Each message carries
         * Catalogue.generation() as it was when that message was sent.
         */
        public static final class_9139<ByteBuf, CataloguePayload> CODEC =
                class_9139.method_56906(
                        class_9135.field_48554, CataloguePayload::kind,
                        class_9135.field_49675, CataloguePayload::part,
                        class_9135.field_49675, CataloguePayload::parts,
                        class_9135.field_49675, CataloguePayload::generation,
                        class_9135.method_56364(256 * 1024), CataloguePayload::joined,
                        CataloguePayload::new);

        @Override
        public class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** An advance / choose / close tap inside an open conversation. */
    public record DialogueReplyPayload(String action, int choice) implements class_8710 {
        public static final class_9154<DialogueReplyPayload> ID =
                new class_9154<>(SvrQuests.id("dialogue_reply"));
        /**
         * choice is only read for the "choose" action; advance and close carry it, but the handler
         * ignores it.
         */
        public static final class_9139<ByteBuf, DialogueReplyPayload> CODEC =
                class_9139.method_56435(
                        class_9135.field_48554, DialogueReplyPayload::action,
                        class_9135.field_49675, DialogueReplyPayload::choice,
                        DialogueReplyPayload::new);

        @Override
        public class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * {@code nbt} is a composed line: entry id, speaker and portrait when
     * present, the lines and choices as text json, and whether it is the last.
     * An empty compound closes the conversation.
     */
    public record DialoguePayload(class_2487 nbt) implements class_8710 {
        public static final class_9154<DialoguePayload> ID =
                new class_9154<>(SvrQuests.id("dialogue"));
        /**
         * Filled by the two sendDialogue overloads, and by sendDialogueClose, which sends the
         * empty compound.
         */
        public static final class_9139<ByteBuf, DialoguePayload> CODEC =
                class_9139.method_56434(class_9135.field_49677, DialoguePayload::nbt, DialoguePayload::new);

        @Override
        public class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * The server's answers to the ingame graph editor:
     *
     *   index | open | save | delete | revert | reload
     *
     * {@code error} is empty unless the request failed.
     */
    public record GraphPayload(String action, String kind, String id, String json, String error)
            implements class_8710 {
        public static final class_9154<GraphPayload> ID =
                new class_9154<>(SvrQuests.id("graph"));
        /**
         * json uses a bound of 1024 * 1024 = 1048576, four times the announcement and catalogue
         * bound, because open may return every quest at once through readAllQuests. The other four
         * strings use the plain string codec.
         */
        public static final class_9139<ByteBuf, GraphPayload> CODEC =
                class_9139.method_56906(
                        class_9135.field_48554, GraphPayload::action,
                        class_9135.field_48554, GraphPayload::kind,
                        class_9135.field_48554, GraphPayload::id,
                        class_9135.method_56364(1024 * 1024), GraphPayload::json,
                        class_9135.field_48554, GraphPayload::error,
                        GraphPayload::new);

        @Override
        public class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** The graph editor's requests; only operators are served. */
    public record GraphRequestPayload(String action, String kind, String id, String json) implements class_8710 {
        public static final class_9154<GraphRequestPayload> ID =
                new class_9154<>(SvrQuests.id("graph_request"));
        /**
         * Uses the same 1048576 bound for json as GraphPayload. The json holds a saved graph or,
         * for delete, the ids to remove, one per line.
         */
        public static final class_9139<ByteBuf, GraphRequestPayload> CODEC =
                class_9139.method_56905(
                        class_9135.field_48554, GraphRequestPayload::action,
                        class_9135.field_48554, GraphRequestPayload::kind,
                        class_9135.field_48554, GraphRequestPayload::id,
                        class_9135.method_56364(1024 * 1024), GraphRequestPayload::json,
                        GraphRequestPayload::new);

        @Override
        public class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    //endregion
    //region registration

    /** The id that stands for every quest at once, so a whole tree opens as one graph. */
    public static final String ALL_QUESTS = "svrquests:all";

    /** Pretty-prints each quest of a saved graph before it is validated and written. */
    private static final Gson QUEST_JSON = new GsonBuilder().setPrettyPrinting().create();


    /**
     * Registers six server-to-client types under playS2C and three client-to-server types under
     * playC2S. A payload can only be sent or received once its id has been registered here.
     */
    public static void registerTypes() {
        PayloadTypeRegistry.playS2C().register(SyncPayload.ID, SyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MarkersPayload.ID, MarkersPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(DialoguePayload.ID, DialoguePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AnnouncePayload.ID, AnnouncePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ActionPayload.ID, ActionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(GraphPayload.ID, GraphPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CataloguePayload.ID, CataloguePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(DialogueReplyPayload.ID, DialogueReplyPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(GraphRequestPayload.ID, GraphRequestPayload.CODEC);
    }

    /** Every handler runs on the server thread. */
    public static void registerServerHandlers() {
        // Each receiver captures the player and defers the work with context.server().execute, so
        // the handler runs later on the server thread rather than where the packet was received.
        ServerPlayNetworking.registerGlobalReceiver(ActionPayload.ID, (payload, context) -> {
            // The payload is only a request; the server checks it again.
            class_3222 player = context.player();
            context.server().execute(() -> handleAction(player, payload));
        });
        ServerPlayNetworking.registerGlobalReceiver(GraphRequestPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            context.server().execute(() -> handleGraph(player, payload));
        });
        ServerPlayNetworking.registerGlobalReceiver(DialogueReplyPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            context.server().execute(() -> {
                // An action that matches no case is dropped with no reply and no effect on the
                // dialogue.
                switch (payload.action()) {
                    case "advance" -> DialogueManager.advance(player);
                    case "choose" -> DialogueManager.choose(player, payload.choice());
                    case "close" -> DialogueManager.close(player);
                }
            });
        });
    }

    /** Applies a book action and re-syncs the player when it changed something. */
    private static void handleAction(class_3222 player, ActionPayload action) {
        // The key action skips quest parsing entirely. Its argument is the key, onKeyPress decides
        // what follows, and no sync is sent from here.
        if ("key".equals(action.action())) {
            QuestBook.get(player.method_51469()).onKeyPress(player, action.argument());

            return;
        }

        class_2960 questId;
        // A quest string that does not parse as an identifier drops the request silently, and so
        // does an id with no loaded quest.
        try {
            questId = class_2960.method_60654(action.quest());
        } catch (Exception e) {
            return;
        }
        Quest quest = QuestLoader.get(questId);
        if (quest == null) {
            return;
        }
        QuestBook book = QuestBook.get(player.method_51469());
        // progress is null when this player has no entry for the quest. Only claim and
        // choose_reward read it, and both stop on null.
        QuestProgress progress = book.of(player.method_5667()).get(questId);

        // Each case returns when nothing changed, so only a successful action falls through to the
        // sync at the end. default also returns, so an unknown action never causes a sync.
        switch (action.action()) {
            case "accept" -> {
                // Only quests that are accepted in the book can be started from here.
                if (!quest.acceptInBook() || book.start(player, quest) == null) {
                    return;
                }
            }
            case "submit" -> {
                int index;
                try {
                    // An empty argument becomes index -1: "" gives -1 and "2" gives 2, while "x"
                    // drops the request. value is passed on as the last argument. A result of 0 or
                    // less skips the sync.
                    index = action.argument().isEmpty() ? -1 : Integer.parseInt(action.argument());
                } catch (NumberFormatException e) {
                    return;
                }
                if (book.submit(player, quest, index, action.value()) <= 0) {
                    return;
                }
            }
            case "read" -> {
                int read;
                try {
                    // Unlike submit, an empty argument here fails to parse and drops the request.
                    read = Integer.parseInt(action.argument());
                } catch (NumberFormatException e) {
                    return;
                }
                if (!book.confirmRead(player, quest, read)) {
                    return;
                }
            }
            case "claim" -> {
                // Paying out needs a progress entry whose status is COMPLETE and which isComplete
                // also accepts for this quest.
                if (progress == null || progress.status() != QuestProgress.Status.COMPLETE
                        || !progress.isComplete(quest)) {
                    return;
                }

                // A reward choice that is still waiting has to be picked before anything is paid out.
                if (RewardRoll.outstandingChoice(quest, progress) != null) {
                    // The player is told to pick first, and the book is not re-synced.
                    player.method_7353(class_2561.method_43471("svrquests.reward.pick_first"), false);

                    return;
                }

                // A non-null result is the reason the payout was refused.
                class_2561 notice = book.payOut(player, quest, progress);
                if (notice != null) {
                    player.method_7353(notice, false);

                    return;
                }
            }
            case "choose_reward" -> {
                // choose receives the payload's argument and value. A false result stops before
                // the book is touched or the player synced.
                if (progress == null || !RewardRoll.choose(player, quest, progress, action.argument(), action.value())) {
                    return;
                }

                // Runs after every accepted choice and before the payout check.
                book.method_80();

                // Once no choice is left waiting, the reward is paid out.
                if (RewardRoll.outstandingChoice(quest, progress) == null) {
                    // Unlike claim, a refused payout here still falls through to the sync, because
                    // the choice itself was accepted.
                    class_2561 notice = book.payOut(player, quest, progress);
                    if (notice != null) {
                        player.method_7353(notice, false);
                    }
                }
            }
            case "admin_reset", "admin_complete" -> {
                // Checked on the server even though the client sends these. A request from a
                // player below level 2 is dropped without any message.
                if (!player.method_5687(2)) {
                    return;
                }
                // Operator-only tools for testing quests.
                if (action.action().equals("admin_reset")) {
                    book.forget(player, quest);
                } else {
                    book.forceComplete(player, quest);
                }
            }
            default -> {
                return;
            }
        }

        // Reached only by the cases that did not return, so each sync here follows a change the
        // book accepted.
        sync(player);
    }

    //endregion
    //region sending

    /** Sends the player every quest they can see, with their progress, and the quest giver marks. */
    public static void sync(class_3222 player) {
        QuestBook book = QuestBook.get(player.method_51469());
        // refresh runs before the progress map is read, so the map below reflects its result.
        book.refresh(player);

        Map<class_2960, QuestProgress> mine = book.of(player.method_5667());
        List<QuestView> views = new ArrayList<>();

        // Walks every loaded quest in the order of the quests() map. Each quest that survives the
        // two filters becomes one QuestView.
        for (Quest quest : QuestLoader.quests().values()) {
            if (!book.visible(player, quest)) {
                continue;
            }

            QuestProgress current = mine.get(quest.id());

            // A failed quest that cannot be taken again is left out.
            if (current != null && current.status() == QuestProgress.Status.FAILED
                    && !QuestBook.reacceptable(quest, current)) {
                continue;
            }

            // mine.get is read again here and gives the same value as current.
            views.add(QuestView.of(player, book, quest, mine.get(quest.id())));
        }

        class_2487 root = new class_2487();
        class_2499 list = new class_2499();
        views.forEach(view -> list.add(view.toNbt()));
        // readSync reads back only "quests". "giverMarks" is whatever QuestGivers.marks builds for
        // this player and book.
        root.method_10566("quests", list);
        root.method_10566("giverMarks", QuestGivers.marks(player, book));
        ServerPlayNetworking.send(player, new SyncPayload(root));
    }

    /**
     * Rebuilds the views one by one in the order sync wrote them.
     */
    public static List<QuestView> readSync(class_2487 root) {
        List<QuestView> views = new ArrayList<>();
        class_2499 list = root.method_10554("quests", 10);
        for (int i = 0; i < list.size(); i++) {
            views.add(QuestView.fromNbt(list.method_10602(i)));
        }

        return views;
    }

    /** This player's 3D markers. An empty list is sent too. */
    public static void syncMarkers(class_3222 player) {
        // Reads this player's markers from the world's MarkerStore. Only the map's values are
        // sent, each through its own toNbt, and readMarkers rebuilds them with fromNbt.
        Map<String, StoredMarker> mine = MarkerStore.get(player.method_51469()).of(player.method_5667());
        class_2487 root = new class_2487();
        class_2499 list = new class_2499();
        mine.values().forEach(marker -> list.add(marker.toNbt()));
        root.method_10566("markers", list);
        ServerPlayNetworking.send(player, new MarkersPayload(root));
    }

    public static List<StoredMarker> readMarkers(class_2487 root) {
        List<StoredMarker> markers = new ArrayList<>();
        class_2499 list = root.method_10554("markers", 10);
        for (int i = 0; i < list.size(); i++) {
            markers.add(StoredMarker.fromNbt(list.method_10602(i)));
        }

        return markers;
    }

    /**
     * Builds the line straight from the entry. Speaker and portrait are written only when they are
     * non-null, so otherwise those keys are absent.
     */
    public static void sendDialogue(class_3222 player, Dialogue.Entry entry, List<Dialogue.Choice> choices) {
        class_2487 root = new class_2487();
        root.method_10582("entry", entry.id());

        if (entry.speaker() != null) {
            root.method_10582("speaker", json(entry.speaker()));
        }

        if (entry.portrait() != null) {
            root.method_10582("portrait", entry.portrait().toString());
        }

        class_2499 lines = new class_2499();
        entry.lines().forEach(line -> lines.add(class_2519.method_23256(json(line))));
        root.method_10566("lines", lines);

        class_2499 choiceList = new class_2499();
        choices.forEach(choice -> choiceList.add(class_2519.method_23256(json(choice.text()))));
        root.method_10566("choices", choiceList);
        // last is true when the entry ends the conversation, or when it has neither a next entry
        // nor any choices. For example, end false, next null and two choices gives false; end
        // false, next null and no choices gives true.
        root.method_10556("last", entry.end() || (entry.next() == null && choices.isEmpty()));

        ServerPlayNetworking.send(player, new DialoguePayload(root));
    }

    /** Sends pieces the caller has already resolved; only the entry id and portrait come from the entry. */
    public static void sendDialogue(class_3222 player, Dialogue.Entry entry, class_2561 speaker,
                                    List<class_2561> lines, List<class_2561> choices, boolean last) {
        class_2487 root = new class_2487();
        root.method_10582("entry", entry.id());
        if (speaker != null) root.method_10582("speaker", json(speaker));
        if (entry.portrait() != null) root.method_10582("portrait", entry.portrait().toString());

        class_2499 lineList = new class_2499();
        lines.forEach(line -> lineList.add(class_2519.method_23256(json(line))));
        root.method_10566("lines", lineList);

        class_2499 choiceList = new class_2499();
        choices.forEach(choice -> choiceList.add(class_2519.method_23256(json(choice))));
        root.method_10566("choices", choiceList);

        // Here last is taken as given, not derived from end, next and choices as in the other
        // overload.
        root.method_10556("last", last);
        ServerPlayNetworking.send(player, new DialoguePayload(root));
    }

    public static void sendDialogueClose(class_3222 player) {
        // The empty compound is the close signal, so it carries no entry id.
        ServerPlayNetworking.send(player, new DialoguePayload(new class_2487()));
    }

    /**
     * Turns a text into its json string, using the registry lookup field_40585. This is the form
     * used for the speaker, the lines and the choices.
     */
    private static String json(class_2561 text) {
        return class_2561.class_2562.method_10867(text, class_5455.field_40585);
    }

    //endregion
    //region the editor's other half

    private static void handleGraph(class_3222 player, GraphRequestPayload request) {
        // The checks run in a fixed order: permission first, then reload, which needs no kind or
        // id, then the kind check, from which only index is exempt.
        String action = request.action();

        // Only operators (permission level 2) may edit; a refused request says why.
        if (!player.method_5687(2)) {
            SvrQuests.LOGGER.warn("Refused a graph {} request from {} - not an operator",
                    action, player.method_7334().getName());
            fail(player, action, request, "You need permission level 2 to edit quest and dialogue files.");

            return;
        }

        // Kind.of gives null for a name it does not know. That is only let through for index,
        // because reload has already returned by the time it is checked.
        GraphIo.Kind kind = GraphIo.Kind.of(request.kind());

        if ("reload".equals(action)) {
            // Reload answers with an all-empty GraphPayload whose action is "reload", sent after
            // GraphIo.reload has run with the reloaded message key.
            GraphIo.reload(player.method_5682(), player, "message.svrquests.reloaded");
            ServerPlayNetworking.send(player, new GraphPayload("reload", "", "", "", ""));

            return;
        }

        if (kind == null && !"index".equals(action)) {
            SvrQuests.LOGGER.warn("Refused a graph request from {} - unknown kind '{}'",
                    player.method_7334().getName(), request.kind());
            fail(player, action, request, "Unknown graph kind.");

            return;
        }

        // whole is true only for the QUEST kind with the id ALL_QUESTS. In that case id stays
        // null, and open, save and revert work on every quest at once.
        boolean whole = kind == GraphIo.Kind.QUEST && ALL_QUESTS.equals(request.id());
        class_2960 id = null;

        // index and delete skip identifier parsing: index needs no id, and delete reads its ids
        // from the json lines. Every other action, catalogue included, needs request.id to parse.
        if (!whole && !"index".equals(action) && !"delete".equals(action)) {
            try {
                id = class_2960.method_60654(request.id());
            } catch (Exception e) {
                fail(player, action, request, "Not an identifier: " + request.id());

                return;
            }
        }

        switch (action) {
            case "index" -> sendGraphIndex(player);

            // The request id is passed on as the catalogue's kind name, after it has already
            // parsed as an identifier above.
            case "catalogue" -> sendCatalogue(player, request.id());

            case "open" -> {
                String json = whole ? GraphIo.readAllQuests(player.method_5682()) : GraphIo.read(player.method_5682(), kind, id);
                // A null read becomes an empty json with the error "No such file: " followed by
                // the id. Otherwise the error is empty.
                ServerPlayNetworking.send(player, new GraphPayload("open", request.kind(), request.id(), json == null ? "" : json, json == null ? "No such file: " + request.id() : ""));
            }

            case "save" -> {
                // Validated before anything is written; reloaded only when the save succeeded.
                String error = whole ? saveQuestGraph(player, request.json()) : saveOne(player, kind, id, request.json());
                // A null error means the json was validated and written; only then is the server
                // reloaded. The reply echoes the submitted json either way.
                if (error == null) {
                    GraphIo.reload(player.method_5682(), player);
                }
                ServerPlayNetworking.send(player, new GraphPayload("save", request.kind(), request.id(), request.json(), error == null ? "" : error));
            }
            case "delete" -> {
                // One id per line.
                if (kind == GraphIo.Kind.QUEST) {
                    // Quests are removed by saving the quest graph without them.
                    fail(player, action, request, "Delete quests from the quest graph.");

                    return;
                }

                // The LinkedHashSet keeps the order of deletion and holds each id once.
                java.util.Set<class_2960> removed = new java.util.LinkedHashSet<>();
                java.util.List<String> failed = new java.util.ArrayList<>();

                // Each non-blank line is trimmed and parsed, and a null result counts as failed.
                // For "a:b\n\n c:d ", the blank line is skipped and both a:b and c:d are tried.
                for (String line : request.json().split("\n")) {
                    if (line.isBlank()) {
                        continue;
                    }

                    class_2960 target = class_2960.method_12829(line.trim());

                    if (target == null || !GraphIo.delete(player.method_5682(), kind, target)) {
                        failed.add(line.trim());
                    } else {
                        removed.add(target);
                    }
                }

                // Reload runs once after the loop, and only if something was removed. For the NPC
                // kind, the loaded anchors of the removed ids are dropped as well.
                if (!removed.isEmpty()) {
                    GraphIo.reload(player.method_5682(), player);
                    if (kind == GraphIo.Kind.NPC) {
                        NpcAnchors.removeLoaded(player.method_5682(), removed);
                    }
                }
                // The reply carries the removed count as its json text, for example "2". Its error
                // holds the failed lines joined by ", ", and is empty when nothing failed.
                ServerPlayNetworking.send(player, new GraphPayload("delete", request.kind(), "", String.valueOf(removed.size()), failed.isEmpty() ? "" : "Could not delete: " + String.join(", ", failed)));
            }
            case "revert" -> {
                // whole requires the QUEST kind, so revertAll is only ever called with it, while a
                // single revert counts as 1 or 0. The count goes back as the json text, and a
                // reload runs only when the count is above 0.
                int reverted = whole ? GraphIo.revertAll(player.method_5682(), kind) : (GraphIo.revert(player.method_5682(), kind, id) ? 1 : 0);
                if (reverted > 0) {
                    GraphIo.reload(player.method_5682(), player);
                }
                ServerPlayNetworking.send(player, new GraphPayload("revert", request.kind(), request.id(), String.valueOf(reverted), ""));
            }
        }
    }

    private static void sendCatalogue(class_3222 player, String kind) {
        // get returns null for an unknown kind. That case is answered with one empty part, part 0
        // of 1, so the request still gets a reply.
        List<String> values = Catalogue.of(player.method_5682()).get(kind);
        if (values == null) {
            ServerPlayNetworking.send(player, new CataloguePayload(kind, 0, 1, Catalogue.generation(), ""));
            return;
        }

        // Each chunk is sent as part i of chunks.size(). For example, three chunks go out as parts
        // 0, 1 and 2 of 3, each carrying the current generation.
        List<String> chunks = Catalogue.chunks(values);
        for (int i = 0; i < chunks.size(); i++) {
            ServerPlayNetworking.send(player, new CataloguePayload(kind, i, chunks.size(), Catalogue.generation(), chunks.get(i)));
        }
    }

    private static void fail(class_3222 player, String action, GraphRequestPayload request, String error) {
        // Echoes the request's action, kind and id with an empty json, so the reply names the
        // request it refuses.
        ServerPlayNetworking.send(player, new GraphPayload(action, request.kind(), request.id(), "", error));
    }

    private static String saveOne(class_3222 player, GraphIo.Kind kind, class_2960 id, String json) {
        // Nothing is written unless validate returned null. Otherwise the write's own error
        // string, or null, is returned as it is.
        String error = validate(kind, id, json);
        if (error != null) {
            return error;
        }

        return GraphIo.write(player.method_5682(), kind, id, json);
    }

    private static String validate(GraphIo.Kind kind, class_2960 id, String json) {
        com.google.gson.JsonObject object;
        try {
            // The text must be a single json object. A parse error, or any other json shape,
            // becomes "not a json object: " followed by the message.
            object = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return "not a json object: " + e.getMessage();
        }

        try {
            // Each kind is checked by building it with its fromJson and discarding the result. Any
            // exception during that build becomes the validation error.
            switch (kind) {
                case QUEST -> Quest.fromJson(id, object);
                case CHAPTER -> Chapter.fromJson(id, object);
                case NPC -> NpcDefinition.fromJson(id, object);
                case DIALOGUE -> Dialogue.fromJson(id, object);
                case SPEAKER -> SpeakerRule.fromJson(id, object);
                case LOOK -> LookRule.fromJson(id, object);
                case ERRAND -> Errand.fromJson(id, object);
            }
        } catch (Exception e) {
            // An exception without a message falls back to toString, so a failure never returns
            // null, which would read as valid.
            return e.getMessage() == null ? e.toString() : e.getMessage();
        }

        return null;
    }

    /**
     * Every quest in the graph is validated before any of them is written;
     * afterwards the quests the graph no longer holds are pruned.
     */
    private static String saveQuestGraph(class_3222 player, String json) {
        com.google.gson.JsonObject root;
        try {
            // The root maps each quest id, as a key, to that quest's json object.
            root = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return "not valid json: " + e.getMessage();
        }

        Map<class_2960, String> validated = new java.util.LinkedHashMap<>();

        // The first bad entry stops the whole save with "key: reason", before any file is written.
        for (Map.Entry<String, com.google.gson.JsonElement> entry : root.entrySet()) {
            class_2960 id;
            try {
                id = class_2960.method_60654(entry.getKey());
            } catch (Exception e) {
                return "not an identifier: " + entry.getKey();
            }

            if (!entry.getValue().isJsonObject()) {
                return entry.getKey() + ": a quest must be a json object";
            }

            // Each quest is pretty-printed with QUEST_JSON. That same text is validated here and
            // written later.
            String document = QUEST_JSON.toJson(entry.getValue());
            String error = validate(GraphIo.Kind.QUEST, id, document);
            if (error != null) {
                return entry.getKey() + ": " + error;
            }

            // Refuse ids whose file would land outside the editor's datapack.
            if (!GraphIo.isInside(
                    GraphIo.editRoot(player.method_5682()),
                    GraphIo.editRoot(player.method_5682())
                            .resolve("data")
                            .resolve(id.method_12836())
                            .resolve(GraphIo.Kind.QUEST.directory)
                            .resolve(id.method_12832() + ".json")
            )) {
                return entry.getKey() + ": that id would write outside the editor's datapack";
            }
            validated.put(id, document);
        }

        // Writes follow the graph's key order. A write error returns at once: quests written
        // earlier stay written, and the later quests and the prune are skipped.
        for (Map.Entry<class_2960, String> entry : validated.entrySet()) {
            String error = GraphIo.write(player.method_5682(), GraphIo.Kind.QUEST, entry.getKey(), entry.getValue());
            if (error != null) {
                return entry.getKey() + ": " + error;
            }
        }

        // Remove the quests the saved graph no longer contains.
        GraphIo.prune(player.method_5682(), GraphIo.Kind.QUEST, validated.keySet(), QuestLoader.quests().keySet());

        // null tells handleGraph that the save succeeded, which leads it to reload.
        return null;
    }

    /** Sends the graph index to every online operator. */
    public static void sendGraphIndexToOperators(MinecraftServer server) {
        // Goes to every online player; sendGraphIndex itself drops anyone below permission level
        // 2.
        server.method_3760().method_14571().forEach(SvrQuestsNetworking::sendGraphIndex);
    }

    public static void sendCatalogueGenerationToOperators(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_5687(2)) {
                // The notice has an empty kind and zero parts and carries only the current
                // generation. It goes only to players at permission level 2.
                ServerPlayNetworking.send(player, new CataloguePayload("", 0, 0, Catalogue.generation(), ""));
            }
        }
    }

    public static void sendGraphIndex(class_3222 player) {
        // Checked here as well as in handleGraph, because sendGraphIndexToOperators calls this for
        // every online player.
        if (!player.method_5687(2)) {
            return;
        }

        StringBuilder dialogues = new StringBuilder();
        // Ids are joined one per line with a trailing newline; for example, two ids give
        // "a:x\na:y\n".
        com.garnovel.svrquests.dialogue.DialogueLoader.all().keySet()
                .forEach(id -> dialogues.append(id).append('\n'));

        StringBuilder quests = new StringBuilder();
        QuestLoader.quests().keySet().forEach(id -> quests.append(id).append('\n'));

        // Two answers are sent, dialogues first. Each has the action "index" and repeats its kind
        // as its id.
        ServerPlayNetworking.send(player, new GraphPayload("index", "dialogue", "dialogue", dialogues.toString(), ""));
        ServerPlayNetworking.send(player, new GraphPayload("index", "quest", "quest", quests.toString(), ""));
    }

    //endregion
}
