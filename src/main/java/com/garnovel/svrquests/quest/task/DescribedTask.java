/*
 * Wraps another task so its tooltip shows an author's description instead of the generated line.
 * wrap returns the inner task unchanged when "description" is absent or renders blank, so it can
 * be applied to every parsed task. describe adds counts only for objectives needing more than one,
 * and for an installment inner task it adds the installment index and the progress within it.
 * Every other method forwards to the inner task, so progress, stored data and actual() stay the
 * wrapped task's.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.quest.Waypoint;
import com.garnovel.svrquests.text.Texts;

import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * An objective shown with an author-written "description" in place of its generated line. Everything
 * else is left to the wrapped task.
 */
public record DescribedTask(QuestTask inner, class_2561 text) implements QuestTask {
    public static QuestTask wrap(QuestTask inner, JsonObject json) {
        if (!json.has("description")) return inner;
        class_2561 text = Texts.of(json.get("description"));
        // The test uses the rendered string, so a description that renders empty falls back to the
        // generated line.
        if (text.getString().isBlank()) return inner;
        return new DescribedTask(inner, text);
    }

    @Override
    public class_2561 describe(int progress) {
        // A one-shot objective shows the description alone, with no 0/1.
        class_2561 line = inner.required() > 1
                ? class_2561.method_43469("task.svrquests.described", text,
                        Math.min(progress, inner.required()), inner.required())
                : text.method_27661();
        // The inner kind may itself be paced; present its pacing rather than stacking a second index on it.
        if (inner instanceof InstallmentTask paced) {
            // Example with checkpoints [5, 10] at progress 7: installmentAt gives 2, the floor is
            // 5 and the target is 10, so this reads installment 2 of 2 with 2/5.
            return class_2561.method_43469("task.svrquests.described_installment", line,
                    paced.installmentAt(progress), paced.checkpoints().size(),
                    Math.min(progress, paced.installmentTarget(progress)) - paced.installmentFloor(progress),
                    paced.installmentTarget(progress) - paced.installmentFloor(progress));
        }
        return line;
    }

    // Everything below is delegation.
    @Override public String type() { return inner.type(); }
    @Override public int required() { return inner.required(); }
    @Override public List<Integer> installments() { return inner.installments(); }
    @Override public List<class_2960> dimensions() { return inner.dimensions(); }
    @Override public String watches() { return inner.watches(); }
    /**
     * Forwarding actual() lets callers see through this wrapper and any wrapper beneath it.
     */
    @Override public QuestTask actual() { return inner.actual(); }
    @Override public Waypoint waypoint() { return inner.waypoint(); }
    @Override public int poll(class_3222 player, int stored) { return inner.poll(player, stored); }
    @Override public int poll(class_3222 player, int stored, Marks marks) {
        return inner.poll(player, stored, marks);
    }
    @Override public void writeExtra(class_2487 nbt) { inner.writeExtra(nbt); }
    @Override public void readExtra(class_2487 nbt) { inner.readExtra(nbt); }
}
