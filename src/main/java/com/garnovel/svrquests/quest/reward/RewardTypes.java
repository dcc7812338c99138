package com.garnovel.svrquests.quest.reward;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.ItemNbt;
import com.garnovel.svrquests.data.Registered;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_173;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_2168;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3518;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8567;
import net.minecraft.server.MinecraftServer;

/**
 * All reward types a quest can grant, by type id.
 *
 * New ones are added with {@link #register}.
 */
public final class RewardTypes {

    /**
     * Keyed by type id. Registering an id a second time replaces the earlier factory.
     */
    private static final Map<String, QuestReward.Factory> FACTORIES = new LinkedHashMap<>();

    static {
        register("svrquests:item", json -> {
            // An item defaults to one, while XP below defaults to zero.
            int[] amount = amount(json, 1);
            return new Item(Registered.of(class_7923.field_41178, json, "item", "item"),
                    amount[0], amount[1], ItemNbt.parse(json));
        });
        register("svrquests:xp", json -> {
            int[] amount = amount(json, 0);
            return new Experience(amount[0], amount[1]);
        });
        register("svrquests:command",
                json -> new Command(class_3518.method_15265(json, "command"),
                        class_2561.method_43470(class_3518.method_15253(json, "label", "?"))));
        register("svrquests:loot_table",
                json -> new Loot(class_2960.method_60654(class_3518.method_15265(json, "table")),
                        class_2561.method_43470(class_3518.method_15253(json, "label", "?"))));
        register("svrquests:choice", RewardChoice::parse);
    }

    private RewardTypes() {}

    public static void register(String type, QuestReward.Factory factory) {
        FACTORIES.put(type, factory);
    }

    public static Map<String, QuestReward.Factory> all() {
        // Callers get a copy, so they cannot register types through it; they must use register.
        return Map.copyOf(FACTORIES);
    }

    public static QuestReward parse(JsonObject json) {
        String type = class_3518.method_15265(json, "type");
        QuestReward.Factory factory = FACTORIES.get(type);
        if (factory == null) {
            // An unknown type fails the whole parse instead of being skipped.
            throw new IllegalArgumentException("unknown reward type '" + type + "'");
        }
        return factory.parse(json);
    }

    /**
     * Reads either a fixed {@code amount}/{@code count} or a random {@code min}/{@code max}, which a
     * fixed reward is the range of. Giving both, or a range backwards, is rejected rather than read
     * one way.
     */
    private static int[] amount(JsonObject json, int fallback) {
        Integer fixed = null;
        if (json.has("count")) {
            fixed = class_3518.method_15260(json, "count");
        }
        if (json.has("amount")) {
            int written = class_3518.method_15260(json, "amount");
            // Both "count" and "amount" may be given only if they agree. For example, count 4 with
            // amount 4 is read as 4, but count 4 with amount 5 throws.
            if (fixed != null && fixed != written) {
                throw new IllegalArgumentException("a reward says both count " + fixed + " and amount " + written);
            }
            fixed = written;
        }
        // Either key alone makes this a range.
        boolean ranged = json.has("min") || json.has("max");
        if (ranged && fixed != null) {
            throw new IllegalArgumentException("a reward is either a fixed amount or a min/max range");
        }
        if (ranged) {
            int min = class_3518.method_15282(json, "min", fallback);
            // A missing max defaults to min, so {"min":3} gives 3..3. A missing min takes the
            // fallback, so {"max":5} on an item gives 1..5.
            int max = class_3518.method_15282(json, "max", min);
            // A negative min or a backwards range throws instead of being read either way.
            if (min < 0 || max < min) {
                throw new IllegalArgumentException("a reward range needs 0 <= min <= max, got " + min + ".." + max);
            }
            return new int[]{min, max};
        }
        int value = fixed != null ? fixed : fallback;
        // A fixed amount of zero is allowed and pays nothing.
        if (value < 0) {
            throw new IllegalArgumentException("a reward cannot be negative, got " + value);
        }
        return new int[]{value, value};
    }

    // Item
    /** {@code amount} may exceed the item's stack size, giving as many stacks as needed. Overflow
     *  falls onto the ground at the player's feet rather than being discarded.
     *
     *  A non-random item is just {@code min..min}. */
    public record Item(class_1792 item, int min, int max, class_2487 nbt) implements QuestReward, Ranged {

