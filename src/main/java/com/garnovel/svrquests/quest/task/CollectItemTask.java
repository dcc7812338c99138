/*
 * Describes an item-collection objective parsed from JSON: an item, a count defaulting to 1, the
 * consume and manual_submit flags defaulting to false, an optional waypoint and an NBT filter.
 * poll either returns the stored count under manual submission or sums matching stacks across
 * every inventory slot, using wants as the shared match test. chargedAtClaim combines the two
 * flags to tell whether items are taken when the quest is claimed.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.data.ItemNbt;
import com.garnovel.svrquests.data.Registered;
import com.garnovel.svrquests.quest.Waypoint;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3518;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * Collect items, optionally consuming them. Without manual submission the progress is read live from
 * the inventory; with it, only what was submitted counts.
 */
public record CollectItemTask(class_1792 item, int count, boolean consume, boolean manualSubmit,
                              Waypoint waypoint, class_2487 nbt) implements QuestTask {

    public boolean wants(class_1799 stack, class_7225.class_7874 lookup) {
        return ItemNbt.matches(stack, item, nbt, lookup);
    }

    /**
     * Whether the items are taken at claim time: consumed, and counted from the inventory rather than
     * submitted by hand.
     */
    public static boolean chargedAtClaim(boolean consume, boolean manualSubmit) {
        // For example, consume with inventory counting gives true, while consume with manual
        // submission gives false, because submitted items were already handed over.
        return consume && !manualSubmit;
    }

    public boolean chargedAtClaim() { return chargedAtClaim(consume, manualSubmit); }

    @Override public String type() { return "svrquests:collect_item"; }
    @Override public int required() { return count; }

    @Override
    public class_2561 describe(int progress) {
        return class_2561.method_43469("task.svrquests.collect_item",
                item.method_7848(), Math.min(progress, count), count);
    }

    @Override
    public int poll(class_3222 player, int stored) {
        // Under manual submission the inventory is ignored, and only what was stored through
        // submission counts.
        if (manualSubmit) return stored;
        int held = 0;
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (wants(s, player.method_56673())) held += s.method_7947();
        }
        // The cap keeps progress within range, so holding 64 for a count of 10 reports 10. Nothing
        // is stored here, so dropping items lowers progress again.
        return Math.min(held, count);
    }

    public static CollectItemTask parse(JsonObject json) {
        class_1792 item = Registered.of(class_7923.field_41178, json, "item", "item");
        int count = Amounts.count(json, "count", 1);
        boolean consume = class_3518.method_15258(json, "consume", false);
        // Without a "waypoint" object the field is null.
        Waypoint waypoint = json.has("waypoint") ? Waypoint.fromJson(class_3518.method_15296(json, "waypoint")) : null;
        return new CollectItemTask(item, count, consume, class_3518.method_15258(json, "manual_submit", false),
                waypoint, ItemNbt.parse(json));
    }
}
