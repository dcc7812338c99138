/*
 * Builds player tests from JSON condition objects. Four condition types are registered into a
 * shared map when the class loads. `parse` picks a factory by the `type` field, and the factory
 * reads its fields once, at load, and returns a lambda that checks a player each time it is
 * called. `parseAll` turns an optional array into a fixed list, and `all(list, player)` requires
 * every entry to pass. Each built-in type takes an `invert` flag that flips its answer.
 */
package com.garnovel.svrquests.condition;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.ItemNbt;
import com.garnovel.svrquests.data.Registered;
import com.garnovel.svrquests.quest.QuestBook;
import com.garnovel.svrquests.quest.QuestProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;
import net.minecraft.class_7923;
import net.minecraft.class_8779;

/** The condition types, looked up by the {@code type} field of a condition's JSON. */
public final class Conditions {

    /**
     * Keyed by type string. The linked order keeps types in the order they were registered, which
     * `all()` passes on.
     */
    private static final Map<String, QuestCondition.Factory> FACTORIES = new LinkedHashMap<>();

    static {
        // A player with no progress for the quest reads as "NONE", so `status: "none"` matches
        // players who never had it. The status is upper-cased, so case in the file does not
        // matter.
        register("svrquests:quest_status", json -> {
            class_2960 quest = class_2960.method_60654(class_3518.method_15265(json, "quest"));
            String status = class_3518.method_15253(json, "status", "ACTIVE").toUpperCase(Locale.ROOT);
            boolean invert = class_3518.method_15258(json, "invert", false);
            return player -> {
                QuestProgress progress = QuestBook.get(player.method_51469())
                        .of(player.method_5667()).get(quest);
                String actual = progress == null ? "NONE" : progress.status().name();
                // `!= invert` acts as exclusive-or: with invert false the match is returned as is,
                // and with invert true it is negated.
                return actual.equals(status) != invert;
            };
        });
        register("svrquests:quest_stage", json -> {
            class_2960 quest = class_2960.method_60654(class_3518.method_15265(json, "quest"));
            // The stage defaults to 1 and the comparison defaults to at_least.
            int stage = class_3518.method_15282(json, "stage", 1);
            String compare = class_3518.method_15253(json, "compare", "at_least").toLowerCase(Locale.ROOT);
            boolean invert = class_3518.method_15258(json, "invert", false);
            return player -> {
                QuestProgress progress = QuestBook.get(player.method_51469())
                        .of(player.method_5667()).get(quest);
                // Absent or locked counts as stage 0; complete or claimed counts above every stage.
                int reachedStage = progress == null || progress.status() == QuestProgress.Status.LOCKED
                        ? 0
                        : (progress.status() == QuestProgress.Status.COMPLETE
                                || progress.status() == QuestProgress.Status.CLAIMED
                                ? Integer.MAX_VALUE : progress.stage() + 1);
                // Any compare word other than "exactly" or "below" falls through to at_least.
                // Example: an ACTIVE quest with `stage()` 2 reaches 3, so "exactly" 3 passes and
                // "below" 3 fails. A COMPLETE quest reaches MAX_VALUE, so at_least passes for any
                // stage.
                boolean result = switch (compare) {
                    case "exactly" -> reachedStage == stage;
                    case "below" -> reachedStage < stage;
                    default -> reachedStage >= stage;
                };
                return result != invert;
            };
        });
        register("svrquests:has_item", json -> {
            class_2960 item = class_2960.method_60654(class_3518.method_15265(json, "item"));
            int count = class_3518.method_15282(json, "count", 1);
            boolean invert = class_3518.method_15258(json, "invert", false);
            // Parsed once, when the condition loads.
            class_2487 nbt = ItemNbt.parse(json);
            // Looked up when the condition loads, so an unknown item id skips the file.
            class_1792 wanted = Registered.of(class_7923.field_41178, item, "item");
            return player -> {
                int have = 0;
                // Counts are summed over every slot the inventory reports, so split stacks add up:
                // 40 in one slot and 30 in another meet a count of 64. When `nbt` is null, any
                // components match.
                for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
                    class_1799 stack = player.method_31548().method_5438(slot);
                    if (ItemNbt.matches(stack, wanted, nbt, player.method_56673())) {
                        have += stack.method_7947();
                    }
                }
                // `>=` binds before `!=`, so this is `(have >= count) != invert`.
                return have >= count != invert;
            };
        });
        register("svrquests:advancement", json -> {
            class_2960 advancement = class_2960.method_60654(class_3518.method_15265(json, "advancement"));
            boolean invert = class_3518.method_15258(json, "invert", false);
            // The advancement is looked up each time the test runs, not at load. An unknown id
            // leaves `entry` null and counts as not earned, so with invert it passes.
            return player -> {
                class_8779 entry = player.method_5682()
                        .method_3851().method_12896(advancement);
                boolean earned = entry != null
                        && player.method_14236().method_12882(entry).method_740();
                return earned != invert;
            };
        });
    }

    private Conditions() {}

    public static void register(String type, QuestCondition.Factory factory) {
        // Registering a type that already exists replaces its factory, so the last registration
        // wins.
        FACTORIES.put(type, factory);
    }

    /** A copy of the registered condition types. */
    public static Map<String, QuestCondition.Factory> all() {
        // The copy means registrations made later do not show through, and callers cannot change
        // the registry.
        return Collections.unmodifiableMap(new LinkedHashMap<>(FACTORIES));
    }

    /** Parses an optional condition list. Empty when the field is absent. */
    public static List<QuestCondition> parseAll(JsonObject owner, String key) {
        // An absent field gives an empty list, which `all(list, player)` treats as passing.
        if (!owner.has(key)) return List.of();
        List<QuestCondition> out = new ArrayList<>();
        for (JsonElement element : class_3518.method_15261(owner, key)) {
            // Every element has to be a JSON object. A non-object or an unknown type throws out of
            // the whole list.
            out.add(parse(element.getAsJsonObject()));
        }
        return List.copyOf(out);
    }

    public static QuestCondition parse(JsonObject json) {
        String type = class_3518.method_15265(json, "type");
        QuestCondition.Factory factory = FACTORIES.get(type);
        if (factory == null) {
            // The message calls it a dialogue condition even though the same map serves every
            // caller.
            throw new IllegalArgumentException("unknown dialogue condition '" + type + "'");
        }
        return factory.parse(json);
    }

    /** @return true when every condition in the list passes. */
    public static boolean all(List<QuestCondition> conditions, class_3222 player) {
        for (QuestCondition condition : conditions) {
            // Checking stops at the first failure, so later conditions are not tested.
            if (!condition.test(player)) return false;
        }
        return true;
    }
}
