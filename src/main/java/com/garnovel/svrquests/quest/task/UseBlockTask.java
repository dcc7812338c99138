/*
 * Defines a quest task met by using one block, optionally while holding a matching item, and built
 * from JSON by parse. Callers ask wants whether a given use counts. describe builds the text from
 * the label or from the block and item, then appends the progress as a plain suffix.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.data.ItemNbt;
import com.garnovel.svrquests.data.Registered;
import com.garnovel.svrquests.text.Markup;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3518;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

public record UseBlockTask(class_2248 block, class_1792 item, class_2487 nbt,
                           int count, String label) implements QuestTask {

    /**
     * When an item is required, the hand flag is ignored and ItemNbt.matches alone decides on the
     * held stack, item and nbt. With no item, the held stack is never looked at.
     */
    public boolean wants(class_2248 used, class_1799 held, boolean mainHand, class_7225.class_7874 lookup) {
        // Blocks are compared by reference, so only the parsed block itself matches.
        if (used != block) {
            return false;
        }
        // Without a required item, only main-hand use counts.
        return item == null ? mainHand : ItemNbt.matches(held, item, nbt, lookup);
    }

    @Override
    public String type() {
        return "svrquests:use_block";
    }

    @Override
    public int required() {
        return count;
    }

    @Override
    public class_2561 describe(int progress) {
        class_2561 what;
        if (!label.isEmpty()) {
            what = Markup.parse(label);
        } else if (item == null) {
            what = class_2561.method_43469("task.svrquests.use_block_plain", block.method_9518());
        } else {
            what = class_2561.method_43469("task.svrquests.use_block_with", item.method_7848(), block.method_9518());
        }
        // The suffix is literal text with progress capped at the count, e.g. progress 3 of 5 gives
        // "  (3/5)" and progress 9 of 5 gives "  (5/5)".
        return class_2561.method_43473().method_10852(what).method_27693(
            "  (" + Math.min(progress, count) + "/" + count + ")");
    }

    public static UseBlockTask parse(JsonObject json) {
        int count = Amounts.count(json, "count", 1);
        class_2248 block = Registered.of(class_7923.field_41175, json, "block", "block");
        // A missing or blank item key, such as "item": " ", leaves item null, which turns wants
        // into the main-hand-only check and makes the nbt unused there.
        class_1792 item = json.has("item") && !class_3518.method_15265(json, "item").isBlank()
            ? Registered.of(class_7923.field_41178, json, "item", "item")
            : null;
        class_2487 nbt = ItemNbt.parse(json);
        return new UseBlockTask(block, item, nbt, count, class_3518.method_15253(json, "label", ""));
    }
}
