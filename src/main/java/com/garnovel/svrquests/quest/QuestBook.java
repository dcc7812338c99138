package com.garnovel.svrquests.quest;

import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.data.ChapterLoader;
import com.garnovel.svrquests.data.ItemNbt;
import com.garnovel.svrquests.data.QuestLoader;
import com.garnovel.svrquests.net.Announce;
import com.garnovel.svrquests.net.SvrQuestsNetworking;
import com.garnovel.svrquests.quest.reward.RewardRoll;
import com.garnovel.svrquests.quest.task.CollectItemTask;
import com.garnovel.svrquests.quest.task.CraftTask;
import com.garnovel.svrquests.quest.task.DamageTask;
import com.garnovel.svrquests.quest.task.DialogueTask;
import com.garnovel.svrquests.quest.task.KillEntityTask;
import com.garnovel.svrquests.quest.task.PressKeyTask;
import com.garnovel.svrquests.quest.task.ProcessTask;
import com.garnovel.svrquests.quest.task.QuestTask;
import com.garnovel.svrquests.quest.task.ReadTask;
import com.garnovel.svrquests.quest.task.TalkToNpcTask;
import com.garnovel.svrquests.quest.task.TriggerTask;
import com.garnovel.svrquests.quest.task.UseBlockTask;
import com.garnovel.svrquests.quest.task.UseItemTask;

import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_26;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_7225;

/**
 * Every quest's progress, for every player. The server's source of truth.
 */
public final class QuestBook extends class_18 {
    private static final String KEY = "svrquests";

    private final Map<UUID, Map<class_2960, QuestProgress>> byPlayer = new HashMap<>();
    private final Map<UUID, Deque<Handover>> due = new HashMap<>();
    // Saved with everything else, so a branch chosen once still holds after a restart.
    private final Map<UUID, Map<String, String>> branches = new HashMap<>();

    /** A handover owed to a player - a stage's rewards, or a quest's next step.
     * {@code task} is {@link #STAGE} for the first, {@link #NEXT} for the second,
     * and otherwise the objective that was met. */
    private record Handover(class_2960 quest, int stage, int task) {}

    /** {@link Handover#task()} value meaning "run this stage's on-complete effects". */
    private static final int STAGE = -1;
    /** {@link Handover#task()} value meaning "start the quests named under next". */
    private static final int NEXT = -2;

    /** How many handovers one drain may run before it is treated as a loop. */
    private static final int EFFECT_LIMIT = 64;
    private final Set<UUID> draining = new HashSet<>();

    public static QuestBook get(class_3218 world) {
        class_26 manager = world.method_8503()
                .method_3847(class_1937.field_25179)
                .method_17983();
        return manager.method_17924(
                new class_18.class_8645(QuestBook::new, QuestBook::fromNbt, null),
                KEY
        );
    }

    public Map<class_2960, QuestProgress> of(UUID player) {
        return byPlayer.computeIfAbsent(player, key -> new LinkedHashMap<>());
    }

    /** Today's date, counted in days from the epoch. */
    public static long today() {
        return LocalDate.now().toEpochDay();
    }

    public Map<String, String> branchesOf(UUID player) {
        return branches.computeIfAbsent(player, key -> new LinkedHashMap<>());
    }

    /** The option this player settled on for a group of branches, if any.
     * Kept per player, not per quest. */
    public String branchChoice(UUID player, String group) {
        return branchesOf(player).get(group);
    }

    /** Settle a group, if it is not settled already. False means a different
     * option was settled before, and it stands. */
    public boolean chooseBranch(class_3222 player, String group, String option) {
        Map<String, String> mine = branchesOf(player.method_5667());
        String settled = mine.get(group);
        if (settled != null) {
            return settled.equals(option);
        }

        mine.put(group, option);
        method_80();
        return true;
    }

    /** Whether this quest belongs to a group whose other path was taken instead.
     *
     * True only once another option has actually been taken. */
    public boolean branchBlocked(UUID player, Quest quest) {
        if (quest.branch() == null) {
            return false;
        }

        String settled = branchChoice(player, quest.branch().group());
        return settled != null && !settled.equals(quest.branchOption());
    }

