package com.garnovel.svrquests.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Positions for newly added nodes on a grid, filled column by column.
 */
public final class GridLayout {

    public record Spot(int x, int y) {
    }

    /** The top-left corner of the grid. */
    private static final int ORIGIN = 40;
    private static final int STEP_X = 170;
    private static final int STEP_Y = 90;

    /** Rows down the canvas before wrapping right. */
    private static final int ROWS = 5;

    private GridLayout() {
    }

    /** The position of a slot; negative slots count as slot 0. */
    public static Spot at(int slot) {
        final int index = Math.max(0, slot);
        // Column-major: with 5 rows, slot 7 is column 1, row 2, at (40+170, 40+180) = (210, 220).
        return new Spot(ORIGIN + (index / ROWS) * STEP_X, ORIGIN + (index % ROWS) * STEP_Y);
    }

    /** The next {@code howMany} slots that are not taken, in slot order. */
    public static List<Spot> free(int howMany, Set<Spot> taken) {
        final List<Spot> out = new ArrayList<>();
        int slot = 0;
        // Generous enough to walk past every taken cell; the cap bounds the search,
        // and any slots still missing afterwards are filled without checking.
        final int limit = Math.max(1, howMany) * 4 + taken.size() * 2 + 64;
        while (out.size() < howMany && slot < limit) {
            final Spot spot = at(slot++);
            if (!taken.contains(spot)) {
                out.add(spot);
            }
        }
        while (out.size() < howMany) {
            // These slots may overlap taken spots; they carry on from where the search stopped.
            out.add(at(slot++));
        }
        return out;
    }
}
