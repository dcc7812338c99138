package com.garnovel.svrquests.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for lists of ids kept as comma-separated text, the way the node's
 * fields hold them.
 */
public final class IdList {

    private IdList() {
    }

    /** The ids in a list separated by commas or whitespace, in order. */
    public static List<String> parse(String line) {
        final List<String> out = new ArrayList<>();
        if (line == null) {
            return out;
        }
        // The line is trimmed first, so leading separators cannot make an empty first part; for
        // example " a, b  c" gives [a, b, c].
        for (String part : line.trim().split("[,\\s]+")) {
            if (!part.isBlank()) {
                out.add(part);
            }
        }
        return out;
    }

    /** {@code line} with {@code value} appended if it is not already there. */
    public static String added(String line, String value) {
        if (value == null || value.isBlank()) {
            // Nothing was chosen, so there is nothing to add and nothing to lose.
            return line == null ? "" : line.trim();
        }
        final List<String> parts = parse(line);
        if (parts.contains(value)) {
            // Even when nothing is added, the list is rewritten in the ", " form, so spacing
            // changes.
            return String.join(", ", parts);
        }
        parts.add(value);
        return String.join(", ", parts);
    }

    /** {@code text} with a line appended if it is not already there. */
    public static String addedLine(String text, String value) {
        if (value == null || value.isBlank()) {
            return text == null ? "" : text.trim();
        }
        // Commas split too, so a line holding a comma becomes several lines.
        final List<String> parts = parse(text);
        if (!parts.contains(value)) {
            parts.add(value);
        }
        return String.join("\n", parts);
    }

    /** {@code line} with {@code value} taken out if it is there. */
    public static String removed(String line, String value) {
        final List<String> parts = parse(line);
        // Every copy of the value is removed, not just the first.
        parts.removeIf(part -> part.equals(value));
        return String.join(", ", parts);
    }
}
