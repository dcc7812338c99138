package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.combat.Tally;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.data.ItemNbt;
import com.garnovel.svrquests.text.Markup;
import com.garnovel.svrquests.villager.IdMatcher;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;
import net.minecraft.class_5250;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * Damage dealt (or taken), optionally only with specific weapons or while wearing certain equipment.
 * The totals come from the server's damage tally; damage done by the player's pets counts too unless
 * the task is self-only.
 */
public record DamageTask(boolean taken, int amount, IdMatcher items, boolean selfOnly, boolean lifetime,
                         String label, class_2487 nbt) implements QuestTask {

    public boolean wants(List<class_1799> stacks, class_7225.class_7874 lookup) {
        for (class_1799 s : stacks) {
            // Empty slots are skipped so they never match an item list that is empty.
            if (s.method_7960()) continue;
            // An empty item list accepts any non-empty stack, so then only the NBT filter narrows
            // it.
            if ((items.isEmpty() || items.matchesItem(class_7923.field_41178.method_10221(s.method_7909())))
                    && ItemNbt.matches(s, nbt, lookup)) return true;
        }
        return false;
    }

    @Override public String type() { return taken ? "svrquests:take_damage" : "svrquests:deal_damage"; }
    @Override public int required() { return amount; }

    @Override
    public class_2561 describe(int progress) {
        class_5250 line = label.isEmpty()
                ? class_2561.method_43469(
                        taken ? "task.svrquests.take_damage" : "task.svrquests.deal_damage",
                        Math.min(progress, amount), amount)
                : class_2561.method_43473().method_10852(Markup.parse(label))
                        .method_27693("  (" + Math.min(progress, amount) + "/" + amount + ")");
        // With a label the label tells you what to do; the item list only clutters the tooltip.
        if (label.isEmpty() && !items.isEmpty()) {
            line.method_10852(class_2561.method_43469(taken ? "task.svrquests.damage_wearing"
                    : "task.svrquests.damage_with", itemNames(items)));
        }
        return line;
    }

    static class_2561 itemNames(IdMatcher items) {
        class_5250 out = class_2561.method_43473();
        boolean first = true;
        for (String spec : items.spelled()) {
            if (!first) out.method_27693(", ");
            first = false;
            // Known items show their name; tags and unknown ids are shown as written.
            class_2960 id = spec.startsWith("#") ? null : class_2960.method_12829(spec);
            // Ids that parse but are not registered fall back to the written text instead of
            // failing.
            out.method_10852(id != null && class_7923.field_41178.method_10250(id)
                    ? class_7923.field_41178.method_10223(id).method_7848() : class_2561.method_43470(spec));
        }
        return out;
    }

    /**
     * The player's tallied damage of this task's kind, optionally narrowed to the qualifying items,
     * rounded down to whole points.
     */
    public int total(class_3222 player) {
        Tally tally = Tally.get(player.method_5682());
        UUID id = player.method_5667();
        double total;
        if (items.isEmpty()) {
            // Damage through the player's pets is added unless the task is self-only.
            total = tally.get(id, taken ? Tally.TAKEN : Tally.DEALT);
            // Pet damage is filed under its own "_owned" key, so self-only tasks just leave it
            // out.
            if (!selfOnly) total += tally.get(id, taken ? Tally.TAKEN_OWNED : Tally.DEALT_OWNED);
        } else if (taken) {
            // "Taken" keys hold a comma-joined worn set; count it if any piece is in the set.
            total = tally.sum(id, Tally.TAKEN_WEARING, loadout -> {
                // An entry counts once when any worn piece qualifies, even if several do.
                for (String itemId : loadout.split(",")) {
                    class_2960 item = class_2960.method_12829(itemId);
                    // Ids that do not parse are skipped instead of failing the whole sum.
                    if (item != null && items.matchesItem(item)) return true;
                }
                return false;
            });
        } else {
            // "Dealt" keys name the held item; count every entry where it qualifies.
            total = tally.sum(id, Tally.DEALT_WITH, held -> {
                class_2960 item = class_2960.method_12829(held);
                return item != null && items.matchesItem(item);
            });
        }
        // Float damage is summed freely and rounded once, here, so fractions accumulate instead of
        // disappearing into repeated floors.
        return (int) Math.min(Integer.MAX_VALUE, Math.floor(total));
    }

    @Override
    public int poll(class_3222 player, int stored, QuestTask.Marks marks) {
        // With an NBT filter the tally cannot tell items apart, so progress stays at what was
        // stored.
        if (nbt != null) return stored;
        return CountedSince.poll(total(player), stored, marks, amount, lifetime);
    }

    public static DamageTask parse(JsonObject json, boolean taken) {
        // A null default makes "amount" required here, unlike the count of other tasks.
        int amount = Amounts.count(json, "amount", null);
        IdMatcher matcher = IdMatcher.parse(json, taken ? "equipment" : "weapons");
        // "include_pets" wins over "self_only" when present; by default only the player's own damage counts.
        boolean selfOnly = json.has("include_pets")
                ? !class_3518.method_15270(json, "include_pets") : class_3518.method_15258(json, "self_only", true);
        return new DamageTask(taken, amount, matcher, selfOnly,
                class_3518.method_15258(json, "lifetime", false),
                class_3518.method_15253(json, "label", ""), ItemNbt.parse(json));
    }
}
