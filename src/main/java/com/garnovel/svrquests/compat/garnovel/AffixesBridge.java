package com.garnovel.svrquests.compat.garnovel;

import com.garnovel.garnovel_affixes.Affix;
import com.garnovel.garnovel_affixes.AffixHelper;
import com.garnovel.garnovel_affixes.AffixRegistry;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.quest.task.QuestTask;
import com.garnovel.svrquests.quest.task.TaskTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3518;

/**
 * GARNOVEL Affixes. Both gates are about what the player is CARRYING, which is read off their items.
 */
public final class AffixesBridge {

    private AffixesBridge() {
    }

    /**
     * Affixed items the player already carries: the non-empty inventory stacks that have the affix.
     */
    static int carrying(class_3222 player, String affix) {
        // A read that throws is caught inside GarnovelBridges.read, which answers 0, so a failing
        // affix lookup counts as carrying nothing.
        return GarnovelBridges.read(GarnovelBridges.AFFIXES, "an affix count", () -> {
            int held = 0;
            for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
                class_1799 stack = player.method_31548().method_5438(slot);
                // The count is of stacks, not items: a stack of 16 affixed items adds 1, so a task
                // needing 3 wants three separate stacks.
                if (!stack.method_7960() && AffixHelper.hasAffix(stack, affix)) {
                    held++;
                }
            }
            return held;
        });
    }

    /**
     * An unknown affix id is rejected at parse time against the live registry. If the registry
     * cannot be read or is still empty, the id is let through unchecked.
     */
    private static String affix(String id) {
        List<Affix> all;
        try {
            all = AffixRegistry.getAll();
        } catch (Throwable e) {
            // An unreadable registry is logged, not thrown, so the id is accepted as is.
            SvrQuests.LOGGER.error("Could not read the affix registry - {}", e.toString());
            return id;
        }
        // An empty registry at parse time means the affix data may not be loaded yet; rejecting
        // here would fail every quest that names a real affix.
        if (all.isEmpty()) {
            SvrQuests.LOGGER.warn("The affix registry is still empty; '{}' cannot be checked yet", id);
            return id;
        }
        // Ids are compared exactly, so case must match the registry.
        boolean known = all.stream().anyMatch(entry -> entry.id().equals(id));
        if (!known) {
            throw new IllegalArgumentException("no affix called '" + id + "'");
        }
        return id;
    }

    // --- Task ----------------------------------------------------------------

    /**
     * Holding {@code count} items carrying {@code affix}. Progress is the CURRENT count, not a
     * counter -- the thing carried is in the inventory and is read live.
     */
    public record HoldingTask(String affix, int count) implements QuestTask {
        @Override
        public String type() {
            return "svrquests:affix_held";
        }

        @Override
        public int required() {
            return count;
        }

        @Override
        public class_2561 describe(int progress) {
            return class_2561.method_43469("task.svrquests.affix_held",
                    count, affix, progress, count);
        }

        @Override
        public int poll(class_3222 player, int stored) {
            // Capped at count so progress never shows past the requirement; dropping items lowers
            // it again, since nothing is stored.
            return Math.min(carrying(player, affix), count);
        }
    }

    public static void register() {
        TaskTypes.register("svrquests:affix_held", json -> new HoldingTask(
                affix(class_3518.method_15265(json, "affix")),
                GarnovelBridges.amount(json, "count", 1)));

        // The condition keeps its own count parse, defaulting to 1, separate from the task's
        // amount rule; invert flips the result, so invert with count 1 means "carries none".
        Conditions.register("svrquests:affix_held", json -> {
            String id = affix(class_3518.method_15265(json, "affix"));
            int count = class_3518.method_15282(json, "count", 1);
            boolean invert = class_3518.method_15258(json, "invert", false);
            return player -> (carrying(player, id) >= count) != invert;
        });
    }

    /**
     * Every affix id this loader actually has, read off the live registry.
     */
    static List<String> affixNames() {
        List<String> out = new ArrayList<>();
        // Unlike affix(), this does not guard the registry read; a throw here is caught by
        // GarnovelBridges.candidates.
        for (Affix affix : AffixRegistry.getAll()) {
            out.add(affix.id());
        }
        return out;
    }
}
