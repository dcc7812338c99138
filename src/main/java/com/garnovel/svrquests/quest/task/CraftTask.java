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

/**
 * Craft an item, anywhere at all or at a specific station. Apart from the tooltip the progress is the
 * same in both. Station crafts get a tooltip that names what has to be made and where.
 *
 * The label, when given, replaces the item's name; without one the item's name is used, or "anything"
 * when no item was named.
 */
public record CraftTask(class_1792 item, class_2487 nbt, String screen, int count, String label)
        implements QuestTask {

    public boolean wants(class_1799 stack, String screenId, class_7225.class_7874 lookup) {
        // An empty screen accepts a craft at any station, or with none.
        boolean screenMatches = screen.isEmpty() || screen.equals(screenId);
        // A null item accepts any result, so a screen-only task counts every craft made there.
        return screenMatches && (item == null || ItemNbt.matches(stack, item, nbt, lookup));
    }

    @Override public String type() { return "svrquests:craft"; }
    @Override public int required() { return count; }

    @Override
    public class_2561 describe(int progress) {
        // A label wins over the item name; "anything" is shown only when neither exists.
        class_2561 what = !label.isEmpty() ? Markup.parse(label)
                : (item != null ? item.method_7848() : class_2561.method_43471("task.svrquests.anything"));
        return screen.isEmpty()
                ? class_2561.method_43469("task.svrquests.craft", what, Math.min(progress, count), count)
                : class_2561.method_43469("task.svrquests.craft_at", what, Stations.name(screen),
                        Math.min(progress, count), count);
    }

    public static CraftTask parse(JsonObject json) {
        int count = Amounts.count(json, "count", 1);
        String screen = Stations.parseScreen(json, "screen", false);
        // A missing or blank "item" means any item.
        class_1792 item = null;
        // A blank string is treated as absent rather than sent to the registry lookup.
        if (json.has("item") && !class_3518.method_15265(json, "item").isBlank()) {
            item = Registered.of(class_7923.field_41178, json, "item", "item");
        }
        // Rejected because a task naming neither an item nor a screen would credit every craft
        // anywhere.
        if (item == null && screen.isEmpty()) {
            throw new IllegalArgumentException("name the 'item' to make, the 'screen' to make it at, or both");
        }
        return new CraftTask(item, ItemNbt.parse(json), screen, count, class_3518.method_15253(json, "label", ""));
    }
}
