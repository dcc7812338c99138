/*
 * Defines a quest task that counts uses of one item, with an optional nbt requirement, built from
 * JSON by parse. wants hands a used stack to ItemNbt.matches with the parsed item and nbt.
 * describe shows the label, or text taken from the item when the label is empty, with progress
 * capped at the count.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.data.ItemNbt;
import com.garnovel.svrquests.data.Registered;
import com.garnovel.svrquests.text.Markup;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3518;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

public record UseItemTask(class_1792 item, int count, String label, class_2487 nbt) implements QuestTask {

    public boolean wants(class_1799 stack, class_7225.class_7874 lookup) {
        return ItemNbt.matches(stack, item, nbt, lookup);
    }

    @Override
    public String type() {
        return "svrquests:use_item";
    }

    @Override
    public int required() {
        return count;
    }

    @Override
    public class_2561 describe(int progress) {
        return class_2561.method_43469("task.svrquests.use_item",
            label.isEmpty() ? item.method_7848() : Markup.parse(label),
            Math.min(progress, count), count);
    }

    public static UseItemTask parse(JsonObject json) {
        int count = Amounts.count(json, "count", 1);
        class_1792 item = Registered.of(class_7923.field_41178, json, "item", "item");
        // A non-empty label goes through Markup.parse in describe, so it may carry colour codes
        // and tags.
        return new UseItemTask(item, count, class_3518.method_15253(json, "label", ""), ItemNbt.parse(json));
    }
}
