package com.garnovel.svrquests.ui;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Notices waiting to be shown, one at a time in the order they arrived. The first one is the one
 * showing; {@link #advance} retires it and brings up the next.
 *
 * @param <T> what a notice holds
 */
public final class NoticeQueue<T> {

    /**
     * The head of the deque is always the notice showing. Nothing else tracks it, so offer,
     * showing and advance cannot disagree.
     */
    private final Deque<T> notices = new ArrayDeque<>();

    /** Queues a notice; when nothing is showing it shows at once. Refuses {@code null}. */
    public boolean offer(T notice) {
        if (notice == null) {
            // Null is refused because a null from peekFirst means the queue is idle. ArrayDeque
            // also throws on null elements.
            return false;
        }
        notices.addLast(notice);
        return true;
    }

    /** The notice being shown, or {@code null} when the queue is idle. */
    public T showing() {
        return notices.peekFirst();
    }

    /** Retires the notice being shown; the next waiting one, if any, shows. */
    public void advance() {
        // On an empty queue pollFirst returns null, so advancing while idle does nothing.
        notices.pollFirst();
    }

    /** Drops the notice being shown and every one waiting. */
    public void clear() {
        notices.clear();
    }
}
