package com.garnovel.svrquests.villager;

import com.garnovel.svrquests.ServerConfig;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.npc.NpcEntity;
import com.garnovel.svrquests.npc.QuestGivers;
import com.garnovel.svrquests.quest.QuestBook;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * Tells each player which nearby speakers have something for them, and which mark to draw.
 *
 * <p>Everything is decided on the server, which alone holds each player's quest state; the client
 * only draws the marks it is sent.
 */
public final class SpeakerMarks {
    /** How close a mob must be to a player before that player is told about it. */
    private static final double RANGE = 32.0;

    /** Re-check every other tick. */
    private static final int SWEEP_EVERY = 2;

    /** The last set of marks sent to each player, so only changes are resent. */
    private static final Map<UUID, class_2487> SENT = new HashMap<>();
    /**
     * Counts calls to tick, so marks are recomputed on every second call.
     */
    private static int tick;

    private SpeakerMarks() {
    }

    /** Sent to one player: every nearby speaker's mark, keyed by entity id. */
    public record SpeakerMarksPayload(class_2487 marks) implements class_8710 {
        public static final class_8710.class_9154<SpeakerMarksPayload> ID =
            new class_8710.class_9154<>(SvrQuests.id("speaker_marks"));
        public static final class_9139<ByteBuf, SpeakerMarksPayload> CODEC =
            class_9139.method_56434(class_9135.field_49677, SpeakerMarksPayload::marks, SpeakerMarksPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Registers the payload and clears a player's cached marks when they join, so they are sent afresh. */
    public static void register() {
        PayloadTypeRegistry.playS2C().register(SpeakerMarksPayload.ID, SpeakerMarksPayload.CODEC);

        // On join the cache is dropped, so the first sweep sends a full set even if it equals what
        // was sent before the player left.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
            SENT.remove(handler.field_14140.method_5667()));
    }

    /** Resends each player their marks that changed, and forgets players who left. */
    public static void tick(MinecraftServer server) {
        if (++tick % SWEEP_EVERY != 0) {
            return;
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            class_2487 marks = marksAround(player);
            // A player with no cached entry always gets a packet, even an empty one, which clears
            // any marks a client may still be showing.
            if (!marks.equals(SENT.get(player.method_5667()))) {
                SENT.put(player.method_5667(), marks);
                ServerPlayNetworking.send(player, new SpeakerMarksPayload(marks));
            }
        }
        // Entries for players no longer online are removed each sweep, so the map only holds
        // connected players.
        SENT.keySet().removeIf(id -> server.method_3760().method_14602(id) == null);
    }

    /** Every nearby speaker that has something to say to this player, and what to draw. */
    private static class_2487 marksAround(class_3222 player) {
        class_2487 out = new class_2487();
        // With no speakers, or dialogue switched off in the config, the empty set is sent, which
        // clears all marks on the client.
        if (SpeakerLoader.all().isEmpty() || !ServerConfig.get().villagers.dialogue) {
            return out;
        }
        QuestBook book = QuestBook.get(player.method_51469());
        // The search box is the player's bounding box grown by RANGE on every side, so it is a
        // cube, not a sphere. Players, quest NPCs and dead mobs are excluded.
        for (class_1309 speaker : player.method_51469()
                .method_8390(class_1309.class, player.method_5829().method_1014(RANGE),
                        e -> !(e instanceof class_1657) && !(e instanceof NpcEntity) && e.method_5805())) {
            SpeakerRule rule = SpeakerLoader.find(speaker);
            if (rule == null) {
                continue;
            }
            // The same first-matching rule that right-click uses is checked here, so a mark only
            // appears where a click would open that dialogue.
            String mark = QuestGivers.mark(player, book, List.of(rule.dialogue()), speaker);
            if (mark != null) {
                // Keyed by network entity id as text; speakers with no mark are left out of the
                // set entirely.
                out.method_10582(String.valueOf(speaker.method_5628()), mark);
            }
        }
        return out;
    }
}
