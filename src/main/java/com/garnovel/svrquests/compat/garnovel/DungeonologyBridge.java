package com.garnovel.svrquests.compat.garnovel;

import com.garnovel.dungeonology.DungeonDifficulty;
import com.garnovel.dungeonology.DungeonologyState;
import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.quest.task.QuestTask;
import com.garnovel.svrquests.quest.task.TaskTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3518;

/**
 * GARNOVEL Dungeonology. Its completion record is "this player beat this dungeon on this
 * difficulty", which is the task.
 */
public final class DungeonologyBridge {

    private DungeonologyBridge() {
    }

    static int clears(class_3222 player, String dungeon, DungeonDifficulty difficulty) {
        // The lookup is keyed on the player's UUID, so the count follows the player, not the
        // entity.
        return GarnovelBridges.read(GarnovelBridges.DUNGEONOLOGY, "a clear count", () -> DungeonologyState.get(player.method_5682())
                .getCompletionCount(player.method_5667(), dungeon, difficulty));
    }

    /** Difficulties are fixed, so a typo must fail the load rather than silently gate forever. */
    private static DungeonDifficulty difficulty(String name) {
        try {
            // Upper-cased with Locale.ROOT, as difficultyNames lowercases, whatever the default locale.
            return DungeonDifficulty.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("no Dungeonology difficulty called '" + name + "'");
        }
    }

    /**
     * Clearing a dungeon {@code count} times. The store is a lifetime count, so the total at the
     * first poll is kept as a baseline and only clears after it count.
     */
    public record ClearTask(String dungeon, DungeonDifficulty difficulty, int count) implements QuestTask {
        @Override
        public String type() {
            return "svrquests:dungeonology_clear";
        }

        @Override
        public int required() {
            return count;
        }

        @Override
        public class_2561 describe(int progress) {
            return class_2561.method_43469("task.svrquests.dungeonology_clear",
                    dungeon, class_2561.method_43471(difficulty.translationKey()), progress, count);
        }

        @Override
        public int poll(class_3222 player, int stored, QuestTask.Marks marks) {
            int total = clears(player, dungeon, difficulty);
            // The mark is the lifetime clear count taken at the first poll, stored per task so
            // later polls measure clears made after it.
            Integer baseline = marks.get();
            if (baseline == null) {
                // Subtracting stored keeps progress already earned: with 5 lifetime clears and 2
                // stored, the baseline is 3, so the task still shows 2.
                baseline = total - stored;
                marks.set(baseline);
            }
            // Max with stored keeps progress from falling if the lifetime count drops or a read
            // fails and returns 0; min caps it at count.
            return Math.min(Math.max(stored, total - baseline), count);
        }
    }

    public static void register() {
        TaskTypes.register("svrquests:dungeonology_clear", json -> new ClearTask(
                class_3518.method_15265(json, "dungeon"),
                difficulty(class_3518.method_15253(json, "difficulty", "NORMAL")),
                GarnovelBridges.amount(json, "count", 1)));

        // The condition compares the lifetime total with no baseline, so clears before the quest
        // count here.
        Conditions.register("svrquests:dungeonology_cleared", json -> {
            String dungeon = class_3518.method_15265(json, "dungeon");
            DungeonDifficulty difficulty = difficulty(class_3518.method_15253(json, "difficulty", "NORMAL"));
            int atLeast = class_3518.method_15282(json, "at_least", 1);
            boolean invert = class_3518.method_15258(json, "invert", false);
            return player -> (clears(player, dungeon, difficulty) >= atLeast) != invert;
        });
    }

    /** The difficulty names, in lower case. */
    static List<String> difficultyNames() {
        List<String> out = new ArrayList<>();
        for (DungeonDifficulty difficulty : DungeonDifficulty.values()) {
            out.add(difficulty.name().toLowerCase(Locale.ROOT));
        }
        return out;
    }
}
