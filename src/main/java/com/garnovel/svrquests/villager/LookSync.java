package com.garnovel.svrquests.villager;

import com.garnovel.svrquests.SvrQuests;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * Tells tracking clients which look, from the {@link LookRule}s, each living entity should wear.
 */
public final class LookSync {
    /** Re-check every entity this often, in ticks, to catch looks that changed after tracking began. */
    private static final int SWEEP_EVERY = 10;

    /** The look last sent, by entity, so nothing is resent that players already have. */
    private static final Map<class_1297, String> SENT = new WeakHashMap<>();
    /**
     * Counts calls to tick, so a sweep runs on every tenth call; shared by every world, since one
     * sweep covers all of them.
     */
    private static int tick;

    private LookSync() {
    }

    /** Sent server to client: one entity by id, with the look it should wear (empty: none). */
    public record LookPayload(int entity, String appearance) implements class_8710 {
        public static final class_8710.class_9154<LookPayload> ID = new class_8710.class_9154<>(SvrQuests.id("look"));
        public static final class_9139<ByteBuf, LookPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, LookPayload::entity,
            class_9135.method_56364(Short.MAX_VALUE), LookPayload::appearance, LookPayload::new);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /** Registers the payload and sends a looked entity to each player who starts tracking it. */
    public static void register() {
        PayloadTypeRegistry.playS2C().register(LookPayload.ID, LookPayload.CODEC);

        EntityTrackingEvents.START_TRACKING.register((entity, player) -> {
            if (entity instanceof class_1309 living) {
                String look = lookOf(living);
                // Recorded even when empty, but only when nothing is recorded yet, so the next sweep
                // still compares against what the earlier trackers were told.
                SENT.putIfAbsent(entity, look);
                // An empty look is never sent on first tracking: a client that has never been told
                // anything already shows no look.
                if (!look.isEmpty()) {
                    ServerPlayNetworking.send(player, new LookPayload(entity.method_5628(), look));
                }
            }
        });
    }

    /** The look an entity should wear, by the first rule that takes it; empty when none does. */
    private static String lookOf(class_1309 entity) {
        // With no rules loaded, every entity gets the empty look and no rule lookup is made.
        if (LookLoader.all().isEmpty()) {
            return "";
        }
        LookRule rule = LookLoader.find(entity);
        // The look depends on the entity's UUID as well as the rule, so two entities under one
        // rule may wear different looks.
        return rule == null ? "" : rule.dealt(entity.method_5667()).appearance().toString();
    }

    /** Runs a sweep every {@link #SWEEP_EVERY} ticks. */
    public static void tick(MinecraftServer server) {
        if (++tick % SWEEP_EVERY == 0) {
            sweep(server);
        }
    }

    /**
     * Pushes any living non-player entity whose look changed since it was last sent to its trackers.
     */
    public static void sweep(MinecraftServer server) {
        for (class_3218 world : server.method_3738()) {
            // Players are skipped below, so they never receive a look from a sweep even if a rule
            // would match them.
            for (class_1297 entity : world.method_27909()) {
                if (!(entity instanceof class_1309 living) || entity instanceof class_3222) {
                    continue;
                }
                String look = lookOf(living);
                String before = SENT.get(entity);
                // An entity never recorded counts as having had the empty look, so an unlooked
                // entity produces no packet.
                if (look.equals(before == null ? "" : before)) {
                    continue;
                }
                // One record per entity, not per player: a sweep sends to every current tracker at
                // once, and a new tracker is handled by the start-tracking hook.
                SENT.put(entity, look);
                LookPayload payload = new LookPayload(entity.method_5628(), look);
                for (class_3222 player : PlayerLookup.tracking(entity)) {
                    ServerPlayNetworking.send(player, payload);
                }
            }
        }
    }
}
