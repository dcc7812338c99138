package com.garnovel.svrquests.dialogue;

import com.garnovel.svrquests.combat.Tally;
import com.garnovel.svrquests.condition.Conditions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/// Opens dialogues with an `auto` block without anyone asking, once their conditions hold for a
/// player.
///
/// A `once` dialogue opens the first time its conditions hold while the player is free, and never
/// again. Any other opens each time its conditions turn true; while they stay true it does not
/// open again. A player already in a conversation is skipped for that tick, and at most one
/// dialogue opens per player per tick.
///
/// Which conditions held is kept in memory only, not saved.
public final class AutoDialogues {
    /// Prefix of the tally key that counts how often a player has been shown an auto dialogue.
    public static final String PLAYED = "auto:";

    /// Per player, the auto dialogues that opened and whose conditions have held ever since.
    private static final Map<UUID, Set<class_2960>> MET_LAST_TIME = new HashMap<>();

    private AutoDialogues() {}

    /**
     * Runs every tick; a player who is dead or in spectator mode is skipped and her remembered
     * state is left untouched until she is checked again.
     */
    public static void tick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_29504() || player.method_7325()) continue;
            // Created on first sight and kept until forget is called, so a player who never leaves
            // keeps her set for the whole run.
            var met = MET_LAST_TIME.computeIfAbsent(player.method_5667(), id -> new HashSet<>());
            // Read once per player, then set by this loop itself, so a second dialogue cannot open
            // on top of the first within the same tick.
            boolean busy = DialogueManager.isTalking(player);
            for (Dialogue d : DialogueLoader.all().values()) {
                Dialogue.Auto auto = d.auto();
                if (auto == null) continue;
                Tally tally = Tally.get(server);
                // The tally is saved, unlike the met set, so a once dialogue stays done across
                // restarts while a repeatable one may open again after one.
                boolean played = tally.get(player.method_5667(), PLAYED + d.id()) > 0;
                // Checked before the conditions, so a finished once dialogue never evaluates them
                // again.
                if (auto.once() && played) continue;
                boolean now = Conditions.all(auto.conditions(), player);
                boolean before = met.contains(d.id());
                // Only the edge counts: a repeatable dialogue waits until its conditions have
                // been false again.
                if (!now) { met.remove(d.id()); continue; }
                // A once dialogue not yet played ignores the edge: if it was skipped while the
                // player was busy, it opens on a later tick as long as its conditions still hold.
                if (!auto.once() && before) continue;
                // The edge is only marked when the open succeeds; a failed or busy attempt leaves
                // it unmarked, so the dialogue is tried again next tick.
                if (!busy && DialogueManager.open(player, d.id())) {
                    met.add(d.id());
                    tally.add(player.method_5667(), PLAYED + d.id(), 1);
                    busy = true;
                }
            }
        }
    }

    /// Drops what is remembered about a player; call when the player leaves.
    public static void forget(UUID player) { MET_LAST_TIME.remove(player); }
}
