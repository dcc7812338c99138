package com.garnovel.svrquests.editor;

/**
 * Canvas keys for nodes that come from more than one file: the owner file and
 * the member id joined by {@link #MARK}, or the bare id for a node in the
 * canvas's own file.
 */
public final class Qualified {

    /** The joiner between the owner file and the member id. */
    public static final char MARK = '#';

    private Qualified() {
    }

    public static String join(String owner, String member) {
        return owner + MARK + member;
    }

    /** The file an id came from, or empty for a node in the canvas's own file. */
    public static String owner(String qualified) {
        final int at = qualified.indexOf(MARK);
        // A mark at index 0 counts as no owner, so "#x" is treated as a node in the canvas's own
        // file.
        return at <= 0 ? "" : qualified.substring(0, at);
    }

    /** The id's name on its own, which is how a file writes it. */
    public static String member(String qualified) {
        final int at = qualified.indexOf(MARK);
        // Splits at the first mark, so a member may itself contain '#'.
        return at < 0 ? qualified : qualified.substring(at + 1);
    }

    /** True when an id belongs to the named file. */
    public static boolean inside(String qualified, String owner) {
        // An empty owner never matches, even for bare ids whose owner is also empty.
        return !owner.isEmpty() && owner.equals(owner(qualified));
    }
}
