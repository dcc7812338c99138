/*
 * Builds a per-player snapshot of one quest on the server, flattens it into a keyed tree with
 * toNbt, and rebuilds it with fromNbt on the receiving side. The static of method resolves the
 * quest definition against the player's progress, including the current stage, its task counters,
 * reward picks, timer and failure state. toNbt writes each field under a string key and skips
 * optional ones that are null, empty or untimed; fromNbt checks for those keys and substitutes
 * defaults. Text values go through json and text as serialized strings, and waypoints go through
 * their own pair of helpers. The nested TaskView and ChoiceView records work out display state,
 * such as the installment position or whether a choice is open, from the numbers they carry.
 */
package com.garnovel.svrquests.net;

import com.garnovel.svrquests.quest.Chapter;
import com.garnovel.svrquests.quest.Quest;
import com.garnovel.svrquests.quest.QuestBook;
import com.garnovel.svrquests.quest.QuestProgress;
import com.garnovel.svrquests.quest.Waypoint;
import com.garnovel.svrquests.quest.reward.QuestReward;
import com.garnovel.svrquests.quest.reward.RewardChoice;
import com.garnovel.svrquests.quest.reward.RewardRoll;
import com.garnovel.svrquests.quest.task.CollectItemTask;
import com.garnovel.svrquests.quest.task.QuestTask;
import com.garnovel.svrquests.quest.task.ReadTask;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_7923;

/**
 * Everything the client needs to draw one quest: the static definition plus the player's own progress.
 *
 * Startability and refusal are worked out on the server and sent as they are.
 */
