package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.quest.Waypoint;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;

/**
 * Splits a counted objective into installments at the given checkpoints.
 *
 * Stores nothing of its own: the counter is the inner task's, and the reported installment is a pure
 * function of it. This wrapper only describes; the task below it decides.
 */
public record InstallmentTask(QuestTask inner, List<Integer> checkpoints) implements QuestTask {
    public static QuestTask wrap(QuestTask inner, JsonObject json) {
        if (!json.has("installments")) return inner;
        List<Integer> checkpoints = new ArrayList<>();
        for (JsonElement element : class_3518.method_15261(json, "installments")) {
            checkpoints.add(element.getAsInt());
        }
        validate(inner, checkpoints);
        // The copy cannot be modified, so the checkpoints cannot change after validation.
        return new InstallmentTask(inner, List.copyOf(checkpoints));
    }

    private static void validate(QuestTask inner, List<Integer> checkpoints) {
        // Installments need at least two steps; one-shot tasks such as advancements require only
        // 1.
        if (inner.required() <= 1) {
            throw new IllegalArgumentException(
                    "installments need a counted objective: '" + inner.type()
                            + "' requires only " + inner.required());
        }
        if (checkpoints.isEmpty()) {
            throw new IllegalArgumentException("installments cannot be empty");
        }
        int previous = 0;
        for (int checkpoint : checkpoints) {
            // previous starts at 0, so the first checkpoint must be positive and each next one
            // larger, e.g. [3, 3] is rejected.
            if (checkpoint <= previous) {
                throw new IllegalArgumentException("installments must increase and stay positive, got "
                        + checkpoint + " after " + previous);
            }
            if (checkpoint > inner.required()) {
                throw new IllegalArgumentException("installment " + checkpoint
                        + " is past the required " + inner.required());
            }
            previous = checkpoint;
        }
        // The last checkpoint must be the objective's full requirement.
        if (previous != inner.required()) {
            throw new IllegalArgumentException("the last installment must be the required "
                    + inner.required() + ", not " + previous);
        }
    }

    /** The installment currently owed, 1-based. */
    public int installmentAt(int progress) {
        int passed = 0;
        for (int checkpoint : checkpoints) {
            if (progress >= checkpoint) passed++;
        }
        // Capped at the last installment, so finished progress still reports the last one instead
        // of one past the end.
        return Math.min(passed + 1, checkpoints.size());
    }

    /** The count already paid before the current installment, e.g. {@code 5} once 5/10 has changed hands. */
    public int installmentFloor(int progress) {
        int installment = installmentAt(progress);
        // Installment 1 starts at 0; later ones start at the checkpoint before, e.g. [5, 10] at
        // progress 7 gives 5.
        return installment == 1 ? 0 : checkpoints.get(installment - 2);
    }

    /** The count that finishes the current installment. */
    public int installmentTarget(int progress) {
        return checkpoints.get(installmentAt(progress) - 1);
    }

    @Override public String type() { return inner.type(); }
    @Override public int required() { return inner.required(); }
    @Override public List<Integer> installments() { return checkpoints; }
    @Override public List<class_2960> dimensions() { return inner.dimensions(); }
    @Override public String watches() { return inner.watches(); }
    @Override public QuestTask actual() { return inner.actual(); }
    @Override public Waypoint waypoint() { return inner.waypoint(); }
    @Override public int poll(class_3222 player, int stored) { return inner.poll(player, stored); }
    @Override public int poll(class_3222 player, int stored, Marks marks) {
        return inner.poll(player, stored, marks);
    }
    @Override public void writeExtra(class_2487 nbt) { inner.writeExtra(nbt); }
    @Override public void readExtra(class_2487 nbt) { inner.readExtra(nbt); }

    /** The inner line, with the current installment and the progress within it. */
    @Override
    public class_2561 describe(int progress) {
        int floor = installmentFloor(progress);
        int target = installmentTarget(progress);
        return class_2561.method_43469("task.svrquests.installment",
                inner.describe(progress), installmentAt(progress), checkpoints.size(),
                Math.min(progress, target) - floor, target - floor);
    }
}
