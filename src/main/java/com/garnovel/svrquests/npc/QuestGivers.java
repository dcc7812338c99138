package com.garnovel.svrquests.npc;

import com.garnovel.svrquests.data.QuestLoader;
import com.garnovel.svrquests.dialogue.DialogueLoader;
import com.garnovel.svrquests.quest.Quest;
import com.garnovel.svrquests.quest.QuestBook;
import com.garnovel.svrquests.quest.QuestProgress;
import com.garnovel.svrquests.villager.ErrandBook;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Quest status above NPC heads: {@code ?} for a reward waiting, {@code !} for something
 * offered.
 *
 * <p>The mark covers every dialogue reachable from an NPC's own, followed through
 * {@link DialogueLoader#links}.
 */
public final class QuestGivers {

    private QuestGivers() {
    }

    /** NPC id to mark (or absent), for one player. */
    public static class_2487 marks(class_3222 player, QuestBook book) {
        class_2487 out = new class_2487();
        for (NpcDefinition npc : NpcLoader.all().values()) {
            String mark = mark(player, book, npc);
            if (mark != null) {
                out.method_10582(npc.id().toString(), mark);
            }
        }
        return out;
    }

    /** {@code ?}, {@code !} or absent: complete beats offered (one answer per head). */
    static String mark(class_3222 player, QuestBook book, NpcDefinition npc) {
        List<class_2960> dialogues = new ArrayList<>();
        if (npc.dialogue() != null) {
            dialogues.add(npc.dialogue());
        }
        // Both the default dialogue and the conditional ones count, whichever a player would
        // actually get.
        npc.dialogues().forEach(set -> dialogues.add(set.dialogue()));
        return mark(player, book, dialogues, null);
    }

    /**
     * {@code ?}, {@code !} or absent for whatever these dialogues reach: complete beats offered.
     * {@code speaker}, when given, also checks that speaker's errands.
     */
    public static String mark(class_3222 player, QuestBook book, Collection<class_2960> dialogues,
                              class_1309 speaker) {
        Set<class_2960> starts = new LinkedHashSet<>();
        Set<class_2960> claims = new LinkedHashSet<>();
        Set<class_2960> seen = new HashSet<>();
        // Breadth walk over linked dialogues; the seen set stops cycles between dialogues from
        // looping forever.
        ArrayDeque<class_2960> todo = new ArrayDeque<>(dialogues);
        boolean errands = false;
        while (!todo.isEmpty()) {
            class_2960 dialogue = todo.pop();
            if (!seen.add(dialogue)) {
                continue;
            }
            DialogueLoader.QuestLinks links = DialogueLoader.links(dialogue);
            starts.addAll(links.starts());
            claims.addAll(links.claims());
            errands |= links.errands();
            todo.addAll(links.opens());
        }
        // The errand book is looked up only when there is a speaker and some reachable dialogue
        // handles errands.
        ErrandBook errandBook = speaker != null && errands
                ? ErrandBook.get(player.method_51469()) : null;
        // A ready errand counts as a reward waiting and beats everything else.
        if (errandBook != null && errandBook.ready(player, speaker)) {
            return "?";
        }
        Map<class_2960, QuestProgress> mine = book.of(player.method_5667());
        // Any complete quest these dialogues start or hand in is a reward waiting.
        Set<class_2960> theirs = new LinkedHashSet<>(starts);
        theirs.addAll(claims);
        // A complete quest that is started or claimed here gives the "?" before any "!" is
        // considered.
        for (class_2960 id : theirs) {
            QuestProgress progress = mine.get(id);
            if (progress != null && progress.status() == QuestProgress.Status.COMPLETE) {
                return "?";
            }
        }
        for (class_2960 id : starts) {
            Quest quest = QuestLoader.get(id);
            QuestProgress progress = mine.get(id);
            // "!" needs a known quest that is new or can be taken again, and that is visible and
            // startable for this player.
            if (quest != null
                    && (progress == null || QuestBook.reacceptable(quest, progress))
                    && book.visible(player, quest) && book.startable(player, quest)) {
                return "!";
            }
        }
        if (errandBook != null && errandBook.offer(player, speaker) != null) {
            return "!";
        }
        return null;
    }
}
