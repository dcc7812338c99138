/*
 * Defines a kill objective parsed from JSON: a registered entity type under "entity", a count
 * defaulting to 1 and an optional waypoint object. describe shows the entity type's name with
 * progress against the count.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.data.Registered;
import com.garnovel.svrquests.quest.Waypoint;

import net.minecraft.class_1299;
import net.minecraft.class_2561;
import net.minecraft.class_3518;
import net.minecraft.class_7923;

/** Kill N of an entity type. */
public record KillEntityTask(class_1299<?> entity, int count, Waypoint waypoint) implements QuestTask {
    @Override public String type() { return "svrquests:kill_entity"; }
    @Override public int required() { return count; }

    @Override
    public class_2561 describe(int progress) {
        // Progress is capped so overshooting shows, for example, 12 kills of 10 as 10/10.
        return class_2561.method_43469("task.svrquests.kill_entity", entity.method_5897(), Math.min(progress, count), count);
    }

    public static KillEntityTask parse(JsonObject json) {
        class_1299<?> entity = Registered.of(class_7923.field_41177, json, "entity", "entity type");
        int count = Amounts.count(json, "count", 1);
        // Without a "waypoint" object the field is null.
        Waypoint waypoint = json.has("waypoint") ? Waypoint.fromJson(class_3518.method_15296(json, "waypoint")) : null;
        return new KillEntityTask(entity, count, waypoint);
    }
}