    /** Start a quest, or restart a finished one that may be taken again.
     * Null if it may not be started now. */
    public QuestProgress start(class_3222 player, Quest quest) {
        Map<class_2960, QuestProgress> mine = of(player.method_5667());
        QuestProgress progress = mine.get(quest.id());

        // A restartable quest keeps its existing record and is reset in place; its branch group is
        // not chosen again here since taking it the first time already settled it.
        if (progress != null && reacceptable(quest, progress)) {
            if (!startable(player, quest)) {
                return null;
            }
            progress.reset(quest.tasks().size());

            progress.startClock(System.currentTimeMillis());
            Announce.accepted(player, quest);
            method_80();
        }

        // When the reacceptable branch ran, progress is no longer null, so this block only runs
        // for a quest the player has never had.
        if (progress == null) {
            if (!startable(player, quest)) {
                return null;
            }

            progress = new QuestProgress(quest.id(), quest.tasks().size());
            mine.put(quest.id(), progress);

            progress.startClock(System.currentTimeMillis());
            Announce.accepted(player, quest);

            // Taking this one settles its branch group, closing the others.
            if (quest.branch() != null) {
                chooseBranch(player, quest.branch().group(), quest.branchOption());
            }
            method_80();
        }

        // Runs for every non-null path, including an already-active quest that is simply returned
        // unchanged.
        progress.conform(quest);
        return progress;
    }

    /** Whether a finished quest may be taken again. */
    public static boolean reacceptable(Quest quest, QuestProgress progress) {
        if (progress == null || !quest.repeatable()) {
            return false;
        }

        return switch (progress.status()) {
            // A claimed daily comes back through rollOverDaily instead.
            case CLAIMED -> !quest.daily();
            case FAILED -> quest.failure().retry();
            default -> false;
        };
    }

    /** Remove a quest from a player's record entirely - a debug edit. */
    public boolean forget(class_3222 player, Quest quest) {
        boolean removed = of(player.method_5667()).remove(quest.id()) != null;
        method_80();
        return removed;
    }

    /** Satisfy every remaining objective, stage by stage, without looking for
     * items. A failed or claimed quest is started over first. */
    public void forceComplete(class_3222 player, Quest quest) {
        Map<class_2960, QuestProgress> mine = of(player.method_5667());
        QuestProgress progress = mine.get(quest.id());
        if (progress == null
                || progress.status() == QuestProgress.Status.FAILED
                || progress.status() == QuestProgress.Status.CLAIMED) {
            progress = new QuestProgress(quest.id(), quest.tasks().size());
            mine.put(quest.id(), progress);
            progress.startClock(System.currentTimeMillis());
        }
        progress.conform(quest);

        // Stage by stage, so each stage's effects are queued as that stage finishes.
        for (int guard = 0; guard <= quest.stages().size()
                && progress.status() == QuestProgress.Status.ACTIVE; guard++) {
            for (int i = quest.stageStart(progress.stage()); i < quest.stageEnd(progress.stage()); i++) {
                progress.setCounter(i, quest.tasks().get(i).required());
            }
            settle(player, quest, progress);
        }

        runDue(player);
        method_80();
    }

    /** Whether this quest may be taken up now - branch, prerequisites,
     * chapter and start conditions. */
    public boolean startable(class_3222 player, Quest quest) {
        Map<class_2960, QuestProgress> mine = of(player.method_5667());
        return !branchBlocked(player.method_5667(), quest)
                && unlocked(mine, quest)
                && Chapter.unlocked(ChapterLoader.get(quest.chapter()), player, mine)
                && Conditions.all(quest.startConditions(), player);
    }

    /** Roll a claimed daily quest over to a fresh start once its day has passed.
     * Reports whether it did. */
    private boolean rollOverDaily(Quest quest, QuestProgress progress) {
        // QuestProgress.NEVER marks a daily that has not been claimed since its last rollover.
        if (!quest.daily() || progress.claimedOnDay() == QuestProgress.NEVER) {
            return false;
        }

        // Claimed on day 19000 stays claimed through day 19000 and rolls over from day 19001 on.
        if (progress.claimedOnDay() >= today()) {
            return false;
        }

        progress.reset(quest.tasks().size());
        progress.setClaimedOnDay(QuestProgress.NEVER);
        return true;
    }

    /** Whether a task counts in the dimension the player is in. */
    public static boolean countsHere(class_3222 player, QuestTask task) {
        return countsIn(task, player.method_51469().method_27983().method_29177());
    }

    /** Whether a task counts in the given dimension; no dimensions listed means everywhere. */
    public static boolean countsIn(QuestTask task, class_2960 where) {
        List<class_2960> allowed = task.dimensions();
        return allowed.isEmpty() || allowed.contains(where);
    }

    /** Whether a daily quest was already claimed today. */
    public static boolean spentToday(Quest quest, QuestProgress progress) {
        return quest.daily()
                && progress != null
                && progress.claimedOnDay() >= today();
    }

