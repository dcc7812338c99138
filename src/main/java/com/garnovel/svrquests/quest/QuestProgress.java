package com.garnovel.svrquests.quest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2960;

/**
 * A player's saved state for one quest.
 *
 * <p>The {@link #stage} field is the player's current stage pointer:
 * stage 0 is what they're working on first. Single-stage quests
 * keep {@link #stage} at 0.
 */
public final class QuestProgress
{
    /**
     * Sentinel for "not set" on the time and day fields; the NBT writer omits any field still
     * holding it, and the reader restores it when the key is absent.
     */
    public static final long NEVER = Long.MIN_VALUE;

    private final class_2960 quest;

    public enum Status
    {
        LOCKED,
        ACTIVE,
        COMPLETE,
        CLAIMED,
        FAILED;

        /** True only while the quest is active. */
        public boolean polled() { return this == ACTIVE; }

        /** True while the quest is active or complete but not yet claimed. */
        public boolean outstanding() { return this == ACTIVE || this == COMPLETE; }
    }

    /**
     * One slot per task index; indices past the end read as 0, and setCounter grows the list on
     * demand.
     */
    private final List<Integer> counters = new ArrayList<>();
    private Status status = Status.ACTIVE;
    /** 0-indexed active stage. */
    private int stage;

    /** Day the reward was last claimed.
        {@link #NEVER} = not yet claimed. */
    private long claimedOnDay = NEVER;

    /** Cached roll per reward index. */
    private final Map<Integer, Integer> rolls = new LinkedHashMap<>();

    /** Remembered mark per task index. */
    private final Map<Integer, Integer> marks = new LinkedHashMap<>();

    /** Chosen option per {@code choice_group}, by group id. */
    private final Map<String, Integer> rewardChoices = new LinkedHashMap<>();

    /** Structural shape stamp (see {@link Quest#shape()}) of the
        quest these counters were accrued against. {@code null}
        until first conformed. */
    private String shape;

    /** Stage indices whose rewards were already paid. */
    private final Set<Integer> paidStages = new TreeSet<>();

    /** Task indices marked done. */
    private final Set<Integer> doneTasks = new TreeSet<>();

    /** Epoch-ms the quest was accepted.
        {@link #NEVER} until the first accept stamps it. */
    private long startedAt = NEVER;

    /** Accrued playtime in ms, credited by {@link #tickClock}. */
    private long played;

    /** Runtime only — the clock's last sample. Not persisted. */
    private transient long lastSeen = NEVER;

    /** Longest stretch a single {@link #tickClock} sample may credit,
        in ms. A backwards clock jump just misses the sample; a forwards
        jump credits at most this much for it. */
    private static final long LONGEST_STEP_MS = 5_000L;

    /** Why the quest was failed; blank otherwise. */
    private String failedReason = "";

    /** Epoch-ms the quest failed; {@link #NEVER} if it never has. */
    private long failedAt = NEVER;

    /** Whether the penalty has been applied for the run in flight. */
    private boolean penalised;

    /**
     * Every counter starts at 0; fromNbt passes 0 tasks and then fills the list from the saved
     * tag.
     */
    public QuestProgress(class_2960 quest, int taskCount)
    {
        this.quest = quest;
        for (int i = 0; i < taskCount; i++) counters.add(0);
    }

    public class_2960 quest() { return quest; }
    public Status status() { return status; }
    public void setStatus(Status status) { this.status = status; }

    /** 0-indexed active stage. */
    public int stage() { return stage; }
    /**
     * Negative stages clamp to 0; there is no upper bound here, so conform resets a stage beyond
     * the quest's stage count.
     */
    public void setStage(int stage) { this.stage = Math.max(0, stage); }

    /** Day the reward was last claimed, or {@link #NEVER}. */
    public long claimedOnDay() { return claimedOnDay; }
    public void setClaimedOnDay(long day) { this.claimedOnDay = day; }

    /**
     * Out-of-range or negative indices read as 0 rather than throwing.
     */
    public int counter(int task) { return task >= 0 && task < counters.size() ? counters.get(task) : 0; }

    /**
     * Pads with zeros up to the task index, so setting task 5 on a 2-slot list leaves slots 2 to 4
     * at 0. A negative index fails on the set call, and values below 0 are stored as 0.
     */
    public void setCounter(int task, int value)
    {
        while (counters.size() <= task) counters.add(0);
        counters.set(task, Math.max(0, value));
    }

