package com.garnovel.svrquests.combat;

import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.quest.QuestBook;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6025;
import net.minecraft.class_7923;
import net.minecraft.class_8046;

/**
 * Turns combat into tally entries, per player.
 *
 * <h3>Keys</h3>
 * <ul>
 *   <li>{@code dealt} — every point of damage dealt, as it landed.</li>
 *   <li>{@code dealt@<item id>} — the same, bucketed by the item held in the main hand.</li>
 *   <li>{@code dealt_owned} — damage dealt by an entity the player owns.</li>
 *   <li>{@code taken} — every point of damage taken.</li>
 *   <li>{@code taken#<item id,...>} — damage taken bucketed by the worn set, ids sorted and
 *       joined with a comma, so the same set always gives the same key.</li>
 *   <li>{@code taken_owned} — damage taken by entities the player owns.</li>
 *   <li>{@code effect:<namespace:path>} — one per status effect the player, or something it owns,
 *       applied to another entity, and one per built-in point from {@link #BUILT_IN}.</li>
 * </ul>
 *
 * <p>Criticality from the optional critical-strike API is read reflectively, so that a missing
 * API simply answers no.
 */
public final class CombatTally {

    public static final class_2960 CRITICAL_HIT = SvrQuests.id("critical_hit");
    public static final class_2960 SPELL_CRITICAL = SvrQuests.id("spell_critical");
    public static final class_2960 SPELL_CAST = SvrQuests.id("spell_cast");
    public static final class_2960 EVASION = SvrQuests.id("evasion");
    public static final class_2960 SHIELD_BLOCK = SvrQuests.id("shield_block");
    public static final class_2960 COMBAT_ROLL = SvrQuests.id("combat_roll");

    /** The built-in point ids, counted through {@link #effect}. */
    public static final List<class_2960> BUILT_IN = List.of(
            CRITICAL_HIT, SPELL_CRITICAL, SPELL_CAST, EVASION, SHIELD_BLOCK, COMBAT_ROLL);

    /** Per player, the target id and game time of the last critical reported by the damage source. */
    private static final Map<UUID, long[]> LAST_CRIT = new HashMap<>();

    private static Method criticalCheck;
    private static boolean lookedForCriticalCheck;

    private CombatTally() {
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((victim, source, baseAmount, finalAmount, absorbed) -> {
            // Hits fully absorbed or blocked, NaN amounts, and client-side events count nothing.
            if (!(finalAmount > 0) || !(victim.method_37908() instanceof class_3218 level)) {
                return;
            }
            onDamage(level, victim, source, finalAmount);
        });
    }

    private static void onDamage(class_3218 level, class_1309 victim, class_1282 source, float amount) {
        Tally tally = Tally.get(level.method_8503());

        class_1297 attacker = source.method_5529();
        // Self-inflicted damage is not counted as dealt.
        if (attacker instanceof class_3222 player && player != victim) {
            tally.add(player.method_5667(), Tally.DEALT, amount);
            class_1799 weapon = player.method_6047();
            tally.add(player.method_5667(), Tally.DEALT_WITH
                    + class_7923.field_41178.method_10221(weapon.method_7909()), amount);
            if (rngCritical(source)) {
                effect(player, CRITICAL_HIT, 1);
                // Remembering the victim and game time lets a vanilla critical on the same hit in
                // the same tick be skipped in onVanillaCritical.
                LAST_CRIT.put(player.method_5667(), new long[] { victim.method_5628(), level.method_8510() });
            }
        } else {
            // Damage from a non-player attacker is credited to its player owner, if any; a pet
            // hitting its own owner is not counted.
            class_3222 master = ownerOf(attacker);
            if (master != null && master != victim) {
                tally.add(master.method_5667(), Tally.DEALT_OWNED, amount);
            }
        }

        // Quest progress is told about dealt damage separately from the tally, with only the
        // main-hand item.
        if (attacker instanceof class_3222 player && player != victim) {
            QuestBook.get(level).onDamage(player, List.of(player.method_6047()), amount, false);
        }

        if (victim instanceof class_3222 player) {
            tally.add(player.method_5667(), Tally.TAKEN, amount);
            tally.add(player.method_5667(), Tally.TAKEN_WEARING + loadout(player), amount);
            List<class_1799> worn = new ArrayList<>();
            // The quest book gets every equipment slot, empty ones included, unlike the loadout
            // key, which skips empties.
            for (class_1304 slot : class_1304.values()) {
                worn.add(player.method_6118(slot));
            }
            QuestBook.get(level).onDamage(player, worn, amount, true);
        } else {
            class_3222 master = ownerOf(victim);
            if (master != null) {
                tally.add(master.method_5667(), Tally.TAKEN_OWNED, amount);
            }
        }
    }