        @Override
        public String type() {
            return "svrquests:item";
        }

        @Override
        public class_2561 describe() {
            return random()
                    ? class_2561.method_43469("reward.svrquests.item.range", item.method_7848(), min, max)
                    : class_2561.method_43469("reward.svrquests.item", item.method_7848(), min);
        }

        @Override
        public class_2561 describe(int amount) {
            return class_2561.method_43469("reward.svrquests.item", item.method_7848(), amount);
        }

        @Override
        public void grant(class_3222 player) {
            // Without a recorded roll, the min is paid.
            grant(player, min);
        }

        @Override
        public void grant(class_3222 player, int amount) {
            // Amounts larger than one stack are split. For example, 100 with a stack size of 64
            // gives 64 and then 36. An amount of zero or less gives nothing.
            for (int left = amount; left > 0;) {
                int size = Math.min(left, item.method_7882());
                // A fresh stack is built on each pass, because give can empty or drop the one it
                // is handed.
                class_1799 stack = ItemNbt.stack(item, size, nbt, player.method_56673());
                ItemHandout.give(player, stack);
                left -= size;
            }
        }
    }

    // XP
    public record Experience(int min, int max) implements QuestReward, Ranged {

        @Override
        public String type() {
            return "svrquests:xp";
        }

        @Override
        public class_2561 describe() {
            return random()
                    ? class_2561.method_43469("reward.svrquests.xp.range", min, max)
                    : class_2561.method_43469("reward.svrquests.xp", min);
        }

        @Override
        public class_2561 describe(int amount) {
            return class_2561.method_43469("reward.svrquests.xp", amount);
        }

        @Override
        public void grant(class_3222 player) {
            // Without a recorded roll, the min is paid.
            grant(player, min);
        }

        @Override
        public void grant(class_3222 player, int amount) {
            player.method_7255(amount);
        }
    }

    // Command
    /**
     * The escape hatch for everything the other rewards do not cover.
     *
     * The command runs with permission level 2, so this is for trusted data files only.
     */
    public record Command(String command, class_2561 label) implements QuestReward {

        @Override
        public String type() {
            return "svrquests:command";
        }

        @Override
        public class_2561 describe() {
            return label;
        }

        @Override
        public void grant(class_3222 player) {
            MinecraftServer server = player.method_5682();
            // Without a server there is nothing to run the command on, so the reward is silently
            // skipped.
            if (server == null) {
                return;
            }
            // The source carries the player's identity, position and world so selectors like @s
            // behave as if the player had typed it; it runs silently at permission level 2.
            class_2168 source = server.method_3739().method_9232(player)
                    .method_9208(player.method_19538())
                    .method_9227(player.method_51469())
                    .method_9217()
                    .method_9206(2);
            // The command's result is not checked, so a failing command still counts as granted.
            server.method_3734().method_44252(source, command);
        }
    }

    // Loot table
    /**
     * A vanilla loot table, which is the common way to grant a weighted set of possible items.
     *
     * Generated with the player as {@code this_entity}, so chest-like conditions behave sensibly.
     */
    public record Loot(class_2960 table, class_2561 label) implements QuestReward {

        @Override
        public String type() {
            return "svrquests:loot_table";
        }

        @Override
        public class_2561 describe() {
            return label;
        }

        @Override
        public void grant(class_3222 player) {
            class_3218 world = player.method_51469();
            class_5321<class_52> key = class_5321.method_29179(class_7924.field_50079, table);
            // The table is looked up by key at grant time, so a table id that is not loaded is
            // only noticed when the reward is paid.
            class_52 loot = world.method_8503().method_58576().method_58295(key);
            class_8567 params = new class_8567.class_8568(world)
                    .method_51874(class_181.field_24424, player.method_19538())
                    .method_51874(class_181.field_1226, player)
                    .method_51875(class_173.field_16235);
            // Each generated stack goes through ItemHandout, so loot that does not fit is dropped
            // rather than lost.
            for (class_1799 stack : loot.method_51878(params)) {
                ItemHandout.give(player, stack);
            }
        }
    }

}
