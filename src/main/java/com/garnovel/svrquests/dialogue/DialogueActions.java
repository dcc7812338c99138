/*
 * Turns JSON action objects into runnable DialogueAction instances by looking up the object's
 * `type` in a table of factories. Each factory reads its fields once, when the dialogue is parsed,
 * and returns a lambda that does the work later against a player. The built-ins fill the table in
 * a static initializer; a later register call with the same type replaces the earlier factory.
 * Most built-ins act through the player's QuestBook and then send the changed state to the client
 * with SvrQuestsNetworking.sync.
 */
package com.garnovel.svrquests.dialogue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.data.ItemNbt;
import com.garnovel.svrquests.data.QuestLoader;
import com.garnovel.svrquests.data.Registered;
import com.garnovel.svrquests.net.SvrQuestsNetworking;
import com.garnovel.svrquests.quest.Quest;
import com.garnovel.svrquests.quest.QuestBook;
import com.garnovel.svrquests.quest.QuestProgress;
import com.garnovel.svrquests.quest.reward.ItemHandout;
import com.garnovel.svrquests.quest.reward.RewardRoll;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3518;
import net.minecraft.class_7923;

/// Builds [DialogueAction]s from their JSON spelling -
/// `{"type": "svrquests:take_item", ...}`.
///
/// The built-ins are not special: they register through [#register] like any other action.
public final class DialogueActions {
    /**
     * Keyed by the full type string, including its `svrquests:` prefix.
     */
    private static final Map<String, DialogueAction.Factory> FACTORIES = new LinkedHashMap<>();