    /** Bring this player's quests up to date: autostarts, daily rollovers,
     * polled objectives, stage advances and failures. Reports whether
     * anything changed. */
    public boolean refresh(class_3222 player) {
        boolean changed = autostart(player);

        // Iterates a copy because autostarts, follow-on starts and restarts can add entries to the
        // live map during the loop.
        for (QuestProgress progress : List.copyOf(of(player.method_5667()).values())) {
            Quest quest = QuestLoader.get(progress.quest());
            if (quest == null || branchBlocked(player.method_5667(), quest)) {
                continue;
            }

            // Before the status checks, so a claimed daily can become active again.
            if (rollOverDaily(quest, progress)) {
                changed = true;
            }

            if (progress.status() == QuestProgress.Status.COMPLETE) {
                if (autoClaim(player, quest, progress)) {
                    changed = true;
                }
                continue;
            }
            if (progress.status() != QuestProgress.Status.ACTIVE) {
                continue;
            }

            progress.conform(quest);

            for (int i = quest.stageStart(progress.stage()); i < quest.stageEnd(progress.stage()); i++) {
                int before = progress.counter(i);
                int index = i;
                // A task is only polled in the dimensions where it counts.
                int after = !countsHere(player, quest.tasks().get(i))
                        ? before
                        : quest.tasks().get(i).poll(player, before, new QuestTask.Marks() {
                    @Override
                    public Integer get() {
                        return progress.mark(index);
                    }

                    @Override
                    public void set(int value) {
                        progress.setMark(index, value);
                    }
                });

                // Only a real change marks the book dirty, so polls that return the same value do
                // not trigger a save.
                if (after != before) {
                    progress.setCounter(i, after);
                    changed = true;
                }
            }

            if (settle(player, quest, progress)) {
                changed = true;
            }
            if (expire(player, quest, progress)) {
                changed = true;
            }
        }

        changed |= runDue(player);
        if (changed) method_80();
        return changed;
    }

    /** Move past any stages the player has finished, finish the quest if the
     * last of them is done, and report whether anything moved.
     *
     * Stage effects are queued to {@link #due} rather than run here, and are
     * run later by {@link #runDue}.
     */
    private boolean settle(class_3222 player, Quest quest, QuestProgress progress) {
        if (progress.status() != QuestProgress.Status.ACTIVE) {
            return false;
        }
        boolean changed = reached(player, quest, progress);

        // The last stage is never advanced past; finishing it, and queueing its effects, is handled
        // by the isComplete check below instead.
        while (progress.stage() < quest.stages().size() - 1 && progress.isStageComplete(quest)) {
            queue(player.method_5667(), quest, progress.stage());
            progress.setStage(progress.stage() + 1);
            changed = true;
            // Entering a new stage may find objectives already met there, so their on-done effects
            // are queued straight away.
            changed |= reached(player, quest, progress);
        }

        if (progress.isComplete(quest)) {
            progress.setStatus(QuestProgress.Status.COMPLETE);
            queue(player.method_5667(), quest, progress.stage());
            RewardRoll.resolve(player, quest, progress);
            if (!quest.next().isEmpty()) {
                due.computeIfAbsent(player.method_5667(), key -> new ArrayDeque<>())
                        .add(new Handover(quest.id(), 0, NEXT));
            }
            Announce.completed(player, quest);
            changed = true;
        }

        // Non-short-circuit or, so autoClaim always runs even when something already changed.
        return changed | autoClaim(player, quest, progress);
    }

    /** Pay a finished quest out without being asked, if it is set to auto-claim
     * and no reward choice is still open. */
    private boolean autoClaim(class_3222 player, Quest quest, QuestProgress progress) {
        if (progress.status() != QuestProgress.Status.COMPLETE
                || !quest.autoClaim()
                || RewardRoll.outstandingChoice(quest, progress) != null) {
            return false;
        }
        return payOut(player, quest, progress) == null;
    }

    /** Pause every quest clock this player has running. */
    public void pauseClocks(UUID player) {
        for (QuestProgress progress : of(player).values()) {
            progress.pauseClock();
        }
    }

    /** Take items from the player's inventory for a manually submitted collect
     * objective in the current stage. Returns how many were taken.
     */
    public int submit(class_3222 player, Quest quest, int index, int amount) {
        QuestProgress progress = of(player.method_5667()).get(quest.id());
        if (progress == null
                || progress.status() != QuestProgress.Status.ACTIVE
                || index < 0) {
            return 0;
        }

        // The index is relative to the current stage, so 0 means the first objective of that
        // stage, not of the whole quest.
        int at = quest.stageStart(progress.stage()) + index;
        if (at >= quest.stageEnd(progress.stage())) {
            return 0;
        }

        QuestTask task = quest.tasks().get(at);
        if (!(task.actual() instanceof CollectItemTask submit)
                || !submit.manualSubmit()
                || !countsHere(player, task)) {
            return 0;
        }

        // Only what is still owed.
        int wanted = Math.min(Math.max(0, amount), task.required() - progress.counter(at));
        if (wanted <= 0) {
            return 0;
        }

        // The task's own matching rule, NBT included.
        int held = 0;
        class_1661 inventory = player.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (submit.wants(stack, player.method_56673())) {
                held += stack.method_7947();
            }
        }

