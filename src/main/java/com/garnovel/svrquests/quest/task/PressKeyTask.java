package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.text.Markup;

import net.minecraft.class_2561;
import net.minecraft.class_3518;

/**
 * The player presses a configured keybind, named by its translation key ({@code "key.jump"}) rather
 * than a resolved key, so each player's own binding is what counts. Without a label the tooltip shows
 * the translated keybind name.
 */
public record PressKeyTask(String key, int count, String label, double interval) implements QuestTask {
    @Override public String type() { return "svrquests:press_key"; }
    @Override public int required() { return count; }
    /**
     * The keybind's translation key is returned, so each player's own binding is matched.
     */
    @Override public String watches() { return key; }

    @Override
    public class_2561 describe(int progress) {
        // Without a label the key is translated, so the player sees the keybind's name in their
        // language.
        class_2561 shown = label.isEmpty() ? class_2561.method_43471(key) : Markup.parse(label);
        return class_2561.method_43469("task.svrquests.press_key", shown, Math.min(progress, count), count);
    }

    public static PressKeyTask parse(JsonObject json) {
        String key = class_3518.method_15265(json, "key");
        // A blank key would match no keybind, so parsing is rejected.
        if (key.isBlank()) {
            throw new IllegalArgumentException(
                    "a press_key task needs a keybind, e.g. 'key.sneak'");
        }
        int count = Amounts.count(json, "count", 1);
        double interval = class_3518.method_34915(json, "interval", 0.0);
        // The default interval of 0.0 is allowed; only negative values are rejected.
        if (interval < 0.0) throw new IllegalArgumentException("a press_key interval cannot be negative");
        return new PressKeyTask(key, count, class_3518.method_15253(json, "label", ""), interval);
    }
}
