/*
 * Defines a quest task that counts firings of one trigger id and is built from a JSON object by
 * parse. The required total is the parsed count. The description shows the label when one is given
 * and the trigger id otherwise. The waypoint is whatever the JSON supplied, or null when there is
 * no "waypoint" key.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.quest.Waypoint;
import com.garnovel.svrquests.text.Markup;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3518;

public record TriggerTask(class_2960 trigger, int count, String label,
                          Waypoint explicitWaypoint) implements QuestTask {

    @Override
    public String type() {
        return "svrquests:trigger";
    }

    @Override
    public int required() {
        return count;
    }

    @Override
    public class_2561 describe(int progress) {
        // Progress is capped at the count for display, so progress 7 on a count of 5 reads as 5 of
        // 5.
        return class_2561.method_43469("task.svrquests.trigger",
            label.isEmpty() ? class_2561.method_43470(trigger.toString()) : Markup.parse(label),
            Math.min(progress, count), count);
    }

    @Override
    public Waypoint waypoint() {
        return explicitWaypoint;
    }

    public static TriggerTask parse(JsonObject json) {
        class_2960 trigger = class_2960.method_60654(class_3518.method_15265(json, "trigger"));
        int count = Amounts.count(json, "count", 1);
        String label = class_3518.method_15253(json, "label", "");
        Waypoint waypoint = json.has("waypoint")
            ? Waypoint.fromJson(class_3518.method_15296(json, "waypoint")) : null;
        return new TriggerTask(trigger, count, label, waypoint);
    }
}
