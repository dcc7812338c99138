/*
 * Keeps per-player running totals as a map from player UUID to key to amount. It is stored in the
 * overworld's persistent state under a single key, so every caller of get(server) shares one
 * instance. add accumulates amounts and marks the state changed, get reads one key, and sum adds
 * up every key under a prefix. method_75 writes each player as a compound holding the player's
 * UUID and a counts compound, and fromNbt reads that same layout back.
 */
package com.garnovel.svrquests.combat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Persistent per-player running totals, keyed by strings built from the prefixes below.
 */
public final class Tally extends class_18 {

    private static final String KEY = "svrquests_tally";

    /**
     * DEALT and TAKEN are also the start of the longer keys, so a sum over the "dealt" prefix sees
     * remainders "", "@…" and "_owned", and rest must filter them apart.
     */
    public static final String DEALT = "dealt";
    public static final String DEALT_WITH = "dealt@";
    public static final String DEALT_OWNED = "dealt_owned";
    public static final String TAKEN = "taken";
    public static final String TAKEN_WEARING = "taken#";
    public static final String TAKEN_OWNED = "taken_owned";
    public static final String EFFECT = "effect:";

    /** player UUID → key → total. */
    private final Map<UUID, Map<String, Double>> players = new HashMap<>();

    public static Tally get(MinecraftServer server) {
        // Kept once, in the overworld's persistent state.
        return server.method_3847(class_1937.field_25179).method_17983().method_17924(
                new class_18.class_8645<>(Tally::new, Tally::fromNbt, null), KEY);
    }

    /** The total under a key, or {@code 0} when nothing has been counted yet. */
    public double get(UUID player, String id) {
        // A player with no counts yet and a key never added both give 0.0.
        Map<String, Double> tally = players.get(player);
        return tally == null ? 0.0 : tally.getOrDefault(id, 0.0);
    }

    /** Adds a positive, finite amount to a key; anything else is ignored. */
    public void add(UUID player, String id, double amount) {
        // Zero, negative, NaN and infinite amounts are dropped; otherwise merge adds to the
        // existing total, so adding 2.5 and then 1.5 leaves 4.0.
        if (amount <= 0 || Double.isNaN(amount) || Double.isInfinite(amount)) {
            return;
        }
        players.computeIfAbsent(player, p -> new HashMap<>())
                .merge(id, amount, Double::sum);
        // Marks the state as changed so the new totals are written on the next save.
        method_80();
    }

    /**
     * The sum of every total whose key starts with {@code prefix} and whose remainder passes
     * {@code rest}.
     */
    public double sum(UUID player, String prefix, Predicate<String> rest) {
        Map<String, Double> tally = players.get(player);
        if (tally == null) {
            return 0.0;
        }
        double total = 0.0;
        for (Map.Entry<String, Double> entry : tally.entrySet()) {
            // The predicate sees the key with the prefix removed; with prefix "taken#", the key
            // "taken#a,b" is tested as "a,b".
            if (entry.getKey().startsWith(prefix) && rest.test(entry.getKey().substring(prefix.length()))) {
                total += entry.getValue();
            }
        }
        return total;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        players.forEach((player, tally) -> {
            class_2487 entry = new class_2487();
            entry.method_25927("player", player);
            class_2487 values = new class_2487();
            tally.forEach(values::method_10549);
            entry.method_10566("counts", values);
            list.add(entry);
        });
        nbt.method_10566("players", list);
        return nbt;
    }

    private static Tally fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        Tally tally = new Tally();
        // Only compound elements (tag type 10) of the players list are read.
        class_2499 list = nbt.method_10554("players", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            class_2487 values = entry.method_10562("counts");
            Map<String, Double> counts = new HashMap<>();
            for (String id : values.method_10541()) {
                counts.put(id, values.method_10574(id));
            }
            // If a UUID appears twice, the later entry replaces the earlier one rather than being
            // added to it.
            tally.players.put(entry.method_25926("player"), counts);
        }
        return tally;
    }
}
