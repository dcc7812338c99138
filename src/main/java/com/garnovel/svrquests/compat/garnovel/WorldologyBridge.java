/*
 * Turns Worldology's per-player world level and region tier into quest tasks and conditions.
 * register() parses quest JSON into LevelTask, TierTask or player predicates, and each of these
 * reads live state through progress(). Every read goes through GarnovelBridges.read, so a failing
 * lookup answers 0, which means level 0 or tier not reached. Tier names are resolved when the
 * quest is parsed, and tierNames() lists them for GarnovelBridges.candidates.
 */
package com.garnovel.svrquests.compat.garnovel;

import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.quest.task.QuestTask;
import com.garnovel.svrquests.quest.task.TaskTypes;
import com.garnovel.worldology.progress.PlayerProgress;
import com.garnovel.worldology.progress.WorldProgressState;
import com.garnovel.worldology.region.RegionTier;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3518;

/**
 * Worldology -- the progression ladder. Both gates read the player's current state rather than
 * counting events, and both take the value Worldology keeps PER PLAYER.
 */
public final class WorldologyBridge {

    private WorldologyBridge() {
    }

    /**
     * Looks up the record for the player's id in the WorldProgressState of the player's server,
     * through getOrCreate.
     */
    private static PlayerProgress progress(class_3222 player) {
        return WorldProgressState.get(player.method_5682()).getOrCreate(player.method_5667());
    }

    /**
     * The player's current world level.
     */
    static int worldLevel(class_3222 player) {
        return GarnovelBridges.read(GarnovelBridges.WORLDOLOGY, "a world level", () -> progress(player).getLevel());
    }

    /** Whether the player's tier is at least {@code wanted}. */
    static boolean atLeast(class_3222 player, RegionTier wanted) {
        // read only carries ints, so the boolean travels as 1 or 0; a failed read gives 0, so the
        // tier counts as not reached.
        return GarnovelBridges.read(GarnovelBridges.WORLDOLOGY, "a tier",
                () -> progress(player).getTier().atLeast(wanted) ? 1 : 0) == 1;
    }

    /** A tier read at load time -- a typo must fail the load, not gate a quest forever. */
    private static RegionTier tier(String name) {
        try {
            // Upper-cased with Locale.ROOT, as tierNames lowercases, whatever the default locale.
            return RegionTier.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // Rethrown with the bad name, so loading fails with a message saying which tier was
            // wrong, and no task or condition is built from it.
            throw new IllegalArgumentException("no Worldology tier called '" + name + "'");
        }
    }

    /**
     * Reaching a world level, read live from the player's progress record rather than counted.
     */
    public record LevelTask(int level) implements QuestTask {
        @Override
        public String type() {
            return "svrquests:worldology_level";
        }

        @Override
        public int required() {
            return level;
        }

        @Override
        public class_2561 describe(int progress) {
            return class_2561.method_43469("task.svrquests.worldology_level", level, progress, level);
        }

        @Override
        public int poll(class_3222 player, int stored) {
            // The stored value is ignored; for example, level 7 against a target of 5 reports 5,
            // and a failed read reports 0.
            return Math.min(worldLevel(player), level);
        }
    }

    /** Reaching a tier. Binary, so {@code required} is 1. */
    public record TierTask(RegionTier tier) implements QuestTask {
        @Override
        public String type() {
            return "svrquests:worldology_tier";
        }

        @Override
        public int required() {
            return 1;
        }

        @Override
        public class_2561 describe(int progress) {
            // Progress is left out of the text because the tier is either reached or not.
            return class_2561.method_43469("task.svrquests.worldology_tier",
                    class_2561.method_43471(tier.translationKey()));
        }

        @Override
        public int poll(class_3222 player, int stored) {
            return atLeast(player, tier) ? 1 : 0;
        }
    }

    public static void register() {
        TaskTypes.register("svrquests:worldology_level", json -> new LevelTask(
                GarnovelBridges.amount(json, "level", null)));

        TaskTypes.register("svrquests:worldology_tier", json -> new TierTask(
                tier(class_3518.method_15265(json, "tier"))));

        Conditions.register("svrquests:worldology_level", json -> {
            // Unlike the task's level, which goes through GarnovelBridges.amount, at_least is read
            // directly and has no default.
            int atLeast = class_3518.method_15260(json, "at_least");
            boolean invert = class_3518.method_15258(json, "invert", false);
            // A mismatch with invert flips the test: level 4 against at_least 5 is false, or true
            // when invert is set.
            return player -> (worldLevel(player) >= atLeast) != invert;
        });

        Conditions.register("svrquests:worldology_tier", json -> {
            // The tier is resolved once, when the condition is built, and the predicate reuses
            // that value on every check.
            RegionTier wanted = tier(class_3518.method_15265(json, "tier"));
            boolean invert = class_3518.method_15258(json, "invert", false);
            return player -> atLeast(player, wanted) != invert;
        });
    }

    /** The tier names, in lower case. */
    static List<String> tierNames() {
        List<String> out = new ArrayList<>();
        // The names come out in RegionTier's declaration order.
        for (RegionTier tier : RegionTier.values()) {
            out.add(tier.name().toLowerCase(Locale.ROOT));
        }
        return out;
    }
}
