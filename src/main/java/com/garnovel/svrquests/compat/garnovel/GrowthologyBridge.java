package com.garnovel.svrquests.compat.garnovel;

import com.garnovel.growthology.api.GrowthologyApi;
import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.quest.task.QuestTask;
import com.garnovel.svrquests.quest.task.TaskTypes;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3518;

/** GARNOVEL Growthology. */
public final class GrowthologyBridge {

    private GrowthologyBridge() {
    }

    /** The player's total Growthology level. */
    static int totalLevel(class_3222 player) {
        // A failing read answers 0, so the task and condition read the player as level 0 until it
        // succeeds.
        return GarnovelBridges.read(GarnovelBridges.GROWTHOLOGY, "a total level", () -> GrowthologyApi.getTotalLevel(player));
    }

    /**
     * Reaching a total level. Progress is the CURRENT level, not a counter of anything, so it
     * shows where the player stands rather than how many levels happened since the quest.
     */
    public record LevelTask(int level) implements QuestTask {
        @Override
        public String type() {
            return "svrquests:growthology_level";
        }

        @Override
        public int required() {
            return level;
        }

        @Override
        public class_2561 describe(int progress) {
            return class_2561.method_43469("task.svrquests.growthology_level", level, progress, level);
        }

        @Override
        public int poll(class_3222 player, int stored) {
            // Progress is live, so it can go down if the total level falls, and is capped at the
            // target.
            return Math.min(totalLevel(player), level);
        }
    }

    public static void register() {
        // A null fallback makes "level" required for the task.
        TaskTypes.register("svrquests:growthology_level", json -> new LevelTask(
                GarnovelBridges.amount(json, "level", null)));

        Conditions.register("svrquests:growthology_level", json -> {
            // method_15260 takes no default, so at_least must be present or the parse throws.
            int atLeast = class_3518.method_15260(json, "at_least");
            boolean invert = class_3518.method_15258(json, "invert", false);
            return player -> (totalLevel(player) >= atLeast) != invert;
        });
    }
}
