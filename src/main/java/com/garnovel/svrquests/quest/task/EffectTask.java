package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.combat.CombatTally;
import com.garnovel.svrquests.combat.Tally;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.text.Markup;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;
import net.minecraft.class_7923;

/**
 * Effects applied to the player, counted from the "effect:&lt;id&gt;" tally through {@link CountedSince}:
 * since the quest was accepted, or over the player's whole history when {@code lifetime} is set.
 *
 * The effect is an id and may be vanilla, a built-in one, or a mod's spell.
 */
public record EffectTask(class_2960 effect, int count, boolean lifetime, String label, class_2561 name)
        implements QuestTask {
    @Override public String type() { return "svrquests:effect"; }
    @Override public int required() { return count; }

    @Override
    public class_2561 describe(int progress) {
        return label.isEmpty()
                ? class_2561.method_43469("task.svrquests.effect", name, Math.min(progress, count), count)
                : class_2561.method_43473().method_10852(Markup.parse(label))
                        .method_27693("  (" + Math.min(progress, count) + "/" + count + ")");
    }

    @Override
    public int poll(class_3222 player, int stored, Marks marks) {
        // The tally key joins "effect:" with the full namespaced id.
        double total = Tally.get(player.method_5682()).get(player.method_5667(), Tally.EFFECT + effect);
        // Clamped before the cast so a very large double cannot wrap into a negative int.
        return CountedSince.poll((int) Math.min(Integer.MAX_VALUE, total), stored, marks, count, lifetime);
    }

    /**
     * The name the tooltip shows: a built-in's translated name, vanilla's localized effect name, or a
     * spell's translated name with the raw id as fallback.
     */
    static class_2561 nameOf(class_2960 id) {
        // Built-in ids are checked first, so one that is also registered still uses its own
        // translation.
        if (CombatTally.BUILT_IN.contains(id)) {
            return class_2561.method_43471("effect_name.svrquests." + id.method_12832());
        }
        if (class_7923.field_41174.method_10250(id)) {
            return class_7923.field_41174.method_10223(id).method_5560();
        }
        // Unregistered ids are read as spells; when no translation exists the raw id is shown.
        return class_2561.method_48321("spell." + id.method_12836() + "." + id.method_12832() + ".name", id.toString());
    }

    public static EffectTask parse(JsonObject json) {
        class_2960 effect = class_2960.method_60654(class_3518.method_15265(json, "effect"));
        return new EffectTask(effect, Amounts.count(json, "count", 1),
                class_3518.method_15258(json, "lifetime", false),
                class_3518.method_15253(json, "label", ""), nameOf(effect));
    }
}