    static {
        register("svrquests:start_quest", json -> {
            // The id is read at load, but the quest is looked up only when the action runs, so it
            // sees whatever QuestLoader holds at that moment.
            class_2960 quest = class_2960.method_60654(class_3518.method_15265(json, "quest"));
            return player -> {
                Quest definition = QuestLoader.get(quest);
                if (definition == null) {
                    SvrQuests.LOGGER.warn("dialogue tried to start unknown quest {}", quest);
                    return;
                }
                QuestBook book = QuestBook.get(player.method_51469());
                // A refused start is only logged.
                if (book.start(player, definition) == null) {
                    SvrQuests.LOGGER.debug("dialogue offered {} to {} but the server refused it", quest,
                            player.method_5477().getString());
                    return;
                }
                // Refresh and sync happen only after a successful start; an unknown or refused
                // quest leaves the client untouched.
                book.refresh(player);
                SvrQuestsNetworking.sync(player);
            };
        });

        // Starts one quest picked at random from those in the pool the player can start right now.
        register("svrquests:random_quest", json -> {
            List<class_2960> pool = new ArrayList<>();
            // Read at load; an entry that is not a string fails the whole dialogue rather than
            // being skipped.
            for (JsonElement e : class_3518.method_15261(json, "quests")) pool.add(class_2960.method_60654(e.getAsString()));
            if (pool.isEmpty()) throw new IllegalArgumentException("svrquests:random_quest needs at least one quest");
            return player -> {
                QuestBook book = QuestBook.get(player.method_51469());
                List<Quest> open = new ArrayList<>();
                for (class_2960 id : pool) {
                    Quest q = QuestLoader.get(id);
                    // A null result means the player has never had the quest; an earlier one
                    // counts only if QuestBook.reacceptable allows taking it again.
                    QuestProgress had = q == null ? null : book.of(player.method_5667()).get(id);
                    if (q != null && (had == null || QuestBook.reacceptable(q, had)) && book.startable(player, q)) open.add(q);
                }
                if (open.isEmpty()) return;
                // The index is drawn below the size of the filtered list, so with three startable
                // quests it is 0, 1 or 2, each equally likely; quests filtered out can never be
                // picked.
                Quest picked = open.get(player.method_59922().method_43048(open.size()));
                if (book.start(player, picked) != null) { book.refresh(player); SvrQuestsNetworking.sync(player); }
            };
        });

        // Settles a branch group for the player. A group already settled stays as it was, which
        // `chooseBranch` checks.
        register("svrquests:choose_branch", json -> {
            String group = class_3518.method_15265(json, "group");
            String option = class_3518.method_15265(json, "option");
            return player -> {
                QuestBook book = QuestBook.get(player.method_51469());
                // A false result is only logged, and no sync is sent.
                if (!book.chooseBranch(player, group, option)) {
                    SvrQuests.LOGGER.debug("{} has already settled branch group {}", player.method_5477().getString(), group);
                    return;
                }
                SvrQuestsNetworking.sync(player);
            };
        });

        register("svrquests:trigger", json -> {
            class_2960 trigger = class_2960.method_60654(class_3518.method_15265(json, "trigger"));
            // Without an `amount`, each run counts as one.
            int amount = class_3518.method_15282(json, "amount", 1);
            return player -> QuestBook.get(player.method_51469()).onTrigger(player, trigger, amount);
        });

        register("svrquests:give_item", json -> {
            class_2960 item = class_2960.method_60654(class_3518.method_15265(json, "item"));
            int count = class_3518.method_15282(json, "count", 1);
            // Components are parsed once at load and reused on every run.
            var components = ItemNbt.parse(json);
            return player -> {
                // A new stack is built on each run, so repeated runs never share one stack.
                class_1799 stack = ItemNbt.stack(
                        Registered.of(class_7923.field_41178, item, "item"), count, components, player.method_56673());
                ItemHandout.give(player, stack);
            };
        });

        register("svrquests:take_item", json -> {
            class_2960 item = class_2960.method_60654(class_3518.method_15265(json, "item"));
            int count = Amounts.count(json, "count", 1);
            var components = ItemNbt.parse(json);
            return player -> {
                // Takes up to `count` matching items; a player with fewer loses what she has.
                int left = count;
                // Slots are visited in index order and the loop stops as soon as nothing is left
                // to take. With `count` 5, three matching items in slot 0 and four in slot 1, slot
                // 0 is emptied and slot 1 keeps two.
                for (int i = 0; i < player.method_31548().method_5439() && left > 0; i++) {
                    class_1799 stack = player.method_31548().method_5438(i);
                    if (!ItemNbt.matches(stack, Registered.of(class_7923.field_41178, item, "item"), components, player.method_56673())) continue;
                    int taken = Math.min(left, stack.method_7947());
                    stack.method_7934(taken);
                    left -= taken;
                }
            };
        });

        // Takes up to `amount` experience points, never more than the player has.
        register("svrquests:take_xp", json -> {
            int amount = Amounts.count(json, "amount", 1);
            // The negative amount is capped by field_7495: with `amount` 50 and field_7495 at 30,
            // -30 is passed, so the total never drops below zero.
            return player -> player.method_7255(-Math.min(amount, player.field_7495));
        });

        // Runs a command as the player, at permission level 2 and without feedback.
        register("svrquests:command", json -> {
            String command = class_3518.method_15265(json, "command");
            return player -> {
                class_2168 source = player.method_5671().method_9206(2).method_9217();
                player.method_5682().method_3734().method_44252(source, command);
            };
        });

        // Hands the conversation over to another dialogue.
        register("svrquests:open_dialogue", json -> {
            class_2960 next = class_2960.method_60654(class_3518.method_15265(json, "dialogue"));
            // What handing over does to the open conversation is left entirely to
            // DialogueManager.handOver.
            return player -> DialogueManager.handOver(player, next);
        });

        // Plays a sound to the player; an unknown sound id plays nothing.
        register("svrquests:play_sound", json -> {
            class_2960 sound = class_2960.method_60654(class_3518.method_15265(json, "sound"));
            float volume = class_3518.method_15277(json, "volume", 1f);
            float pitch = class_3518.method_15277(json, "pitch", 1f);
            return player -> {
                // Looked up on every run; a null result skips playing anything.
                var event = class_7923.field_41172.method_10223(sound);
                if (event != null) player.method_17356(event, class_3419.field_15248, volume, pitch);
            };
        });

        // Pays out a quest's rewards only if it is really complete. A reward choice still to be
        // made, or a payout the book refuses, is reported to the player instead.
        register("svrquests:claim_quest", json -> {
            class_2960 quest = class_2960.method_60654(class_3518.method_15265(json, "quest"));
            return player -> {
                Quest definition = QuestLoader.get(quest);
                QuestBook book = QuestBook.get(player.method_51469());
                QuestProgress progress = book.of(player.method_5667()).get(quest);
                // Both the stored COMPLETE status and a fresh isComplete check against the
                // definition must pass; otherwise the action does nothing and tells the player
                // nothing.
                if (definition == null || progress == null || progress.status() != QuestProgress.Status.COMPLETE) return;
                if (!progress.isComplete(definition)) return;
                if (RewardRoll.outstandingChoice(definition, progress) != null) {
                    player.method_7353(class_2561.method_43471("svrquests.reward.pick_first"), false);
                    return;
                }
                // A non-null message means the payout did not go through; it is shown to the
                // player and no sync follows.
                class_2561 deferred = book.payOut(player, definition, progress);
                if (deferred != null) { player.method_7353(deferred, false); return; }
                SvrQuestsNetworking.sync(player);
            };
        });
    }

    private DialogueActions() {}

    public static void register(String type, DialogueAction.Factory factory) {
        FACTORIES.put(type, factory);
    }

    /**
     * Callers get a copy, so changing it does not touch the registry.
     */
    public static Map<String, DialogueAction.Factory> all() { return Map.copyOf(FACTORIES); }

    /// Absent or empty `key` is nothing to do, not a fault.
    public static List<DialogueAction> parseAll(JsonObject owner, String key) {
        List<DialogueAction> actions = new ArrayList<>();
        // An absent key yields an empty immutable list, so callers never see null.
        if (!owner.has(key)) return List.of();
        // Every element must be a JSON object; anything else throws and fails the whole parse.
        for (JsonElement e : class_3518.method_15261(owner, key)) actions.add(parse(e.getAsJsonObject()));
        return List.copyOf(actions);
    }

    public static DialogueAction parse(JsonObject json) {
        String type = class_3518.method_15265(json, "type");
        DialogueAction.Factory f = FACTORIES.get(type);
        // An unknown type throws, and DialogueLoader catches that and skips the whole dialogue, so
        // one misspelled type drops every entry in that file.
        if (f == null) throw new IllegalArgumentException("unknown dialogue action '" + type + "'");
        return f.parse(json);
    }
}