    /**
     * Because setCounter floors at 0, a counter of 3 with delta -10 ends at 0, not -7.
     */
    public void addCounter(int task, int delta) { setCounter(task, counter(task) + delta); }

    /** Cached roll for reward {@code rewardIndex}, or null
        if the reward hasn't been rolled yet. */
    public Integer roll(int rewardIndex) { return rolls.get(rewardIndex); }

    public void setRoll(int rewardIndex, int chosen) { rolls.put(rewardIndex, chosen); }

    /** The remembered mark for task {@code taskIndex}, or null if it
        was never marked. */
    public Integer mark(int taskIndex) { return marks.get(taskIndex); }

    public void setMark(int taskIndex, int mark) { marks.put(taskIndex, mark); }

    /** The whole map of chosen options. */
    public Map<String, Integer> rewardChoices() { return rewardChoices; }

    public Integer rewardChoice(String group) { return rewardChoices.get(group); }

    public void setRewardChoice(String group, int optionIndex)
    {
        rewardChoices.put(group, optionIndex);
    }

    /** Realigns these fields with {@code definition}'s current shape.
        A structurally changed quest must not inherit the old task or
        stage indices, so the run restarts on the new shape and a
        {@link Status#COMPLETE} status goes back to active; an
        unchanged quest keeps everything. */
    public void conform(Quest definition)
    {
        String liveShape = definition.shape();
        // Only a matching task count with the stage still in range can keep progress; anything
        // else falls through to the full reset below.
        if (counters.size() == definition.tasks().size()
            && stage < definition.stages().size())
        {
            // A save from before shapes existed adopts the live shape
            // only if the quest is still a single stage.
            boolean adoptable = shape == null
                ? legacyStillFits(definition)
                : shape.equals(liveShape);
            // A legacy save that fits, or a matching stamp, keeps every counter and only records
            // the current stamp.
            if (adoptable)
            {
                shape = liveShape;
                return;
            }
        }
        // Structural change: task, stage, roll, mark, choice, paid and done indices all refer to
        // the old layout, so they are wiped. The clocks, failure record and penalty flag are left
        // alone.
        counters.clear();
        for (int i = 0; i < definition.tasks().size(); i++) counters.add(0);
        stage = 0;
        rolls.clear();
        marks.clear();
        rewardChoices.clear();
        paidStages.clear();
        doneTasks.clear();
        shape = liveShape;
        // Only COMPLETE reverts, because the new tasks are unmet. CLAIMED, FAILED and LOCKED stay
        // as they were.
        if (status == Status.COMPLETE) status = Status.ACTIVE;
    }

    /** Whether this legacy save is still coherent with the single-
        stage form — true only when the quest is one stage. */
    private boolean legacyStillFits(Quest definition)
    {
        return definition.stages().size() == 1;
    }

    /** True when every task in the active stage has met its requirement. */
    public boolean isStageComplete(Quest definition)
    {
        // Tasks are stored flat; the active stage covers the half-open range start to end of task
        // indices.
        int start = definition.stageStart(stage);
        int end   = definition.stageEnd(stage);
        for (int i = start; i < end; i++)
        {
            // A stage with no tasks has an empty range and counts as complete.
            if (counter(i) < definition.tasks().get(i).required()) return false;
        }
        return true;
    }

    /** True when the last stage is active and all its tasks are met. */
    public boolean isComplete(Quest definition)
    {
        // Uses "at or past the last stage", so a stage pointer left beyond the end still checks
        // the last stage's range as computed by stageStart and stageEnd.
        return stage >= definition.stages().size() - 1 && isStageComplete(definition);
    }

    /**
     * Unlike conform, this also clears the run clocks, failure record and penalty flag, and forces
     * the status back to ACTIVE whatever it was.
     */
    public void reset(int taskCount)
    {
        clearRun();
        counters.clear();
        for (int i = 0; i < taskCount; i++) counters.add(0);
        this.stage = 0;
        this.rolls.clear();
        this.marks.clear();
        this.rewardChoices.clear();
        this.paidStages.clear();
        this.doneTasks.clear();
        this.status = Status.ACTIVE;
    }