public record QuestView(
    class_2960 id, class_2960 chapter, class_2561 chapterTitle, class_2561 title,
    List<class_2561> description, class_1799 icon,
    String status, int order, List<TaskView> tasks, List<class_2561> rewards,
    int stage, int stageCount, class_2561 stageTitle, List<class_2561> stageDescription, boolean daily,
    boolean startable, class_2561 refusal, List<ChoiceView> choices,
    long remainingMillis, class_2561 failedReason, List<class_2561> penalties,
    boolean acceptInBook, class_2960 image) {

    /** "No timer" marker for {@link #remainingMillis()}. */
    public static final long UNTIMED = Long.MAX_VALUE;

    /** Whether this quest is on a clock at all. */
    public boolean timed() {
        // A real remaining time is produced by remainingFor, which clamps it at zero. fromNbt
        // restores UNTIMED when the "remaining" key is absent, because toNbt omits that key for
        // untimed views.
        return remainingMillis != UNTIMED;
    }

    /** Whether the player's progress on this quest has failed. */
    public boolean failed() {
        // The status is compared as a string because of fills it from the progress status enum's
        // name().
        return "FAILED".equals(status);
    }

    /** One task of the current stage, with the player's progress on it. */
    public record TaskView(class_2561 line, int progress, int required, Waypoint waypoint, List<Integer> installments,
                           String watches, List<class_2960> dimensions, boolean handsIn, boolean confirms) {
        public boolean done() {
            // Progress above required still counts as done.
            return progress >= required;
        }

        /** 1-based installment the player is on: still making the first, then the second, while finished gives the last. */
        public int installment() {
            // Counts the checkpoints already reached. With installments [10, 25, 40] and progress
            // 12, passed is 1 and the result is min(2, 3) = 2; at progress 40, passed is 3 and the
            // result is capped at 3; at progress 0 it is 1.
            int passed = 0;
            for (int checkpoint : installments) {
                if (progress >= checkpoint) {
                    passed++;
                }
            }
            return installments.isEmpty() ? 1 : Math.min(passed + 1, installments.size());
        }

        /** Absolute progress the current installment starts from. */
        public int installmentFloor() {
            int at = installment();
            // The floor is the previous checkpoint. With [10, 25, 40] at installment 2 it is
            // get(0) = 10, and the first installment starts from 0.
            return installments.isEmpty() || at == 1 ? 0 : installments.get(at - 2);
        }

        /** Absolute progress that finishes this installment. */
        public int installmentTarget() {
            // Without installments the whole task is a single span from 0 to required. Otherwise
            // the target is the checkpoint at the current installment, for example get(1) = 25 for
            // installment 2 of [10, 25, 40].
            return installments.isEmpty() ? required : installments.get(installment() - 1);
        }
    }

    /** A reward choice; {@code chosen} is negative while it is still open. */
    public record ChoiceView(String group, List<class_2561> options, int chosen) {
        public boolean open() {
            // The of method stores -1 when the progress records no pick for the group.
            return chosen < 0;
        }
    }

    /**
     * Resolves the player's own progress into a view. {@code progress} may be null, and is treated as null when the
     * quest can be accepted again; the view then shows the quest as not started.
     */
    public static QuestView of(class_3222 player, QuestBook book, Quest quest, QuestProgress progress) {
        // Dropping reacceptable progress makes every later step treat the quest as fresh: the
        // status becomes LOCKED, counters are zero, stage is 0, and startable is evaluated again.
        if (QuestBook.reacceptable(quest, progress)) {
            progress = null;
        }

        // Clamps a stored stage to the last stage index. With 3 stages, a stored stage of 5 shows
        // stage 2.
        int stage = progress != null ? Math.min(progress.stage(), quest.stages().size() - 1) : 0;
        Quest.Stage current = quest.stage(stage);

        List<TaskView> tasks = new ArrayList<>();
        // Only tasks of the current stage are included. The index i runs over the flat
        // quest.tasks() list from stageStart to stageEnd, and the same flat index looks up the
        // counter in progress.
        for (int i = quest.stageStart(stage); i < quest.stageEnd(stage); i++) {
            QuestTask task = quest.tasks().get(i);
            int counter = progress != null ? progress.counter(i) : 0;
            // handsIn is true only for a collect task set to manual submit. confirms is true for a
            // read task, and is worked out inline below.
            boolean handsIn = task.actual() instanceof CollectItemTask collect && collect.manualSubmit();
            tasks.add(new TaskView(task.describe(counter), counter, task.required(), task.waypoint(),
                task.installments(), task.watches(), task.dimensions(), handsIn,
                task.actual() instanceof ReadTask));
        }

        // Only RewardChoice rewards produce a ChoiceView; other rewards appear only in the rewards
        // lines from RewardRoll.
        List<ChoiceView> choices = new ArrayList<>();
        for (QuestReward reward : quest.rewards()) {
            if (reward instanceof RewardChoice choice) {
                List<class_2561> options = new ArrayList<>();
                choice.options().forEach(option -> options.add(option.describe()));
                Integer picked = progress != null ? progress.rewardChoice(choice.group()) : null;
                choices.add(new ChoiceView(choice.group(), options, picked != null ? picked : -1));
            }
        }

        // Without progress the status shown is LOCKED, even if the quest is startable.
        String status = progress != null ? progress.status().name() : QuestProgress.Status.LOCKED.name();
        // startable and refusal are asked of the book only when there is no progress, so a started
        // quest always has startable false and refusal null. refusal is fetched only when the
        // quest cannot be started.
        boolean startable = progress == null && book.startable(player, quest);
        class_2561 refusal = progress == null && !startable ? book.refusal(player, quest) : null;

        return new QuestView(quest.id(), quest.chapter(), Chapter.titleOf(quest.chapter()), quest.title(),
            quest.description(), quest.icon(), status, quest.order(), tasks, RewardRoll.describe(quest, progress),
            stage, quest.stages().size(), current.title(), current.description(), quest.daily(), startable, refusal,
            choices, remainingFor(quest, progress), failureFor(progress), penaltiesOf(quest), quest.acceptInBook(),
            quest.image());
    }

    /** Remaining time on the quest's failure limit, never below zero; untimed without a limit or progress. */
    private static long remainingFor(Quest quest, QuestProgress progress) {
        Quest.Failure failure = quest.failure();
        // Progress is needed because the remaining time is measured from the player's own run.
        if (!failure.timed() || progress == null) {
            return UNTIMED;
        }
        // Uses the failure limit, the offline setting and the current wall-clock time. The result
        // is clamped so an overdue quest shows 0 instead of a negative value.
        return Math.max(0L, progress.remaining(failure.limitMillis(), failure.offline(), System.currentTimeMillis()));
    }

    private static class_2561 failureFor(QuestProgress progress) {
        // A reason is produced only for FAILED progress; every other status gives null, and toNbt
        // then omits the key.
        if (progress == null || progress.status() != QuestProgress.Status.FAILED) {
            return null;
        }
        String reason = progress.failedReason();
        // The key is the prefix quest.svrquests.failed_ followed by the stored reason. An empty
        // reason becomes quest.svrquests.failed_other.
        return class_2561.method_43471("quest.svrquests.failed_" + (reason.isEmpty() ? "other" : reason));
    }

    /** What failing the quest costs, as preview lines. */
    private static List<class_2561> penaltiesOf(Quest quest) {
        return quest.failure().preview();
    }

    /**
     * Key names here must match the ones fromNbt reads. Optional keys are written only when they
     * have a value, and fromNbt checks for their presence.
     */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id.toString());
        nbt.method_10582("chapter", chapter.toString());
        nbt.method_10582("chapterTitle", json(chapterTitle));
        nbt.method_10582("title", json(title));
        nbt.method_10582("status", status);
        nbt.method_10569("order", order);
        // Only an identifier derived from the icon is written. fromNbt builds a new icon from that
        // identifier alone, so nothing else on the original icon is carried.
        nbt.method_10582("icon", class_7923.field_41178.method_10221(icon.method_7909()).toString());
        if (image != null) {
            nbt.method_10582("image", image.toString());
        }
        nbt.method_10569("stage", stage);
        nbt.method_10569("stageCount", stageCount);
        if (stageTitle != null) {
            nbt.method_10582("stageTitle", json(stageTitle));
        }
        nbt.method_10566("stageDescription", lines(stageDescription));
        nbt.method_10556("daily", daily);
        nbt.method_10556("startable", startable);
        nbt.method_10556("acceptInBook", acceptInBook);
        if (refusal != null) {
            nbt.method_10582("refusal", json(refusal));
        }
        nbt.method_10566("description", lines(description));
        nbt.method_10566("rewards", lines(rewards));
        // Untimed views leave out "remaining" entirely instead of writing Long.MAX_VALUE.
        if (remainingMillis != UNTIMED) {
            nbt.method_10544("remaining", remainingMillis);
        }
        if (failedReason != null) {
            nbt.method_10582("failedReason", json(failedReason));
        }
        // penalties are omitted when empty; fromNbt reads the key like the other line lists.
        if (!penalties.isEmpty()) {
            nbt.method_10566("penalties", lines(penalties));
        }

        class_2499 taskList = new class_2499();
        for (TaskView task : tasks) {
            class_2487 entry = new class_2487();
            entry.method_10582("line", json(task.line()));
            entry.method_10569("progress", task.progress());
            entry.method_10569("required", task.required());
            // Checkpoints are stored as an int array only when present; fromNbt reads the key
            // unconditionally and copies whatever array comes back.
            if (!task.installments().isEmpty()) {
                entry.method_10539("installments", task.installments().stream().mapToInt(Integer::intValue).toArray());
            }
            if (task.watches() != null) {
                entry.method_10582("watches", task.watches());
            }
            // Both flags are written only when true; fromNbt reads them unconditionally.
            if (task.handsIn()) {
                entry.method_10556("hands_in", true);
            }
            if (task.confirms()) {
                entry.method_10556("confirms", true);
            }
            // A waypoint is nested as its own compound; fromNbt checks for the key before decoding
            // it.
            if (task.waypoint() != null) {
                entry.method_10566("waypoint", waypointToNbt(task.waypoint()));
            }
            if (!task.dimensions().isEmpty()) {
                class_2499 where = new class_2499();
                // Dimension identifiers travel as plain strings and are parsed back by readIds.
                task.dimensions().forEach(id -> where.add(class_2519.method_23256(id.toString())));
                entry.method_10566("dimensions", where);
            }
            taskList.add(entry);
        }
        nbt.method_10566("tasks", taskList);

        class_2499 choiceList = new class_2499();
        for (ChoiceView choice : choices) {
            class_2487 entry = new class_2487();
            entry.method_10582("group", choice.group());
            // chosen is written as is, so the -1 "open" marker survives the round trip.
            entry.method_10569("chosen", choice.chosen());
            entry.method_10566("options", lines(choice.options()));
            choiceList.add(entry);
        }
        nbt.method_10566("choices", choiceList);
        return nbt;
    }

    public static QuestView fromNbt(class_2487 nbt) {
        // id, chapter and icon identifiers are parsed with method_60654. The image and dimension
        // entries use method_12829, whose null result is checked.
        class_2960 id = class_2960.method_60654(nbt.method_10558("id"));
        class_2960 chapter = class_2960.method_60654(nbt.method_10558("chapter"));
        class_1799 icon = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(nbt.method_10558("icon"))));

        List<TaskView> tasks = new ArrayList<>();
        class_2499 taskList = nbt.method_10554("tasks", 10);
        for (int i = 0; i < taskList.size(); i++) {
            class_2487 entry = taskList.method_10602(i);
            Waypoint waypoint = entry.method_10545("waypoint") ? waypointFromNbt(entry.method_10562("waypoint")) : null;
            List<Integer> installments = new ArrayList<>();
            for (int checkpoint : entry.method_10561("installments")) {
                installments.add(checkpoint);
            }
            // List.copyOf makes the installments list unmodifiable, matching the readIds result.
            tasks.add(new TaskView(text(entry.method_10558("line")), entry.method_10550("progress"),
                entry.method_10550("required"), waypoint, List.copyOf(installments),
                entry.method_10545("watches") ? entry.method_10558("watches") : null,
                readIds(entry.method_10554("dimensions", 8)), entry.method_10577("hands_in"),
                entry.method_10577("confirms")));
        }

        List<ChoiceView> choices = new ArrayList<>();
        class_2499 choiceList = nbt.method_10554("choices", 10);
        for (int i = 0; i < choiceList.size(); i++) {
            class_2487 entry = choiceList.method_10602(i);
            choices.add(new ChoiceView(entry.method_10558("group"),
                readLines(entry.method_10554("options", 8)), entry.method_10550("chosen")));
        }

        // A missing chapter title falls back to text from the chapter identifier's path.
        // stageCount is raised to at least 1, so staged() is false for views without stages.
        return new QuestView(id, chapter,
            nbt.method_10545("chapterTitle") ? text(nbt.method_10558("chapterTitle")) : class_2561.method_43470(chapter.method_12832()),
            text(nbt.method_10558("title")), readLines(nbt.method_10554("description", 8)), icon,
            nbt.method_10558("status"), nbt.method_10550("order"), tasks, readLines(nbt.method_10554("rewards", 8)),
            nbt.method_10550("stage"), Math.max(1, nbt.method_10550("stageCount")),
            nbt.method_10545("stageTitle") ? text(nbt.method_10558("stageTitle")) : null,
            readLines(nbt.method_10554("stageDescription", 8)), nbt.method_10577("daily"),
            nbt.method_10577("startable"),
            nbt.method_10545("refusal") ? text(nbt.method_10558("refusal")) : null, choices,
            nbt.method_10545("remaining") ? nbt.method_10537("remaining") : UNTIMED,
            nbt.method_10545("failedReason") ? text(nbt.method_10558("failedReason")) : null,
            readLines(nbt.method_10554("penalties", 8)),
            nbt.method_10577("acceptInBook"),
            nbt.method_10545("image") ? class_2960.method_12829(nbt.method_10558("image")) : null);
    }

    /**
     * Entries that do not parse to an identifier are dropped instead of failing the whole view,
     * and the result is an unmodifiable copy.
     */
    private static List<class_2960> readIds(class_2499 list) {
        List<class_2960> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            class_2960 id = class_2960.method_12829(list.method_10608(i));
            if (id != null) {
                out.add(id);
            }
        }
        return List.copyOf(out);
    }

    /** Stages only mean anything to display when there is more than one of them. */
    public boolean staged() {
        return stageCount > 1;
    }

    // ==== text codec =========================================================

    private static String json(class_2561 text) {
        // Uses the fixed field_40585 lookup, unlike Announce, which serializes with the player's
        // lookup. Both toNbt and fromNbt go through this same lookup.
        return class_2561.class_2562.method_10867(text, class_5455.field_40585);
    }

    private static class_2499 lines(List<class_2561> texts) {
        class_2499 list = new class_2499();
        texts.forEach(line -> list.add(class_2519.method_23256(json(line))));
        return list;
    }

    private static List<class_2561> readLines(class_2499 list) {
        List<class_2561> texts = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            texts.add(text(list.method_10608(i)));
        }
        return texts;
    }

    private static class_2561 text(String json) {
        // A null or blank string gives method_43473 without parsing, which covers keys that
        // fromNbt reads without checking.
        if (json == null || json.isBlank()) {
            return class_2561.method_43473();
        }
        class_2561 parsed = class_2561.class_2562.method_10877(json, class_5455.field_40585);
        // If parsing returns null, the raw string is kept as text instead of being lost.
        return parsed != null ? parsed : class_2561.method_43470(json);
    }

    private static class_2487 waypointToNbt(Waypoint waypoint) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("label", waypoint.label());
        nbt.method_10569("colour", waypoint.colour());
        // A waypoint either follows an NPC identifier or has a fixed dimension and position. Only
        // one branch is written, and waypointFromNbt picks the branch by the presence of "follow".
        if (waypoint.followNpc() != null) {
            nbt.method_10582("follow", waypoint.followNpc().toString());
        } else {
            nbt.method_10582("dimension", waypoint.dimension().toString());
            nbt.method_10549("x", waypoint.pos().field_1352);
            nbt.method_10549("y", waypoint.pos().field_1351);
            nbt.method_10549("z", waypoint.pos().field_1350);
        }
        return nbt;
    }

    private static Waypoint waypointFromNbt(class_2487 nbt) {
        String label = nbt.method_10558("label");
        int colour = nbt.method_10550("colour");
        if (nbt.method_10545("follow")) {
            // A following waypoint is rebuilt with null dimension and position.
            return new Waypoint(label, null, null, class_2960.method_60654(nbt.method_10558("follow")), colour);
        }
        return new Waypoint(label, class_2960.method_60654(nbt.method_10558("dimension")),
            new class_243(nbt.method_10574("x"), nbt.method_10574("y"), nbt.method_10574("z")), null, colour);
    }
}
