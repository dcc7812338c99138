/*
 * Reports a one-shot advancement objective. poll returns any positive stored progress unchanged;
 * otherwise it looks the advancement up by id through the player's server and answers 1 if the
 * player's progress on it is done, else 0. parse needs an "advancement" id and takes an optional
 * "label", and describe shows that label or the raw id.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.text.Markup;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;
import net.minecraft.class_8779;

/**
 * Completing an advancement. One-shot, like the advancement itself: once counted, it stays counted.
 */
public record AdvancementTask(class_2960 advancement, String label) implements QuestTask {
    @Override public String type() { return "svrquests:advancement"; }
    @Override public int required() { return 1; }

    @Override
    public class_2561 describe(int progress) {
        return class_2561.method_43469("task.svrquests.advancement", label.isEmpty()
                ? class_2561.method_43470(advancement.toString()) : Markup.parse(label));
    }

    @Override
    public int poll(class_3222 player, int stored) {
        // Once counted it stays counted, even if the advancement is later lost.
        if (stored > 0) return stored;
        class_8779 holder = player.method_5682().method_3851().method_12896(advancement);
        // An id that resolves to nothing gives 0 rather than failing the poll.
        if (holder == null) return 0;
        return player.method_14236().method_12882(holder).method_740() ? 1 : 0;
    }

    public static AdvancementTask parse(JsonObject json) {
        return new AdvancementTask(class_2960.method_60654(class_3518.method_15265(json, "advancement")),
                class_3518.method_15253(json, "label", ""));
    }
}