        // With 3 owed and 2 held, 2 are taken and the objective stays short by 1.
        int taking = Math.min(wanted, held);
        if (taking <= 0) {
            return 0;
        }

        int left = taking;
        for (int slot = 0; slot < inventory.method_5439() && left > 0; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!submit.wants(stack, player.method_56673())) {
                continue;
            }

            int took = Math.min(left, stack.method_7947());
            stack.method_7934(took);
            left -= took;
        }

        progress.addCounter(at, taking);
        settle(player, quest, progress);
        runDue(player);

        method_80();
        return taking;
    }

    /** Mark a read objective in the current stage as done. Returns whether it
     * was accepted. */
    public boolean confirmRead(class_3222 player, Quest quest, int index) {
        QuestProgress progress = of(player.method_5667()).get(quest.id());
        if (progress == null
                || progress.status() != QuestProgress.Status.ACTIVE
                || index < 0) {
            return false;
        }

        int at = quest.stageStart(progress.stage()) + index;
        if (at >= quest.stageEnd(progress.stage())) {
            return false;
        }

        // A read objective is accepted once only: a counter already at 1 or above refuses a second
        // confirm.
        if (!(quest.tasks().get(at).actual() instanceof ReadTask)
                || progress.counter(at) >= 1
                || !countsHere(player, quest.tasks().get(at))) {
            return false;
        }

        progress.setCounter(at, 1);
        settle(player, quest, progress);
        runDue(player);

        method_80();
        return true;
    }

    /** Fail an active quest whose time ran out or whose failure conditions hold. */
    private boolean expire(class_3222 player, Quest quest, QuestProgress progress) {
        Quest.Failure failure = quest.failure();
        if (!failure.possible() || progress.status() != QuestProgress.Status.ACTIVE) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (failure.timed()) {
            // startClock and tickClock report whether they moved the clock; only then is the book
            // marked dirty.
            boolean moved = progress.startClock(now);
            // An offline timer is not ticked here; remaining is given the offline flag to count
            // time itself.
            if (!failure.offline()) {
                moved |= progress.tickClock(now);
            }
            if (moved) {
                method_80();
            }
            // Zero or less remaining fails the quest; the condition check below is then skipped
            // since fail returns true.
            if (progress.remaining(failure.limitMillis(), failure.offline(), now) <= 0L) {
                return fail(player, quest, progress, "time");
            }
        }

        if (!failure.when().isEmpty() && Conditions.all(failure.when(), player)) {
            return fail(player, quest, progress, "condition");
        }
        return false;
    }

    /** Fail an active quest, running its penalties if they have not run yet. */
    public boolean fail(class_3222 player, Quest quest, QuestProgress progress, String reason) {
        if (progress.status() != QuestProgress.Status.ACTIVE) {
            return false;
        }

        progress.setStatus(QuestProgress.Status.FAILED);
        progress.recordFailure(reason, System.currentTimeMillis());
        // claimPenalty returns true only the first time, so a quest that fails again after a retry
        // does not run its penalties twice.
        if (progress.claimPenalty()) {
            quest.failure().penalties().forEach(action -> action.run(player));
        }
        method_80();
        Announce.failed(player, quest);
        return true;
    }

    /** Queue a finished stage's effects, if it has any. */
    private void queue(UUID player, Quest quest, int index) {
        Quest.Stage stage = quest.stage(index);
        if (stage.actions().isEmpty() && stage.rewards().isEmpty()) {
            return;
        }

        due.computeIfAbsent(player, key -> new ArrayDeque<>())
                .add(new Handover(quest.id(), index, STAGE));
    }

    /** Queue the on-done effects of every objective in the current stage that
     * was just met. */
    private boolean reached(class_3222 player, Quest quest, QuestProgress progress) {
        boolean changed = false;
        for (int i = quest.stageStart(progress.stage()); i < quest.stageEnd(progress.stage()); i++) {
            // Objectives with an empty on-done set are never marked; markTaskDone stops the same
            // objective from being queued twice.
            if (progress.counter(i) >= quest.tasks().get(i).required()
                    && !quest.done(i).empty()
                    && progress.markTaskDone(i)) {
                due.computeIfAbsent(player.method_5667(), key -> new ArrayDeque<>())
                        .add(new Handover(quest.id(), progress.stage(), i));
                changed = true;
            }
        }
        return changed;
    }

    /** Run any handovers waiting for this player, and report whether any ran. */
    private boolean runDue(class_3222 player) {
        UUID uuid = player.method_5667();
        Deque<Handover> waiting = due.get(uuid);
        if (waiting == null || waiting.isEmpty()) {
            return false;
        }

        // Already draining for this player further up the stack; that drain
        // picks up whatever was queued meanwhile.
        if (!draining.add(uuid)) {
            // The add fails only when a drain for this player is already running, for example when
            // a follow-on start or a stage action calls back into settle and runDue.
            return false;
        }

        boolean ran = false;
        try {
            int fired = 0;
            while (!waiting.isEmpty()) {
                // The count includes handovers queued during this drain, so two stages that keep
                // queueing each other stop after 64 instead of looping forever.
                if (++fired > EFFECT_LIMIT) {
                    SvrQuests.LOGGER.error(
                            "Stopped after {} stage effects for {} - a quest's stages are setting each other off in a loop",
                            EFFECT_LIMIT,
                            player.method_5477().getString());
                    waiting.clear();
                    break;
                }

                Handover handover = waiting.poll();
                Quest quest = QuestLoader.get(handover.quest());
                QuestProgress progress = of(uuid).get(handover.quest());

                // A handover is dropped without running when its quest is no longer loaded, the
                // player has no record of it, or the stage index is past the quest's current stage
                // count, as after a data reload that removed stages.
                if (quest == null || progress == null || handover.stage() >= quest.stages().size()) {
                    continue;
                }

                if (handover.task() == NEXT) {
                    for (class_2960 id : quest.next()) {
                        Quest followOn = QuestLoader.get(id);
                        if (followOn != null) {
                            start(player, followOn);
                        }
                    }
                    ran = true;
                    continue;
                }

                // Non-negative values are objective indexes; an index beyond the quest's task list
                // is skipped, which can happen after the quest's tasks were reloaded shorter.
                if (handover.task() >= 0) {
                    if (handover.task() < quest.tasks().size()) {
                        Quest.Done done = quest.done(handover.task());
                        done.rewards().forEach(reward -> reward.grant(player));
                        done.actions().forEach(action -> action.run(player));
                        ran = true;
                    }
                    continue;
                }

                Quest.Stage stage = quest.stage(handover.stage());
                // Stage rewards are paid once only.
                if (!stage.rewards().isEmpty() && progress.markStagePaid(handover.stage())) {
                    stage.rewards().forEach(reward -> reward.grant(player));
                    method_80();
                }
                stage.actions().forEach(action -> action.run(player));
                ran = true;
            }
        } finally {
            draining.remove(uuid);
            // The queue is removed even when the limit cut it short or an effect threw, so nothing
            // left over runs on a later drain.
            due.remove(uuid);
        }
        return ran;
    }

    /** Hand over the rewards waiting for {@code quest}. The quest must be
     * COMPLETE. Null on success, or the reason it could not be paid out. */
    public class_2561 payOut(class_3222 player, Quest quest, QuestProgress progress) {
        // The items are taken before anything is granted, so a refused claim
        // never hands out the rewards.
        class_2561 refused = consumeAll(player, quest);
        if (refused != null) {
            return refused;
        }

        // Set CLAIMED before granting, so a reward command that refreshes the book does not pay it again.
        progress.setStatus(QuestProgress.Status.CLAIMED);
        // The day a daily's cooldown counts from.
        progress.setClaimedOnDay(today());
        RewardRoll.grantAll(player, quest, progress);
        method_80();
        return null;
    }

    /** Take every item this quest charges at claim time out of the player's
     * inventory. Null when all of it was there; otherwise a message naming
     * the item that is short, and nothing is taken. */
    public static class_2561 consumeAll(class_3222 player, Quest quest) {
        // Owed amounts are added up per item and NBT, so two tasks asking for
        // the same thing are charged together.
        record Want(class_1792 item, class_2487 nbt) {
            boolean takes(class_1799 stack, class_3222 player) {
                return ItemNbt.matches(stack, item, nbt, player.method_56673());
            }
        }

        Map<Want, Integer> owed = new LinkedHashMap<>();
        for (QuestTask task : quest.tasks()) {
            if (task.actual() instanceof CollectItemTask collect && collect.chargedAtClaim()) {
                // Two tasks wanting 5 and 3 of the same item and NBT are merged into one want of
                // 8.
                owed.merge(new Want(collect.item(), collect.nbt()), collect.count(), Integer::sum);
            }
        }
        if (owed.isEmpty()) {
            return null;
        }

        class_1661 inventory = player.method_31548();
        Map<Want, Integer> held = new LinkedHashMap<>();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            // One stack can count toward several wants when their matching rules overlap.
            for (Want want : owed.keySet()) {
                if (want.takes(stack, player)) {
                    held.merge(want, stack.method_7947(), Integer::sum);
                }
            }
        }

        // All owed items are checked before any are removed, so a shortfall leaves the inventory
        // untouched.
        Want missing = Ledger.shortfall(owed, held);
        if (missing != null) {
            return class_2561.method_43469(
                    "svrquests.consume.short",
                    missing.item().method_7848(),
                    owed.get(missing),
                    held.getOrDefault(missing, 0));
        }

        for (Map.Entry<Want, Integer> entry : owed.entrySet()) {
            int left = entry.getValue();
            // Taking runs want by want in insertion order, each from the first matching slots.
            for (int slot = 0; slot < inventory.method_5439() && left > 0; slot++) {
                class_1799 stack = inventory.method_5438(slot);
                if (!entry.getKey().takes(stack, player)) {
                    continue;
                }

                int taken = Math.min(left, stack.method_7947());
                stack.method_7934(taken);
                left -= taken;
            }
        }
        return null;
    }

    /** Start every autostart quest this player does not have yet. Changes are
     * saved by {@link #refresh}, which is the one caller. */
    private boolean autostart(class_3222 player) {
        Map<class_2960, QuestProgress> mine = of(player.method_5667());
        boolean changed = false;

        for (Quest quest : QuestLoader.autostarts()) {
            // Any record, whatever its status, keeps an autostart quest from being started again
            // here.
            if (mine.containsKey(quest.id())) {
                continue;
            }
            // Through start(), so the usual checks and announcements apply.
            changed |= start(player, quest) != null;
        }
        return changed;
    }

    /** Whether every quest {@code quest} requires has been finished. */
    public static boolean unlocked(Map<class_2960, QuestProgress> mine, Quest quest) {
        for (class_2960 required : quest.requires()) {
            if (!finished(mine, required)) {
                return false;
            }
        }
        return true;
    }

    /** Whether a quest is COMPLETE or CLAIMED for this player. A quest with no
     * record is not finished. */
    public static boolean finished(Map<class_2960, QuestProgress> mine, class_2960 quest) {
        QuestProgress progress = mine.get(quest);

        return progress != null
                && (progress.status() == QuestProgress.Status.COMPLETE
                || progress.status() == QuestProgress.Status.CLAIMED);
    }

    /**
     * Whether {@code quest} shows up in this player's quest list.
     */
    public boolean visible(class_3222 player, Quest quest) {
        Map<class_2960, QuestProgress> mine = of(player.method_5667());

        // A quest the player has a record of always stays visible.
        if (mine.containsKey(quest.id())) {
            return true;
        }

        if (quest.visibility() == Visibility.HIDDEN) {
            return false;
        }

        // A hidden chapter hides its quests until it is unlocked.
        Chapter chapter = ChapterLoader.get(quest.chapter());
        if (Chapter.hidden(chapter) && !Chapter.unlocked(chapter, player, mine)) {
            return false;
        }

        if (branchBlocked(player.method_5667(), quest)) {
            return false;
        }

        return Conditions.all(quest.visibilityConditions(), player);
    }

    // === events ===

    /** Credits trigger objectives by the given amount; returns how many moved. */
    public int onTrigger(class_3222 player, class_2960 trigger, int amount) {
        int advanced = credit(player, (task, required) ->
                task instanceof TriggerTask waiting && waiting.trigger().equals(trigger) ? amount : 0);
        if (advanced > 0) SvrQuestsNetworking.sync(player);
        return advanced;
    }

    public void onTalk(class_3222 player, class_2960 npc) {
        onTalk(player, npc, "");
    }

    /** Credits a talk objective in full, given which entry was talked through. */
    public void onTalk(class_3222 player, class_2960 npc, String entry) {
        int advanced = credit(player, (task, required) ->
                task instanceof TalkToNpcTask talk && talk.satisfiedBy(npc, entry) ? required : 0);
        if (advanced > 0) SvrQuestsNetworking.sync(player);
    }

    /** Credits dialogue objectives when a dialogue ends, given where it ended. */
    public void onDialogueFinished(class_3222 player, class_2960 dialogue, String endedAt) {
        int advanced = credit(player, (task, required) ->
                task instanceof DialogueTask talk && talk.satisfiedBy(dialogue, endedAt) ? 1 : 0);
        if (advanced > 0) SvrQuestsNetworking.sync(player);
    }

    public void onKill(class_3222 player, class_1299<?> type) {
        int advanced = credit(player, (task, required) ->
                task instanceof KillEntityTask kill && kill.entity() == type ? 1 : 0);
        if (advanced > 0) SvrQuestsNetworking.sync(player);
    }

    /** An item was used: each use counts once. */
    public void onUseItem(class_3222 player, class_1799 stack) {
        if (stack.method_7960()) {
            return;
        }

        int advanced = credit(player, (task, required) -> task instanceof UseItemTask use
                && use.wants(stack, player.method_56673()) ? 1 : 0);
        if (advanced > 0) SvrQuestsNetworking.sync(player);
    }

    /** A block was used: each use counts once. */
    public void onUseBlock(class_3222 player, class_2248 block, class_1799 held, boolean mainHand) {
        int advanced = credit(player, (task, required) -> task instanceof UseBlockTask use
                && use.wants(block, held, mainHand, player.method_56673()) ? 1 : 0);
        if (advanced > 0) SvrQuestsNetworking.sync(player);
    }

    /** Items were crafted: credits the amount taken. */
    public void onCraft(class_3222 player, class_1799 stack, int amount, String screen) {
        if (amount <= 0 || stack.method_7960()) {
            return;
        }

        int advanced = credit(player, (task, required) ->
                task instanceof CraftTask craft && craft.wants(stack, screen, player.method_56673()) ? amount : 0);
        if (advanced > 0) SvrQuestsNetworking.sync(player);
    }

    /** A process finished: one credit, with what it produced and what went in. */
    public void onProcess(class_3222 player, String screen, class_1799 result, List<class_1799> before, List<class_1799> after) {
        int advanced = credit(player, (task, required) -> task instanceof ProcessTask process
                && process.wants(screen, result, before, after, player.method_56673()) ? 1 : 0);
        if (advanced > 0) SvrQuestsNetworking.sync(player);
    }

    /** Damage dealt or taken: credits the rounded amount. */
    public void onDamage(class_3222 player, List<class_1799> stacks, float amount, boolean taken) {
        // Amounts under 0.5 round to 0 and are ignored.
        int points = Math.round(amount);
        if (points <= 0) {
            return;
        }

        int advanced = credit(player, (task, required) -> task instanceof DamageTask damage
                && damage.nbt() != null && damage.taken() == taken && damage.wants(stacks, player.method_56673()) ? points : 0);
        if (advanced > 0) SvrQuestsNetworking.sync(player);
    }

    /** The last press per task, in world ticks, for rate-limiting key objectives. */
    private final Map<UUID, Map<QuestTask, Long>> lastPress = new HashMap<>();

    /** A key was pressed: matched by name, and rate-limited per task by its interval in seconds. */
    public void onKeyPress(class_3222 player, String key) {
        if (key == null || key.isBlank()) {
            return;
        }

        long now = player.method_51469().method_8510();
        Map<QuestTask, Long> last = lastPress.computeIfAbsent(
                player.method_5667(),
                ignored -> new IdentityHashMap<>());

        int advanced = credit(player, (task, required) -> {
            if (!(task instanceof PressKeyTask press) || !press.key().equals(key)) {
                return 0;
            }

            // Keyed by task identity, so two equal-looking tasks in different quests are limited
            // separately.
            Long before = last.get(task);
            // interval is in seconds and world time is in ticks; an interval of 1.5 gives 30 ticks
            // between counted presses.
            if (before != null && now - before < Math.round(press.interval() * 20.0)) {
                return 0;
            }

            // The press time is recorded only when this task is actually credited.
            last.put(task, now);
            return 1;
        });

        if (advanced > 0) {
            SvrQuestsNetworking.sync(player);
        }
    }

    /** How much one objective earns from an event. */
    private interface Credit {
        int forTask(QuestTask task, int required);
    }

    /** Add credit to every matching objective in the current stage of each
     * active quest; report how many things moved. */
    private int credit(class_3222 player, Credit credit) {
        int advanced = 0;

        for (QuestProgress progress : List.copyOf(of(player.method_5667()).values())) {
            Quest quest = QuestLoader.get(progress.quest());
            if (quest == null
                    || progress.status() != QuestProgress.Status.ACTIVE
                    || branchBlocked(player.method_5667(), quest)) {
                continue;
            }

            progress.conform(quest);

            for (int i = quest.stageStart(progress.stage()); i < quest.stageEnd(progress.stage()); i++) {
                QuestTask task = quest.tasks().get(i);
                // The matcher sees the underlying task, while required and the dimension rule come
                // from the wrapping task.
                int amount = credit.forTask(task.actual(), task.required());
                // The same dimension rule the poll uses.
                if (amount > 0 && countsHere(player, task) && progress.counter(i) < task.required()) {
                    progress.addCounter(i, amount);
                    advanced++;
                }
            }

            // Settling is counted as one more movement, so a stage advance alone still syncs and
            // saves.
            if (settle(player, quest, progress)) {
                advanced++;
            }
        }

        // Run whatever the credit above queued.
        if (runDue(player)) {
            advanced++;
        }

        if (advanced > 0) method_80();
        return advanced;
    }

    // === persistence ===

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        class_2499 players = new class_2499();
        // Everyone with either kind of state - a group settled for a player
        // with no quests is saved too.
        Set<UUID> everyone = new LinkedHashSet<>(byPlayer.keySet());
        everyone.addAll(branches.keySet());

        for (UUID uuid : everyone) {
            class_2487 entry = new class_2487();
            entry.method_25927("player", uuid);

            class_2499 list = new class_2499();
            Map<class_2960, QuestProgress> quests = byPlayer.get(uuid);
            if (quests != null) {
                quests.values().forEach(progress -> list.add(progress.toNbt()));
            }
            entry.method_10566("quests", list);

            Map<String, String> chosen = branches.get(uuid);
            // An empty branch map writes no branches tag, and loading then leaves the player's
            // branches empty.
            if (chosen != null && !chosen.isEmpty()) {
                class_2487 settled = new class_2487();
                chosen.forEach(settled::method_10582);
                entry.method_10566("branches", settled);
            }

            players.add(entry);
        }

        nbt.method_10566("players", players);
        return nbt;
    }

    private static QuestBook fromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
        QuestBook book = new QuestBook();
        // Type 10 is the compound tag type, so only compound entries are read.
        class_2499 players = nbt.method_10554("players", 10);

        for (int i = 0; i < players.size(); i++) {
            class_2487 entry = players.method_10602(i);

            UUID uuid = entry.method_25926("player");
            Map<class_2960, QuestProgress> mine = book.of(uuid);

            class_2499 quests = entry.method_10554("quests", 10);
            for (int q = 0; q < quests.size(); q++) {
                QuestProgress progress = QuestProgress.fromNbt(quests.method_10602(q));
                // A later entry for the same quest id replaces an earlier one.
                mine.put(progress.quest(), progress);
            }

            if (entry.method_10545("branches")) {
                class_2487 chosen = entry.method_10562("branches");
                Map<String, String> settled = book.branchesOf(uuid);
                chosen.method_10541().forEach(group -> settled.put(group, chosen.method_10558(group)));
            }
        }

        return book;
    }

    /** Why starting this quest now would be refused, or null if it would not. */
    public class_2561 refusal(class_3222 player, Quest quest) {
        // Asks the same things startable does.
        if (branchBlocked(player.method_5667(), quest)) {
            return class_2561.method_43469("svrquests.branch.closed",
                    branchChoice(player.method_5667(), quest.branch().group()));
        }

        Map<class_2960, QuestProgress> mine = of(player.method_5667());
        if (!Chapter.unlocked(ChapterLoader.get(quest.chapter()), player, mine)) {
            return class_2561.method_43469("svrquests.chapter.locked", Chapter.titleOf(quest.chapter()));
        }

        if (!unlocked(mine, quest)) {
            // Name the quests still to be finished.
            List<class_2561> names = new ArrayList<>();
            for (class_2960 required : quest.requires()) {
                if (!finished(mine, required)) {
                    Quest earlier = QuestLoader.get(required);
                    // A required quest that is no longer loaded is named by its id.
                    names.add(earlier != null ? earlier.title() : class_2561.method_43470(required.toString()));
                }
            }
            return class_2561.method_43469("svrquests.quest.requires", Texts.join(names));
        }

        if (!Conditions.all(quest.startConditions(), player)) {
            return class_2561.method_43471("svrquests.quest.conditions");
        }

        return null;
    }

    /** Joins texts with commas. */
    private static final class Texts {
        private static class_2561 join(List<class_2561> parts) {
            // Starts from an empty text, so an empty list gives an empty result.
            class_5250 joined = class_2561.method_43473();
            for (int i = 0; i < parts.size(); i++) {
                if (i > 0) {
                    joined.method_10852(class_2561.method_43470(", "));
                }
                joined.method_10852(parts.get(i));
            }
            return joined;
        }
    }
}
