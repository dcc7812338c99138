/*
 * Builds the dialogue command tree with open, close, list and check branches, all working from the
 * dialogues held by DialogueLoader. Open and close pass the executing player to DialogueManager,
 * while list and check only read the loaded map. Check makes two passes per dialogue: reachable
 * looks for any incoming next or goto link to each entry, and reportMissing tests that every link
 * names an entry that exists. Each branch returns a success flag or the count it reports as its
 * command result.
 */
package com.garnovel.svrquests.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.garnovel.svrquests.dialogue.Dialogue;
import com.garnovel.svrquests.dialogue.DialogueLoader;
import com.garnovel.svrquests.dialogue.DialogueManager;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2232;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** Open, close and inspect dialogues. */
public final class DialogueCommands {

    private DialogueCommands() {}

    /**
     * Suggestions are read from DialogueLoader.all() each time completion runs, so dialogues
     * loaded after the tree is built still appear.
     */
    private static final SuggestionProvider<class_2168> DIALOGUES =
            (ctx, builder) -> class_2172.method_9270(DialogueLoader.all().keySet(), builder);

    static LiteralArgumentBuilder<class_2168> build() {
        return class_2170.method_9247("dialogue")
                .then(class_2170.method_9247("open")
                        .then(class_2170.method_9244("dialogue", class_2232.method_9441())
                                .suggests(DIALOGUES)
                                .executes(ctx -> {
                                    class_3222 player = ctx.getSource().method_9207();
                                    class_2960 id = class_2232.method_9443(ctx, "dialogue");
                                    // A false return from DialogueManager.open is reported as an
                                    // unknown id, and the command result becomes 0 so a caller
                                    // sees the failure.
                                    if (!DialogueManager.open(player, id)) {
                                        ctx.getSource().method_9213(class_2561.method_43470("No such dialogue: " + id));
                                        return 0;
                                    }
                                    return 1;
                                })))
                .then(class_2170.method_9247("close").executes(ctx -> {
                    DialogueManager.close(ctx.getSource().method_9207());
                    return 1;
                }))
                .then(class_2170.method_9247("list").executes(ctx -> {
                    var all = DialogueLoader.all();
                    ctx.getSource().method_9226(() -> class_2561.method_43470("Loaded dialogues: " + all.size()), false);
                    all.forEach((id, d) -> ctx.getSource().method_9226(() ->
                            class_2561.method_43470("  " + id + "  entries=" + d.entries().size() + "  start=" + d.start()), false));
                    // The result is the number of loaded dialogues, so an empty map gives 0 after
                    // only the header line.
                    return all.size();
                }))
                // Reports dialogue entries nothing can reach, and next/goto targets that do not exist.
                .then(class_2170.method_9247("check").executes(ctx -> {
                    int problems = 0;
                    for (Dialogue d : DialogueLoader.all().values()) {
                        for (String entryId : d.entries().keySet()) {
                            // The start entry needs no incoming link, so it is never reported as
                            // unreachable.
                            if (entryId.equals(d.start())) continue;
                            // Reachable means at least one incoming link from any entry, including
                            // an entry linking to itself or one that is itself unreachable; it is
                            // not a walk from the start. Example: with start a and entries b -> c
                            // and c -> b, neither b nor c is reported, though a never leads to
                            // them.
                            if (!reachable(d, entryId)) {
                                problems++;
                                ctx.getSource().method_9226(() ->
                                        class_2561.method_43470("  unreachable: " + d.id() + " / " + entryId), false);
                            }
                        }
                        for (Dialogue.Entry entry : d.entries().values()) {
                            problems += reportMissing(ctx.getSource(), d, entry);
                        }
                    }
                    // The count is copied into a local that never changes so the message lambda
                    // can capture it.
                    int total = problems;
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                            total == 0 ? "All dialogue entries are reachable and every goto resolves."
                                    : total + " problem(s) found"), false);
                    return total;
                }));
    }

    /**
     * Scans every entry's next and every choice's goTo on each call, so one check pass over a
     * dialogue of n entries does about n times n comparisons.
     */
    private static boolean reachable(Dialogue d, String entryId) {
        for (Dialogue.Entry entry : d.entries().values()) {
            if (entryId.equals(entry.next())) return true;
            for (Dialogue.Choice choice : entry.choices()) {
                if (entryId.equals(choice.goTo())) return true;
            }
        }
        return false;
    }

    private static int reportMissing(class_2168 source, Dialogue d, Dialogue.Entry entry) {
        int problems = 0;
        // A null next or goTo means no link and is skipped; only a non-null id that d.entry cannot
        // resolve is counted. An entry with a bad next and two bad choices adds 3 and reports
        // three lines.
        if (entry.next() != null && d.entry(entry.next()) == null) {
            problems++;
            source.method_9226(() -> class_2561.method_43470(
                    "  " + d.id() + " / " + entry.id() + " -> next '" + entry.next() + "' does not exist"), false);
        }
        for (Dialogue.Choice choice : entry.choices()) {
            if (choice.goTo() != null && d.entry(choice.goTo()) == null) {
                problems++;
                source.method_9226(() -> class_2561.method_43470(
                        "  " + d.id() + " / " + entry.id() + " -> goto '" + choice.goTo() + "' does not exist"), false);
            }
        }
        return problems;
    }
}