    /**
     * The set an entity wears, as the server sees it, in a spelling that does not depend on the
     * order the slots happen to be examined in.
     */
    static String loadout(class_1309 entity) {
        // A sorted set makes the key independent of slot order and merges duplicates, e.g. two
        // identical rings give one id.
        TreeSet<String> worn = new TreeSet<>();
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = entity.method_6118(slot);
            if (!stack.method_7960()) {
                worn.add(class_7923.field_41178.method_10221(stack.method_7909()).toString());
            }
        }
        return String.join(",", worn);
    }

    /** The player that owns the entity, or null when it has no player owner. */
    static class_3222 ownerOf(class_1297 entity) {
        if (entity instanceof class_6025 tameable
                && tameable.method_35057() instanceof class_3222 owner) {
            return owner;
        }
        if (entity instanceof class_8046 ownable && ownable.method_24921() instanceof class_3222 owner) {
            return owner;
        }
        return null;
    }

    /** Only sources implementing the critical-strike API can answer; anything else is not critical. */
    private static boolean rngCritical(class_1282 source) {
        // The lookup happens once; if the API is absent, every later call is a quick false.
        if (!lookedForCriticalCheck) {
            lookedForCriticalCheck = true;
            try {
                Class<?> iface = Class.forName("net.critical_strike.api.CriticalDamageSource");
                criticalCheck = iface.getMethod("rng_isCritical");
            } catch (ReflectiveOperationException absent) {
                criticalCheck = null;
            }
        }
        // Sources not implementing the interface cannot be asked, so they count as not critical.
        if (criticalCheck == null || !criticalCheck.getDeclaringClass().isInstance(source)) {
            return false;
        }
        try {
            return (boolean) criticalCheck.invoke(source);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** A vanilla critical hit by {@code player} on {@code victim}. */
    public static void onVanillaCritical(class_3222 player, class_1297 victim) {
        // A critical already counted from the damage source on the same target this tick is not
        // counted a second time.
        long[] last = LAST_CRIT.get(player.method_5667());
        if (last != null && last[0] == victim.method_5628()
                && last[1] == player.method_51469().method_8510()) {
            return;
        }
        effect(player, CRITICAL_HIT, 1);
    }

    /**
     * A status effect has just been applied to {@code target}; it is counted for the player who
     * applied it, directly or through something it owns.
     */
    public static void onEffectApplied(class_1309 target, class_1293 effect, class_1297 source) {
        // Only the server counts effects.
        if (target.method_37908().field_9236) {
            return;
        }
        if (source == null) {
            return;
        }
        class_3222 applier = source instanceof class_3222 player ? player : ownerOf(source);
        // Effects applied to oneself, including by one's own pet, are not counted.
        if (applier == null || applier == target) {
            return;
        }
        class_2960 id = class_7923.field_41174.method_10221(effect.method_5579().comp_349());
        if (id != null) {
            effect(applier, id, 1);
        }
    }

    public static void effect(class_3222 player, class_2960 id, int times) {
        Tally.get(player.method_5682()).add(player.method_5667(), Tally.EFFECT + id, times);
    }
}
