package com.garnovel.svrquests.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lays a strip of tabs out in rows, left to right, and the rows out in pages of a few rows each,
 * for a strip that pages with arrows when the tabs still do not fit.
 */
public final class TabStrip {

    /**
     * One placed tab: which one it is, and where it sits relative to the strip's top-left corner
     * on its page.
     */
    public record Tab(int index, int x, int y, int width) {
    }

    private TabStrip() {
    }

    /**
     * Flows tabs of the given widths into rows no wider than {@code width}, with {@code gap}
     * between neighbours, and the rows into pages of at most {@code maxRows} rows. A tab wider
     * than the strip takes a row of its own. There is always at least one page, empty when there
     * are no tabs.
     */
    public static List<List<Tab>> paginate(int[] widths, int width, int maxRows, int rowHeight, int gap) {
        // A maxRows of 0 or less still gives one row per page.
        final int rowsPerPage = Math.max(1, maxRows);
        final List<List<Tab>> pages = new ArrayList<>();
        List<Tab> page = new ArrayList<>();
        int row = 0;
        int x = 0;
        boolean rowEmpty = true;
        for (int i = 0; i < widths.length; i++) {
            final int w = widths[i];
            // Only the very first tab meets an empty row. After a wrap x is 0, so a tab wider than
            // width wraps once and sits alone at the start of its row.
            if (!rowEmpty && x + w > width) {
                // Wraps to the next row, and to a new page once this one holds its rows.
                row++;
                x = 0;
                // With maxRows 2, for example, the third row starts page two, and its row count
                // goes back to 0, so y restarts at 0.
                if (row >= rowsPerPage) {
                    // Pages are copied into unmodifiable lists, so callers cannot change a
                    // laid-out page.
                    pages.add(List.copyOf(page));
                    page = new ArrayList<>();
                    row = 0;
                }
            }
            page.add(new Tab(i, x, row * rowHeight, w));
            x += w + gap;
            rowEmpty = false;
        }
        // The last page is added even when empty, which gives the single empty page when there are
        // no tabs.
        pages.add(List.copyOf(page));
        return List.copyOf(pages);
    }

    /** The page holding the tab of that index, or -1 when no page holds it (such as index -1). */
    public static int pageOf(List<List<Tab>> pages, int index) {
        for (int p = 0; p < pages.size(); p++) {
            for (Tab tab : pages.get(p)) {
                if (tab.index() == index) {
                    return p;
                }
            }
        }
        return -1;
    }

    /**
     * How many rows the tabs of one page take; never below one, since the strip keeps its first
     * row (and its message) even with nothing in it.
     */
    public static int rowsUsed(List<Tab> tabs, int rowHeight) {
        int bottom = 0;
        for (Tab tab : tabs) {
            bottom = Math.max(bottom, tab.y());
        }
        // A tab's y is row * rowHeight, so the largest y divided by rowHeight is the last row's
        // number. For example, y 24 at rowHeight 12 gives 3 rows. A rowHeight of 0 or less gives 1
        // and avoids dividing by zero.
        return rowHeight > 0 ? bottom / rowHeight + 1 : 1;
    }

    /**
     * Which page a paging strip shows. It follows the active tab's page until the arrows pick
     * one; a page picked with the arrows stays until the active tab changes.
     */
    public static final class Pager {

        private int page;
        private Object key;
        private boolean shown;
        /** Whether the arrows chose the page since the active tab last changed. */
        private boolean picked;

        /**
         * The page to show out of {@code pages}. {@code key} names the active tab; when it
         * changes, the strip turns to {@code activePage} (-1: no active tab, the page stays).
         */
        public int show(int pages, Object key, int activePage) {
            // The first call, or a new active tab, resets the arrows' choice. Keys are compared
            // with equals, so an equal new object counts as unchanged.
            if (!shown || !Objects.equals(this.key, key)) {
                this.shown = true;
                this.key = key;
                this.picked = false;
            }
            if (!picked && activePage >= 0) {
                page = activePage;
            }
            // Clamped on every call, since the page count can shrink between calls. With 0 pages
            // the result is 0.
            page = clamp(page, pages);
            return page;
        }

        /** The arrow back: one page earlier, stopping at the first. */
        public void previous(int pages) {
            picked = true;
            page = clamp(page - 1, pages);
        }

        /** The arrow on: one page later, stopping at the last. */
        public void next(int pages) {
            picked = true;
            page = clamp(page + 1, pages);
        }

        private static int clamp(int page, int pages) {
            // min is applied before max, so a page count of 0 yields 0 rather than -1.
            return Math.max(0, Math.min(page, pages - 1));
        }
    }
}