    /** Records {@code task} as done. {@code true} if newly marked. */
    public boolean markTaskDone(int task)
    {
        return doneTasks.add(task);
    }

    /** True if {@code stageIndex}'s rewards have already been paid. */
    public boolean hasPaidStage(int stageIndex)
    {
        return paidStages.contains(stageIndex);
    }

    /** Marks {@code stageIndex} as paid.
        @return {@code true} if it wasn't paid before. */
    public boolean markStagePaid(int stageIndex)
    {
        return paidStages.add(stageIndex);
    }

    /** Stamps the accept time and starts the play-time clock, only if
        it hasn't been started yet.
        @return {@code true} if this call set it. */
    public boolean startClock(long epochMs)
    {
        // Only the first accept stamps the time; later calls leave the original start time in
        // place.
        if (startedAt != NEVER) return false;
        startedAt = epochMs;
        lastSeen = epochMs;
        return true;
    }

    /** Epoch-ms the quest was accepted, or {@link #NEVER}. */
    public long startedAt() { return startedAt; }

    /** Adds the time since the last sample to the play-time clock,
        at most {@link #LONGEST_STEP_MS} per sample.
        @return true if the played total moved */
    public boolean tickClock(long epochMs)
    {
        boolean moved = false;
        // No credit before the first sample or after a pause, and none for a clock that stood
        // still or ran backwards. The sample is still taken, so the next step is measured from it.
        if (lastSeen != NEVER && epochMs > lastSeen)
        {
            // Example: samples 1,000 ms then 12,000 ms apart credit 5,000 ms, not 11,000.
            played += Math.min(epochMs - lastSeen, LONGEST_STEP_MS);
            moved = true;
        }
        lastSeen = epochMs;
        return moved;
    }

    /** Forgets the last sample, so the next one credits nothing for
        the gap. */
    public void pauseClock() { lastSeen = NEVER; }

    /** Accrued playtime in ms. */
    public long played() { return played; }

    /** Milliseconds left on a {@code limitMs} budget, or {@link
        Long#MAX_VALUE} when there is no limit. With {@code absolute}
        false it counts play-time, with true wall-clock from acceptance. */
    public long remaining(long limitMs, boolean absolute, long nowMs)
    {
        // A zero or negative limit means no time limit.
        if (limitMs <= 0L) return Long.MAX_VALUE;
        // An absolute budget with no accept time counts nothing as used. The result goes negative
        // once the budget is overspent.
        long used = absolute
            ? (startedAt == NEVER ? 0L : nowMs - startedAt)
            : played;
        return limitMs - used;
    }

    /** Records {@code reason} and the time of the failure. A null
        reason is stored as blank; the caller sets the status. */
    public void recordFailure(String reason, long epochMs)
    {
        this.failedReason = reason == null ? "" : reason;
        this.failedAt = epochMs;
    }

    /** Why the quest was failed, or blank. */
    public String failedReason() { return failedReason; }

    /** Epoch-ms the quest failed, or {@link #NEVER} if it never did. */
    public long failedAt() { return failedAt; }

    /** Marks the run's penalty as applied. @return true if this call did,
        false if it already had been. */
    public boolean claimPenalty()
    {
        // Test-and-set, so the penalty is applied once per run until clearRun resets the flag.
        if (penalised) return false;
        penalised = true;
        return true;
    }

    /** Whether this run's penalty has already been applied. */
    public boolean penalised() { return penalised; }

    /** Clears the run's clocks, failure memory and penalty flag, so a
        fresh run starts un-failed, un-penalised and on a new clock. */
    public void clearRun()
    {
        startedAt = NEVER;
        played = 0L;
        lastSeen = NEVER;
        failedReason = "";
        failedAt = NEVER;
        penalised = false;
    }

    // ---- NBT ----

