package com.garnovel.svrquests.quest.task;

/**
 * What most counted objectives share. They differ chiefly in where the total comes from and whether
 * accepting the quest resets it — the difference between "monsters killed" and "monsters killed since
 * I took this".
 */
public final class CountedSince {
    private CountedSince() {}

    /**
     * Progress for a counted objective.
     *
     * A lifetime objective counts the whole total, capped at {@code required}. Otherwise the first poll
     * records a baseline of {@code total - stored}, and progress is the growth of {@code total} past it.
     * Progress never drops below {@code stored}, so a total that shrinks takes nothing away.
     */
    public static int poll(int total, int stored, QuestTask.Marks marks, int required, boolean lifetime) {
        // Lifetime ignores any baseline; with total 30, stored 0 and required 20 it reports 20.
        if (lifetime) return Math.max(stored, Math.min(total, required));
        Integer baseline = marks.get();
        if (baseline == null) {
            // Subtracting stored keeps earlier progress: total 50 with stored 5 gives baseline 45,
            // so total 50 still reads 5.
            baseline = total - stored;
            marks.set(baseline);
        }
        // The max with stored means a total that shrinks, or a baseline above it, never lowers
        // progress.
        return Math.min(Math.max(stored, total - baseline), required);
    }
}
