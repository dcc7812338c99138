/*
 * Builds the single /svrquests command tree for Brigadier: one root literal with one permission
 * predicate, subcommands for counting effects, reloading graphs, listing and inspecting quests,
 * starting, completing and resetting quests and firing triggers, plus the subtrees built by
 * MarkerCommands, NpcCommands, DialogueCommands and ImportCommands. Handlers that change quest
 * state get the executing player's QuestBook for that player's world, change it and then call
 * SvrQuestsNetworking.sync. Quest ids are resolved through QuestLoader. Each handler returns its
 * command result: a count, 1 on success, or 0 when nothing happened.
 */
package com.garnovel.svrquests.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.garnovel.svrquests.combat.CombatTally;
import com.garnovel.svrquests.data.QuestLoader;
import com.garnovel.svrquests.editor.GraphIo;
import com.garnovel.svrquests.net.SvrQuestsNetworking;
import com.garnovel.svrquests.quest.Quest;
import com.garnovel.svrquests.quest.QuestBook;
import com.garnovel.svrquests.quest.QuestProgress;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2232;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class SvrQuestsCommands {

    private SvrQuestsCommands() {}

    /**
     * Shared by both forms of the effect subcommand: times is 1 when the argument is left out,
     * otherwise 1 to 10000 as the argument bounds enforce. CombatTally.effect gets the full count
     * once per player, so times 3 for two players means two calls, each with 3. The result is the
     * number of players matched, not the total counted.
     */
    private static int reportEffect(CommandContext<class_2168> ctx, int times) throws CommandSyntaxException {
        class_2960 effect = class_2232.method_9443(ctx, "effect");
        Collection<class_3222> players = class_2186.method_9312(ctx, "players");
        for (class_3222 player : players) {
            CombatTally.effect(player, effect, times);
        }
        // The feedback is passed as a supplier, so the text is built only when it is actually
        // sent.
        ctx.getSource().method_9226(
                () -> class_2561.method_43470("Counted " + effect + " x" + times + " for " + players.size() + " player(s)"),
                false);
        return players.size();
    }

    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 access) {
        // The requires predicate sits on the root literal, so it gates every child node, including
        // the subtrees added by the other builders; none of them repeats the check.
        dispatcher.register(class_2170.<class_2168>method_9247("svrquests")
                .requires(source -> source.method_9259(2))
                // /svrquests effect <players> <effect> [times]
                .then(class_2170.<class_2168>method_9247("effect")
                        .then(class_2170.method_9244("players", class_2186.method_9308())
                                .then(class_2170.method_9244("effect", class_2232.method_9441())
                                        .executes(ctx -> reportEffect(ctx, 1))
                                        .then(class_2170.method_9244("times",
                                                        IntegerArgumentType.integer(1, 10000))
                                                .executes(ctx -> reportEffect(ctx,
                                                        IntegerArgumentType.getInteger(ctx, "times")))))))
                .then(class_2170.<class_2168>method_9247("reload")
                        .executes(ctx -> {
                            // The message key goes to GraphIo.reload only when a player ran the
                            // command; with no player the key is null and the handler sends the
                            // same key as feedback itself, just below.
                            GraphIo.reload(ctx.getSource().method_9211(), ctx.getSource().method_44023(),
                                    ctx.getSource().method_44023() != null ? "message.svrquests.reloaded" : null);
                            if (ctx.getSource().method_44023() == null) {
                                ctx.getSource().method_9226(
                                        () -> class_2561.method_43471("message.svrquests.reloaded"), true);
                            }
                            return 1;
                        }))
                .then(class_2170.<class_2168>method_9247("list")
                        .executes(ctx -> {
                            // Ids are sorted by their string form, so the printout has a fixed
                            // order whatever the map's iteration order. With no quests, only the
                            // "Loaded quests: 0" header is sent and the command returns 0.
                            Map<class_2960, Quest> all = QuestLoader.quests();
                            ctx.getSource().method_9226(
                                    () -> class_2561.method_43470("Loaded quests: " + all.size()), false);
                            all.keySet().stream()
                                    .sorted(Comparator.comparing(class_2960::toString))
                                    .forEach(id -> ctx.getSource().method_9226(
                                            () -> class_2561.method_43470("  " + id), false));
                            return all.size();
                        }))
                .then(class_2170.<class_2168>method_9247("start")
                        .then(class_2170.method_9244("quest", class_2232.method_9441())
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_9207();
                                    // require has already reported an unknown id, so a null here
                                    // only needs the early return of 0.
                                    Quest quest = require(ctx.getSource(), class_2232.method_9443(ctx, "quest"));
                                    if (quest == null) return 0;
                                    QuestBook book = QuestBook.get(player.method_51469());
                                    // A null from start means the book refused. The reason is
                                    // fetched separately through refusal, and refresh and sync run
                                    // only after a successful start.
                                    if (book.start(player, quest) == null) {
                                        ctx.getSource().method_9213(class_2561.method_43470("Cannot start ")
                                                .method_10852(quest.title())
                                                .method_10852(class_2561.method_43470(": "))
                                                .method_10852(book.refusal(player, quest)));
                                        return 0;
                                    }
                                    book.refresh(player);
                                    SvrQuestsNetworking.sync(player);
                                    ctx.getSource().method_9226(
                                            () -> class_2561.method_43470("Started ").method_10852(quest.title()), false);
                                    return 1;
                                })))
                .then(class_2170.<class_2168>method_9247("status")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            QuestBook book = QuestBook.get(player.method_51469());
                            // Refreshing before reading progress means the counters printed below
                            // reflect the player's current state.
                            book.refresh(player);
                            Map<class_2960, QuestProgress> mine = book.of(player.method_5667());
                            if (mine.isEmpty()) {
                                ctx.getSource().method_9226(() -> class_2561.method_43470("No quests started."), false);
                                return 0;
                            }
                            for (QuestProgress progress : mine.values()) {
                                Quest quest = QuestLoader.get(progress.quest());
                                // Progress whose quest is no longer loaded is skipped without a
                                // message, but it still counts toward the mine.size() returned at
                                // the end.
                                if (quest == null) continue;
                                // stage() is zero-based and shown one-based, so stage 0 of a
                                // three-stage quest prints "stage 1/3"; unstaged quests add
                                // nothing to the line.
                                String stage = quest.staged()
                                        ? "  stage " + (progress.stage() + 1) + "/" + quest.stages().size() : "";
                                ctx.getSource().method_9226(
                                        () -> class_2561.method_43470("").method_10852(quest.title())
                                                .method_10852(class_2561.method_43470(
                                                        "  [" + progress.status() + "]" + stage)),
                                        false);
                                // Only the tasks of the current stage are listed: indices from
                                // stageStart up to, but not including, stageEnd, each described
                                // with its own counter.
                                for (int i = quest.stageStart(progress.stage());
                                     i < quest.stageEnd(progress.stage()); i++) {
                                    // The loop variable is copied to a final local because the
                                    // feedback lambda captures it.
                                    final int index = i;
                                    ctx.getSource().method_9226(
                                            () -> class_2561.method_43470("   - ")
                                                    .method_10852(quest.tasks().get(index)
                                                            .describe(progress.counter(index))),
                                            false);
                                }
                            }
                            // Branch choices are printed after all quests, one line per group and
                            // option pair.
                            book.branchesOf(player.method_5667()).forEach((group, option) -> ctx.getSource().method_9226(
                                    () -> class_2561.method_43470("branch " + group + " = " + option), false));
                            return mine.size();
                        }))
                // /svrquests trigger <trigger> [amount]
                .then(class_2170.<class_2168>method_9247("trigger")
                        .then(class_2170.method_9244("trigger", class_2232.method_9441())
                                .executes(ctx -> fireTrigger(ctx.getSource(),
                                        class_2232.method_9443(ctx, "trigger"), 1))
                                .then(class_2170.method_9244("amount",
                                                IntegerArgumentType.integer(1))
                                        .executes(ctx -> fireTrigger(ctx.getSource(),
                                                class_2232.method_9443(ctx, "trigger"),
                                                IntegerArgumentType.getInteger(ctx, "amount"))))))
                .then(MarkerCommands.build())
                .then(NpcCommands.build())
                .then(DialogueCommands.build())
                .then(ImportCommands.build())
                .then(class_2170.<class_2168>method_9247("complete")
                        .then(class_2170.method_9244("quest", class_2232.method_9441())
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_9207();
                                    class_2960 id = class_2232.method_9443(ctx, "quest");
                                    // This path looks up the quest inline instead of through
                                    // require, but reports the same "No such quest" error.
                                    Quest quest = QuestLoader.get(id);
                                    if (quest == null) {
                                        ctx.getSource().method_9213(class_2561.method_43470("No such quest: " + id));
                                        return 0;
                                    }
                                    // forceComplete is followed directly by sync; unlike start,
                                    // this path makes no refresh call.
                                    QuestBook.get(player.method_51469()).forceComplete(player, quest);
                                    SvrQuestsNetworking.sync(player);
                                    ctx.getSource().method_9226(
                                            () -> class_2561.method_43470("Completed ").method_10852(quest.title()), false);
                                    return 1;
                                })))
                .then(class_2170.<class_2168>method_9247("reset")
                        .then(class_2170.method_9244("quest", class_2232.method_9441())
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_9207();
                                    class_2960 id = class_2232.method_9443(ctx, "quest");
                                    QuestBook book = QuestBook.get(player.method_51469());
                                    // removed is true only when progress existed for this id. The
                                    // book call and the sync below run either way, and the return
                                    // value is 1 or 0 to match.
                                    boolean removed = book.of(player.method_5667()).remove(id) != null;
                                    book.method_80();
                                    SvrQuestsNetworking.sync(player);
                                    ctx.getSource().method_9226(
                                            () -> class_2561.method_43470(removed ? "Reset " + id : "Not started: " + id),
                                            false);
                                    return removed ? 1 : 0;
                                }))));
    }

    /**
     * Backs both trigger forms: amount defaults to 1 and is otherwise at least 1 by its argument
     * bound. The result is whatever onTrigger returns.
     */
    private static int fireTrigger(class_2168 source, class_2960 trigger, int amount) {
        class_3222 player;
        // Any exception while resolving the player, such as a source that is not a player, makes
        // the command return 0 without sending an error message.
        try {
            player = source.method_9207();
        } catch (Exception reason) {
            return 0; // the source is not a player - there is no player to credit
        }
        return QuestBook.get(player.method_51469()).onTrigger(player, trigger, amount);
    }

    /**
     * Reports the unknown id to the source itself and returns null, so callers only have to check
     * for null and stop.
     */
    private static Quest require(class_2168 source, class_2960 id) {
        Quest quest = QuestLoader.get(id);
        if (quest == null) {
            source.method_9213(class_2561.method_43470("No such quest: " + id));
        }
        return quest;
    }
}