    public class_2487 toNbt()
    {
        class_2487 nbt = new class_2487();
        nbt.method_10582("quest", quest.toString());
        nbt.method_10582("status", status.name());
        class_2499 list = new class_2499();
        for (int v : counters) list.add(class_2497.method_23247(v));
        nbt.method_10566("counters", list);
        // Default or sentinel values are left out to keep the tag small; fromNbt reads an absent
        // key back as that same default.
        if (stage > 0) nbt.method_10569("stage", stage);
        if (claimedOnDay != NEVER) nbt.method_10544("claimedOnDay", claimedOnDay);

        if (!rolls.isEmpty())
        {
            class_2487 rollTag = new class_2487();
            // Integer map keys are written as decimal strings, because compound tag keys are
            // strings; fromNbt parses them back.
            rolls.forEach((idx, value) -> rollTag.method_10569(String.valueOf(idx), value));
            nbt.method_10566("rolls", rollTag);
        }
        if (!marks.isEmpty())
        {
            class_2487 markTag = new class_2487();
            marks.forEach((idx, value) -> markTag.method_10569(String.valueOf(idx), value));
            nbt.method_10566("marks", markTag);
        }
        if (!rewardChoices.isEmpty())
        {
            class_2487 choiceTag = new class_2487();
            rewardChoices.forEach(choiceTag::method_10569);
            nbt.method_10566("rewardChoices", choiceTag);
        }
        if (shape != null) nbt.method_10582("shape", shape);
        if (!paidStages.isEmpty())
        {
            nbt.method_10539("paidStages",
                paidStages.stream().mapToInt(Integer::intValue).toArray());
        }
        if (!doneTasks.isEmpty())
        {
            nbt.method_10539("doneTasks",
                doneTasks.stream().mapToInt(Integer::intValue).toArray());
        }
        if (startedAt != NEVER) nbt.method_10544("startedAt", startedAt);
        if (played > 0L) nbt.method_10544("played", played);
        if (!failedReason.isEmpty()) nbt.method_10582("failedReason", failedReason);
        if (failedAt != NEVER) nbt.method_10544("failedAt", failedAt);
        if (penalised) nbt.method_10556("penalised", true);
        return nbt;
    }

    public static QuestProgress fromNbt(class_2487 nbt)
    {
        QuestProgress p = new QuestProgress(class_2960.method_60654(nbt.method_10558("quest")), 0);
        // An unknown or missing status name falls back to ACTIVE rather than failing the whole
        // load.
        try { p.status = Status.valueOf(nbt.method_10558("status")); }
        catch (IllegalArgumentException ignored) { p.status = Status.ACTIVE; }
        // Type 3 is the int tag id, matching the int elements written by toNbt.
        class_2499 list = nbt.method_10554("counters", 3);
        for (int i = 0; i < list.size(); i++) p.counters.add(list.method_10600(i));
        // A stage that is absent reads as 0, matching the omit-when-zero write.
        p.stage = nbt.method_10550("stage");
        // A missing stamp stays null, which marks a legacy save for conform.
        p.shape = nbt.method_10545("shape") ? nbt.method_10558("shape") : null;
        for (int s : nbt.method_10561("paidStages")) p.paidStages.add(s);
        for (int t : nbt.method_10561("doneTasks")) p.doneTasks.add(t);
        p.startedAt = nbt.method_10545("startedAt") ? nbt.method_10537("startedAt") : NEVER;
        p.played = nbt.method_10537("played");
        p.failedReason = nbt.method_10558("failedReason");
        p.failedAt = nbt.method_10545("failedAt") ? nbt.method_10537("failedAt") : NEVER;
        p.penalised = nbt.method_10577("penalised");
        p.claimedOnDay = nbt.method_10545("claimedOnDay") ? nbt.method_10537("claimedOnDay") : NEVER;
        if (nbt.method_10545("rolls"))
        {
            class_2487 rollTag = nbt.method_10562("rolls");
            for (String key : rollTag.method_10541())
            {
                // Keys that are not integers are dropped one by one, so the rest of the map still
                // loads.
                try { p.rolls.put(Integer.parseInt(key), rollTag.method_10550(key)); }
                catch (NumberFormatException ignored) { /* malformed entry — skip */ }
            }
        }
        if (nbt.method_10545("marks"))
        {
            class_2487 markTag = nbt.method_10562("marks");
            for (String key : markTag.method_10541())
            {
                try { p.marks.put(Integer.parseInt(key), markTag.method_10550(key)); }
                catch (NumberFormatException ignored) { /* malformed entry — skip */ }
            }
        }
        if (nbt.method_10545("rewardChoices"))
        {
            class_2487 choiceTag = nbt.method_10562("rewardChoices");
            for (String key : choiceTag.method_10541())
                p.rewardChoices.put(key, choiceTag.method_10550(key));
        }
        return p;
    }
}
