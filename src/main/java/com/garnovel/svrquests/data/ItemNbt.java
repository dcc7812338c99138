package com.garnovel.svrquests.data;

import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2522;
import net.minecraft.class_3518;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * Matching and building item stacks against the SNBT a quest asks for. The SNBT describes
 * the item's components, so only what was asked for is checked.
 */
public final class ItemNbt {

    private ItemNbt() {}

    /**
     * The SNBT a quest requires, or {@code null} when it requires none. Invalid SNBT throws,
     * so the file fails when it loads.
     */
    public static class_2487 parse(JsonObject json) {
        // A blank or whitespace-only value means no SNBT is required.
        String raw = class_3518.method_15253(json, "nbt", "").trim();
        if (raw.isEmpty()) return null;
        try {
            return class_2522.method_10718(raw);
        } catch (CommandSyntaxException e) {
            throw new IllegalArgumentException("'nbt' is not valid SNBT: " + e.getMessage());
        }
    }

    /** @return true when {@code stack} carries at least what {@code wanted} requires. */
    public static boolean matches(class_1799 stack, class_2487 wanted, class_7225.class_7874 lookup) {
        // Partial comparison: the stack may carry more components than were asked for, and list
        // tags match as subsets.
        return wanted == null || (!stack.method_7960() && class_2512.method_10687(wanted, components(stack, lookup), true));
    }

    /** The item, and whatever the quest asked of it. */
    public static boolean matches(class_1799 stack, class_1792 item, class_2487 wanted, class_7225.class_7874 lookup) {
        return stack.method_31574(item) && matches(stack, wanted, lookup);
    }

    /** The stack's components as NBT, or an empty compound when it has none. */
    public static class_2487 components(class_1799 stack, class_7225.class_7874 lookup) {
        // A stack encoded without components gives an empty compound, so asking for any component
        // then fails.
        class_2520 encoded = stack.method_57358(lookup);
        if (encoded instanceof class_2487 nbt) {
            return nbt.method_10562("components");
        }
        return new class_2487();
    }

    /** One stack the quest can hand over: {@code count} of the item, with whatever it asked. */
    public static class_1799 stack(class_1792 item, int count, class_2487 nbt, class_7225.class_7874 lookup) {
        if (nbt == null) return new class_1799(item, count);
        class_2487 whole = new class_2487();
        whole.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        // Clamped because a stack needs a count of at least 1 to decode.
        whole.method_10569("count", Math.max(1, count));
        whole.method_10566("components", nbt.method_10553());
        // If the SNBT cannot be decoded into a stack, a plain stack of the item is handed over and
        // the SNBT is dropped.
        return class_1799.method_57360(lookup, whole).orElseGet(() -> new class_1799(item, count));
    }
}
