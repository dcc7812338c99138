package com.garnovel.svrquests.client.screen;

import com.garnovel.svrquests.client.ClientQuests;
import com.garnovel.svrquests.client.config.ClientConfig;
import com.garnovel.svrquests.client.config.Skin;
import com.garnovel.svrquests.client.editor.ClientGraphs;
import com.garnovel.svrquests.net.QuestView;
import com.garnovel.svrquests.net.SvrQuestsNetworking;
import com.garnovel.svrquests.ui.Countdown;
import com.garnovel.svrquests.ui.Dial;
import com.garnovel.svrquests.ui.Ease;
import com.garnovel.svrquests.ui.Palette;
import com.garnovel.svrquests.ui.StatusBadge;
import com.garnovel.svrquests.ui.TabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * The quest journal, drawn as an open book.
 *
 * <p>
 * The left page browses; the right page reads. Chapters form a horizontal
 * tab strip across the top (several rows when they must, paged when they
 * still don't fit), and within each chapter the list is split by a
 * <b>status lane</b>:
 *
 * <ul>
 * <li>{@link Lane#ALL} - every quest in the chapter, regardless of status.
 * <li>{@link Lane#ACTIVE} - currently running.
 * <li>{@link Lane#COMPLETED} - finished or reward claimed.
 * </ul>
 *
 * <p>
 * The right page shows the selected quest; its body scrolls via the
 * clamped {@link Dial#scroll} dial, and the action (Accept / Claim /
 * Track) sits on the right-page <b>footer</b>, outside the scrolled body,
 * so it stays on-screen at any scroll position.
 */
@Environment(EnvType.CLIENT)
public final class QuestJournalScreen extends class_437 {
    // The open book's colours, read from the current skin's palette.
    private Skin skin = Skin.current();
    private int PAGE, PAGE_EDGE, PAGE_SHADOW, COVER, COVER_EDGE,
            INK, INK_FAINT, RULE, SELECTED, DONE, PENDING, SHUT;

    private void readSkin() {
        skin = Skin.current();
        Palette palette = skin.colours();
        PAGE = palette.background();
        PAGE_EDGE = palette.panel();
        // Keeps the border's RGB but forces a fixed low alpha; the & binds tighter than |, so only
        // the colour bits of the border survive.
        PAGE_SHADOW = 0x40000000 | palette.border() & 0xFFFFFF; // the fold shadow
        COVER = palette.border();
        COVER_EDGE = darker(palette.border());
        INK = palette.text();
        INK_FAINT = palette.textDim();
        // Same mask-then-alpha pattern: the dim text colour at a fixed translucent alpha for
        // divider rules.
        RULE = 0x60000000 | palette.textDim() & 0xFFFFFF; // faint divider rules
        SELECTED = palette.accent();
        DONE = palette.done();
        PENDING = palette.pending();
        SHUT = palette.locked(); // failed = closed: same red as locked
    }

    private static int darker(int argb) {
        // Each channel is scaled to two thirds with integer division; e.g. 0xFF becomes 170
        // (0xAA). The alpha byte is kept unchanged.
        int r = ((argb >> 16) & 0xFF) * 2 / 3;
        int g = ((argb >> 8) & 0xFF) * 2 / 3;
        int b = (argb & 0xFF) * 2 / 3;
        return (argb & 0xFF000000) | r << 16 | g << 8 | b;
    }

    /**
     * The status lanes a chapter's quests split into: currently running
     * ({@link #ACTIVE}) and finished ({@link #COMPLETED}); {@link #ALL} is
     * no filter. Failed quests are not a lane of their own - they appear
     * under {@code ALL} styled red, and {@link #COMPLETED} excludes them.
     */
    @Environment(EnvType.CLIENT)
    private enum Lane {
        ALL("all"),
        ACTIVE("active", "ACTIVE"),
        COMPLETED("completed", "COMPLETE", "CLAIMED");

        private final String key;
        private final Set<String> statuses;

        Lane(String key, String... statuses) {
            this.key = key;
            this.statuses = Set.of(statuses);
        }

        class_2561 label() {
            return class_2561.method_43471("screen.svrquests.lane_" + key);
        }

        /**
         * Whether this lane holds a quest with this status. The single
         * source of truth for both the chapter list and the per-lane counts.
         */
        boolean holds(QuestView view) {
            // A lane built with no statuses (ALL) holds every quest, whatever its status. FAILED
            // is in no lane's status set, so it only ever counts under ALL.
            return statuses.isEmpty() || statuses.contains(view.status());
        }
    }

    private static final int BOOK_W = 340, BOOK_H = 202, PAD = 10;
    /** Height of one tab row, the most rows the chapter strip wraps to, and the width of a page arrow. */
    private static final int TAB_H = 14, TAB_ROWS = 2, ARROW_W = 8;
    /** The quest list's height before the chapter strip's extra rows are taken off. */
    private static final int LIST_H = 144;
    private int left, top;

    /** The chapter whose quests are shown. */
    private class_2960 chapter;
    /**
     * The visible quests: the current chapter filtered by the current
     * lane. Recomputed only when the chapter, the lane, or the tracker
     * version actually changes ({@link #rebuildLanes()}), not each frame -
     * the render paths read it many times per frame, and {@code
     * ClientQuests.inChapter} sweeps the whole tracker.
     */
    private List<QuestView> cachedList = List.of();
    /** Per-{@link Lane} quest count in the current chapter, cached with the list. */
    private int[] cachedCounts = new int[Lane.values().length];
    private class_2960 cachedChapter;
    private Lane cachedLane;
    private long cachedVersion = -1L;

    private void rebuildLanes() {
        // Only a change of tracker version, chapter or lane rebuilds; otherwise the cached list
        // and counts from the last rebuild are returned unchanged. The initial version of -1
        // forces the first call to build.
        if (cachedVersion == ClientQuests.version()
                && Objects.equals(cachedChapter, chapter) && cachedLane == lane) return;
        cachedVersion = ClientQuests.version();
        cachedChapter = chapter;
        cachedLane = lane;
        List<QuestView> out = new ArrayList<>();
        int[] counts = new int[Lane.values().length];
        if (chapter != null) {
            for (QuestView view : ClientQuests.inChapter(chapter)) {
                // one pass counts every lane; the filtered list collects only
                // the active lane's quests
                for (Lane each : Lane.values()) if (each.holds(view)) counts[each.ordinal()]++;
                if (lane.holds(view)) out.add(view);
            }
        }
        // The list is an immutable copy, so callers cannot alter the cache between rebuilds.
        cachedList = List.copyOf(out);
        cachedCounts = counts;
    }

    private List<QuestView> visibleQuests() {
        rebuildLanes();
        return cachedList;
    }

    private int laneCount(Lane each) {
        rebuildLanes();
        return cachedCounts[each.ordinal()];
    }

    /** The status lane filtering {@link #chapter}'s quests. */
    private Lane lane = Lane.ALL;

    /** The quest whose detail page is open. */
    private class_2960 selected;
    /** Index of the first visible quest row - the shared list scrolls here. */
    private int listScroll;

    public QuestJournalScreen() {
        super(class_2561.method_43471("screen.svrquests.journal"));
    }

    @Override
    protected void method_25426() {
        readSkin();
        // Set once per screen instance; a re-init (for example on resize) does not restart the
        // grow-in.
        if (openedAt == 0L) openedAt = class_156.method_658(); // start of the grow-in animation
        left = (field_22789 - BOOK_W) / 2;
        top = (field_22790 - BOOK_H) / 2;
        var chapters = ClientQuests.chapters();
        var followed = ClientQuests.trackedQuest();
        // Open on the tracked quest's chapter, with that quest selected and
        // scrolled into view (unless the lane hides it).
        if (chapter == null && followed != null && chapters.contains(followed.chapter())) {
            chapter = followed.chapter();
            selected = followed.id();
            // Starts the list two rows above the followed quest so it shows with context; clamped
            // at 0, and an indexOf of -1 also lands on 0.
            listScroll = Math.max(0, ClientQuests.inChapter(chapter).indexOf(followed) - 2);
        }
        // Covers both a first open with nothing tracked and a remembered chapter that has since
        // vanished; with no chapters at all the chapter stays null.
        if (chapter == null || !chapters.contains(chapter))
            chapter = chapters.isEmpty() ? null : chapters.get(0);
        if (selected == null) {
            var list = chapter == null ? List.<QuestView>of() : ClientQuests.inChapter(chapter);
            selected = list.isEmpty() ? null : list.get(0).id();
        }
    }

    /**
     * The backdrop: the configurable dim by default, or the standard blurred
     * background when the player asks ({@link ClientConfig.Screens#blurBackground}).
     * The dim alpha clamps to the valid 0..255 here - an out-of-range value
     * from a malformed config would otherwise turn into a bogus colour via
     * the integer shift below.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        var cfg = ClientConfig.get().screens;
        if (cfg.blurBackground) {
            super.method_25420(context, mouseX, mouseY, delta);
            return;
        }
        // An alpha of 0 skips the fill entirely.
        int dim = Math.max(0, Math.min(255, cfg.dimBackground));
        if (dim > 0) context.method_25294(0, 0, field_22789, field_22790, dim << 24);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Colours are re-read every frame, and also in init, so the first frame after open already
        // has them.
        readSkin(); // re-read every frame so a skin change shows without reopening
        super.method_25394(context, mouseX, mouseY, delta); // background + tooltips

        // Animated open: grow in toward the centre, ease-out.
        // The mouse is not counter-scaled - hit targets during the ~180ms
        // open are slightly offset.
        long age = class_156.method_658() - openedAt;
        // The grow-in runs only while animations are enabled and during the first OPEN_MS
        // milliseconds.
        boolean arriving = ClientConfig.get().animations.enabled && age < OPEN_MS;
        if (arriving) {
            float t = Ease.settle(age, OPEN_MS);
            context.method_51448().method_22903();
            context.method_51448().method_46416(field_22789 / 2.0F, field_22790 / 2.0F, 0.0F);
            // Scales about the screen centre from 96% to 100% as t eases to 1; the
            // translate-scale-translate order keeps the centre fixed. The matrix push here must
            // pair with the pop after the book is drawn.
            context.method_51448().method_22905(0.96F + 0.04F * t, 0.96F + 0.04F * t, 1F);
            context.method_51448().method_46416(-field_22789 / 2.0F, -field_22790 / 2.0F, 0.0F);
        }

        drawBook(context);

        int lp = top + PAD, lx = left + PAD + 4, rx = left + BOOK_W / 2 + PAD;
        int leftW = BOOK_W / 2 - PAD * 2 - 4;
        int cs = stripHeight(leftW); // chapter strip height (multi-row wraps)
        drawChapterStrip(context, lx, lp, leftW, mouseX, mouseY); // chapter tabs (top)
        drawLaneStrip(context, lx, lp + cs, leftW, mouseX, mouseY);
        // The list gives up whatever height the strip takes beyond a single tab row plus padding.
        // With one row the strip is 14+10 = 24, so 24-14-10 = 0 and the list keeps the full
        // LIST_H.
        int listH = LIST_H - (cs - TAB_H - PAD); // the strips eat into the list
        // The LANE_H offset is the lane strip's row; the click handler repeats this same geometry,
        // so the two must change together.
        drawQuestList(context, lx, lp + cs + LANE_H, leftW, listH - LANE_H, mouseX, mouseY);
        int boxH = BOOK_H - PAD * 2;
        drawQuestDetail(context, rx, lp, leftW, boxH, mouseX, mouseY); // long body scrolls; the whole detail is the scroll surface
        // The footer sits 12 px above the bottom of the page box; the click handler computes the
        // same footY.
        drawFooterButtons(context, lx, lp + boxH - 12, mouseX, mouseY);

        // Pops only when this frame pushed, keeping the matrix stack balanced.
        if (arriving) context.method_51448().method_22909();
        // Tooltips for any hover spans the detail drew this frame.
        var style = styleAt(mouseX, mouseY);
        // Tooltips are drawn after the pop, at unscaled mouse coordinates.
        if (style != null) context.method_51441(field_22793, style, mouseX, mouseY);
    }

    /**
     * The open book: two pages with a spine between, or the skin's book
     * sprite stretched over the cover when the skin has one.
     */
    private void drawBook(class_332 context) {
        if (skin.book() != null) {
            context.method_25290(skin.book(), left - 4, top - 4, 0.0F, 0.0F,
                    BOOK_W + 8, BOOK_H + 8, BOOK_W + 8, BOOK_H + 8);
            return;
        }
        // A crisp 1px edge, then the page itself.
        context.method_25294(left - 4, top - 4, left + BOOK_W + 4, top + BOOK_H + 4, COVER_EDGE);
        context.method_25294(left - 3, top - 3, left + BOOK_W + 3, top + BOOK_H + 3, COVER);
        context.method_25294(left, top, left + BOOK_W, top + BOOK_H, PAGE_EDGE);
        context.method_25294(left + 1, top + 1, left + BOOK_W - 1, top + BOOK_H - 1, PAGE);
        // The spine: a ramped shadow either side of the fold.
        int mid = left + BOOK_W / 2;
        for (int i = 0; i < 8; i++) {
            // The shadow alpha falls off with distance from the fold: 48 at the centre, dropping 6
            // per pixel, to 6 at i = 7.
            int a = (8 - i) * 6;
            int c = (a << 24) | (PAGE_SHADOW & 0xFFFFFF);
            context.method_25294(mid - i - 1, top + 1, mid - i, top + BOOK_H - 1, c);
            context.method_25294(mid + i, top + 1, mid + i + 1, top + BOOK_H - 1, c);
        }
        context.method_25294(mid - 1, top + 1, mid + 1, top + BOOK_H - 1, COVER_EDGE);
    }

    /** Paginates the chapter strip: the tabs, which page is showing, and sticky prev/next arrows. */
    private final TabStrip.Pager pager = new TabStrip.Pager();

    private static final int LANE_H = 13;
    /** Floor for a quest row title before it truncates. */
    private static final int TITLE_FLOOR = 48;

    /** The chapter-strip tabs clamped to two rows, plus their prev/next arrows when they must page. */
    private List<List<TabStrip.Tab>> chapterPages(int w) {
        var chapters = ClientQuests.chapters();
        int[] widths = new int[chapters.size()];
        for (int i = 0; i < chapters.size(); i++)
            widths[i] = field_22793.method_27525(ClientQuests.chapterTitle(chapters.get(i))) + 8;
        // Tabs are laid out in the width left after reserving an arrow on each side, across at
        // most TAB_ROWS rows; each tab is its title's width plus 8 px of padding.
        return TabStrip.paginate(widths, w - 2 * ARROW_W, TAB_ROWS, TAB_H, 2);
    }

    /** The current page's tabs, following {@link #chapter} as the tabs wrap between pages. */
    private List<TabStrip.Tab> currentTabs(int w) {
        var pages = chapterPages(w);
        int active = chapter == null ? -1 : ClientQuests.chapters().indexOf(chapter);
        // The pager follows the active chapter's page unless the arrows moved it; -1 when no
        // chapter is selected.
        int p = pager.show(pages.size(), chapter, TabStrip.pageOf(pages, active));
        return pages.get(p);
    }

    private int pageIndex(int w) {
        var pages = chapterPages(w);
        int active = chapter == null ? -1 : ClientQuests.chapters().indexOf(chapter);
        return pager.show(pages.size(), chapter, TabStrip.pageOf(pages, active));
    }

    /** Chapter-strip height: the tab rows actually used plus a trailing rule gap. */
    private int stripHeight(int w) {
        // For example, two used rows give 2*14 + 10 = 38 px.
        return TabStrip.rowsUsed(currentTabs(w), TAB_H) * TAB_H + 10;
    }

    /** Top strip: chapter tabs for this page (wrapped rows, with prev/next arrows when they still don't fit). */
    private void drawChapterStrip(class_332 context, int x, int y, int w, int mouseX, int mouseY) {
        var chapters = ClientQuests.chapters();
        if (chapters.isEmpty()) {
            context.method_51439(field_22793, class_2561.method_43471("screen.svrquests.no_quests"), x, y, INK_FAINT, false);
            return;
        }
        int pages = chapterPages(w).size();
        // When the strip pages, the tabs shift right to make room for the left arrow.
        int ox = x + (pages > 1 ? ARROW_W : 0);
        for (var tab : currentTabs(w)) {
            var id = chapters.get(tab.index());
            boolean active = id.equals(chapter);
            int tx = ox + tab.x(), ty = y + tab.y();
            if (active) context.method_25294(tx, ty - 2, tx + tab.width(), ty + 11, SELECTED);
            context.method_51439(field_22793, ClientQuests.chapterTitle(id), tx + 4, ty, active ? INK : INK_FAINT, false);
        }
        if (pages > 1) {
            // prev/next arrows (hit areas shared with clickChapterStrip)
            context.method_51439(field_22793, class_2561.method_43470("<"), x, y, INK_FAINT, false);
            context.method_51439(field_22793, class_2561.method_43470(">"), x + w - 5, y, INK_FAINT, false);
            // a small page indicator under the strip - only when it pages
            var idx = class_2561.method_43470((pageIndex(w) + 1) + "/" + pages);
            context.method_51439(field_22793, idx, x + w - field_22793.method_27525(idx) - 5, y + stripHeight(w) - 21, INK_FAINT, false);
        }
        // a faint rule under the strip
        int rule = y + stripHeight(w) - 11;
        context.method_25294(x, rule, x + w, rule + 1, RULE);
    }

    /** Clicks a prev/next arrow or a tab on the current page; false when none hit. */
    private boolean clickChapterStrip(double mouseX, double mouseY, int x, int y, int w) {
        var chapters = ClientQuests.chapters();
        if (chapters.isEmpty()) return false;
        int pages = chapterPages(w).size();
        // arrows (only when they page)
        int top = y - 2, stripH = stripHeight(w);
        // The arrow hit band covers the tab rows down to the rule, 11 px above the strip's bottom,
        // matching where the rule is drawn.
        if (pages > 1 && mouseY >= top && mouseY <= y + stripH - 11) {
            if (mouseX >= x && mouseX < x + ARROW_W) { pager.previous(pages); return true; }
            if (mouseX > x + w - ARROW_W && mouseX <= x + w) { pager.next(pages); return true; }
        }
        int ox = x + (pages > 1 ? ARROW_W : 0);
        for (var tab : currentTabs(w)) {
            int tx = ox + tab.x(), ty = y + tab.y();
            if (mouseX >= tx && mouseX <= tx + tab.width()
                    && mouseY >= ty - 2 && mouseY <= ty + TAB_H - 3) {
                chapter = chapters.get(tab.index());
                // Switching chapter resets the scroll and selects the chapter's first quest, or
                // nothing when the chapter is empty.
                listScroll = 0;
                var list = ClientQuests.inChapter(chapter);
                selected = list.isEmpty() ? null : list.get(0).id();
                return true;
            }
        }
        return false;
    }

    /**
     * The status filter strip: one label per {@link Lane}, with its quest
     * count when every label and count fits the page. A narrow page drops
     * the counts rather than truncating a lane name to a meaningless prefix.
     */
    private void drawLaneStrip(class_332 context, int x, int y, int w, int mouseX, int mouseY) {
        // Whether counts fit is decided once for every tab, so all tabs either show their count or
        // none do.
        boolean counts = laneCountsFit(w);
        int ox = x;
        for (Lane each : Lane.values()) {
            int n = laneCount(each);
            class_2561 label = each.label();
            int tw = laneWidth(each, n, counts);
            boolean active = each == lane;
            boolean hovered = mouseX >= ox && mouseX < ox + tw && mouseY >= y && mouseY < y + LANE_H;
            // The fill ends 3 px short of the tab's width, leaving a small gap between adjacent
            // tabs.
            if (active) context.method_25294(ox - 1, y - 1, ox + tw - 3, y + LANE_H - 2, SELECTED);
            else if (hovered) context.method_25294(ox - 1, y - 1, ox + tw - 3, y + LANE_H - 2, 0x18000000);
            context.method_51439(field_22793, label, ox + 1, y + 1, active ? INK : INK_FAINT, false);
            if (counts) {
                context.method_51439(field_22793, class_2561.method_43470(String.valueOf(n)),
                        ox + 3 + field_22793.method_27525(label), y + 1,
                        n == 0 ? RULE : (active ? INK : INK_FAINT), false);
            }
            ox += tw;
        }
        context.method_25294(x, y + LANE_H - 2, x + w, y + LANE_H - 1, RULE);
    }

    /**
     * The short form of a badge's translation key, for the quest list's
     * status tag: {@code .status.} becomes {@code .status_short.}.
     */
    private static String shortKey(StatusBadge.Badge b) {
        return b.key().replace(".status.", ".status_short.");
    }

    /**
     * Pixel width of a lane tab: its label, its count when shown, plus the
     * tab's padding.
     */
    private int laneWidth(Lane each, int count, boolean counts) {
        // The count's width is measured with a leading space, so it includes the gap between label
        // and count.
        return field_22793.method_27525(each.label())
                + (counts ? field_22793.method_1727(" " + count) : 0)
                + 8;
    }

    /** Whether every lane tab (label + count) fits the strip width. */
    private boolean laneCountsFit(int w) {
        int total = 0;
        for (Lane each : Lane.values()) total += laneWidth(each, laneCount(each), true);
        return total <= w;
    }

    /**
     * Clicks a status tab; false when outside the strip. The hit test
     * replays the same fits-or-degrades layout as {@link #drawLaneStrip}
     * so the clickable width matches what's drawn.
     */
    private boolean clickLaneStrip(double mouseX, double mouseY, int x, int y, int w) {
        // Rows outside the band are rejected first, before any width measuring.
        if (mouseY < y || mouseY >= y + LANE_H) return false;
        boolean counts = laneCountsFit(w);
        int ox = x;
        for (Lane each : Lane.values()) {
            int tw = laneWidth(each, laneCount(each), counts);
            if (mouseX >= ox && mouseX < ox + tw) {
                lane = each;
                listScroll = 0;
                // Keep the open quest whenever the new lane still shows it.
                var laneList = visibleQuests();
                // A lane that hides the open quest moves the selection to its first quest, or to
                // none when the lane is empty.
                if (laneList.stream().noneMatch(view -> view.id().equals(selected))) {
                    selected = laneList.isEmpty() ? null : laneList.get(0).id();
                }
                return true;
            }
            ox += tw;
        }
        return false;
    }

    /**
     * Left page: the chapter's quests. Shows icon, title, and a small
     * status word. The chapter switching lives in the top
     * {@link #drawChapterStrip}; the status filter sits just above this
     * list in {@link #drawLaneStrip}; the shared {@code listScroll}
     * scrolls whichever lane is filtered here.
     */
    private void drawQuestList(class_332 context, int x, int y, int w, int h, int mouseX, int mouseY) {
        var list = visibleQuests();

        // Corrects a selection that the current lane no longer lists, even when no click caused
        // it, such as after a tracker update.
        if (selected != null && list.stream().noneMatch(view -> view.id().equals(selected))) {
            selected = list.isEmpty() ? null : list.get(0).id();
        }

        int row = 14, visible = Math.max(1, h / row);
        // Clamps the scroll so the last page is still full; e.g. 20 quests with 8 visible rows
        // allow 0..12. A short list pins the scroll to 0.
        listScroll = Math.max(0, Math.min(listScroll, Math.max(0, list.size() - visible)));

        for (int i = 0; i < visible && i + listScroll < list.size(); i++) {
            QuestView view = list.get(i + listScroll);
            int ry = y + i * row;
            boolean hover = mouseX >= x && mouseX <= x + w && mouseY >= ry && mouseY <= ry + row;

            // Hover shades the row; the open quest keeps its strong fill
            // (which wins over hover).
            if (view.id().equals(selected)) context.method_25294(x - 2, ry - 1, x + w, ry + row - 2, SELECTED);
            else if (hover) context.method_25294(x - 2, ry - 1, x + w, ry + row - 2, 0x18000000);
            // The icon slot: the quest's image when it has one, otherwise
            // the item stack.
            if (view.image() != null) {
                context.method_25290(view.image(), x, ry - 1, 0.0F, 0.0F, 16, 16, 16, 16);
            } else context.method_51427(view.icon(), x, ry - 1);

            // Title colour by status: claimed fades, complete is the done
            // colour, failed the shut red.
            int statusColour = switch (view.status()) {
                case "CLAIMED" -> INK_FAINT;
                case "COMPLETE" -> DONE;
                case "FAILED" -> SHUT;
                default -> INK;
            };
            // Status tag in the right-hand corner for notable statuses: the
            // short word when the row has the room, otherwise the glyph alone.
            var badge = StatusBadge.of(view.status());
            int tagW = 0;
            class_2561 tag = null;
            if (badge.notable()) {
                class_2561 word = class_2561.method_43471(shortKey(badge));
                int wordW = field_22793.method_27525(word) + 4;
                // The 22 px is the icon column plus spacing. The full word is used only if the
                // title still keeps at least TITLE_FLOOR px; otherwise the glyph is used, and with
                // no glyph the tag is dropped.
                if (w - 22 - wordW >= TITLE_FLOOR) { tag = word; tagW = wordW; }
                else if (!badge.mark().isEmpty()) {
                    tag = class_2561.method_43470(badge.mark());
                    tagW = field_22793.method_27525(tag) + 4;
                }
            }
            String name = field_22793.method_27523(view.title().getString(), w - 22 - tagW);
            context.method_51439(field_22793, class_2561.method_43470(name), x + 20, ry + 1, statusColour, false);
            if (tag != null) context.method_51439(field_22793, tag,
                    x + w - field_22793.method_27525(tag) - 2, ry + 1, statusColour, false);
        }
    }

    /**
     * The fixed footer buttons under the left page; currently only the
     * graph editor.
     */
    private void drawFooterButtons(class_332 context, int x, int footY, int mouseX, int mouseY) {
        int ox = x;
        for (class_2561 label : footerLabels()) {
            int bw = field_22793.method_27525(label) + 14;
            boolean hover = mouseX >= ox && mouseX <= ox + bw && mouseY >= footY - 2 && mouseY <= footY + 11;
            context.method_25294(ox, footY - 2, ox + bw, footY + 11, hover ? 0x33000000 : 0x1E000000);
            context.method_25294(ox, footY - 2, ox + bw, footY - 1, RULE);
            context.method_25294(ox, footY + 10, ox + bw, footY + 11, RULE);
            context.method_51439(field_22793, label, ox + 7, footY + 2, INK_FAINT, false);
            ox += bw + 4;
        }
    }

    /** The footer strip, left to right: graph editor (for permitted players, when graphs are available). */
    private List<class_2561> footerLabels() {
        var out = new ArrayList<class_2561>();
        // Shown only with a player of permission level 2 or above and with graphs available. The
        // click handler walks these same labels, so any added label also needs its own click
        // action there.
        if (field_22787 != null && field_22787.field_1724 != null
                && field_22787.field_1724.method_5687(2)
                && ClientGraphs.available())
            out.add(class_2561.method_43471("screen.svrquests.graph_open"));
        return out;
    }

    /** A clickable choice row; remembers which group and option it stands for and where it was drawn. */
    @Environment(EnvType.CLIENT)
    private record OptionHit(String group, int option, int x, int y, int w) {}

    private final List<OptionHit> optionHits = new ArrayList<>();
    /** How far the detail page has scrolled, and how tall its content reached. */
    private int detailScroll, detailHeight;
    /** The quest the detail page is scrolled to, so a new page starts at the top. */
    private class_2960 detailFor;
    /** Hand-in amounts per task, dragged client-side until submitted. */
    private final Map<Integer, Integer> handIn = new HashMap<>();
    /** The drawn track of every hand-in row, rebuilt per frame. */
    private final List<HandInHit> handInHits = new ArrayList<>();

    /** A hand-in row's drawn geometry, for hit testing and dragging. */
    @Environment(EnvType.CLIENT)
    private record HandInHit(int task, int trackX, int trackW, int y, int buttonX, int buttonW, int most) {}
    /** The hand-in being dragged, or -1. */
    private int dragging = -1;

    /** Clickable detail surfaces - read rows, from this frame's layout. */
    private final List<int[]> readHits = new ArrayList<>();

    /** When the book opened - the drive clock for the 180ms grow-in. */
    private long openedAt;
    private static final long OPEN_MS = 180;

    /** A text row's drawn position, replayed for hover tooltips and clicks. */
    @Environment(EnvType.CLIENT)
    private record TextHit(int x, int y, class_5481 line) {}

    private final List<TextHit> textHits = new ArrayList<>();
    /** The detail body's visible top and bottom this frame. */
    private int bodyTop, bodyEnd;

    /** Draws a detail line and remembers it for hover-span hit testing. */
    private void line(class_332 context, class_5481 text, int x, int y, int colour) {
        context.method_51430(field_22793, text, x, y, colour, false);
        // Only a line wholly inside the clipped body is remembered, as with the read and option
        // rows, so a scrolled-away line neither shows a tooltip nor takes a click.
        if (y >= bodyTop && y + 9 <= bodyEnd) textHits.add(new TextHit(x, y, text));
    }

    private class_2583 styleAt(double mouseX, double mouseY) {
        for (var hit : textHits) {
            // 9 px is one text line's height. The first line that yields a style wins.
            if (mouseY >= hit.y() && mouseY < hit.y() + 9 && mouseX >= hit.x()) {
                var style = field_22793.method_27527().method_30876(hit.line(), (int) (mouseX - hit.x()));
                if (style != null) return style;
            }
        }
        return null;
    }

    /**
     * Right page: the selected quest - title, stage, description, status,
     * timer, failure reason, penalties, objectives (with instalment bars,
     * hand-in dials and read buttons), rewards and any open reward choices.
     *
     * <p>
     * The body is one long scroll surface clipped above the footer: it
     * rides a clamped {@link Dial#scroll} dial with a readout of how much
     * has been seen. The scroll remembers which quest it showed (a new
     * page opens at the top). The footer holds the action button.
     */
    private void drawQuestDetail(class_332 context, int x, int y, int w, int h, int mouseX, int mouseY) {
        optionHits.clear();
        textHits.clear();
        handInHits.clear();
        readHits.clear();
        QuestView view = selected == null ? null : ClientQuests.all().get(selected);
        if (view == null) {
            context.method_51439(field_22793, class_2561.method_43471("screen.svrquests.pick_a_quest"), x, y, INK_FAINT, false);
            return;
        }
        // Opening another quest resets the scroll and drops the hand-in amounts, which are keyed
        // only by task index.
        if (!view.id().equals(detailFor)) {
            detailFor = view.id();
            detailScroll = 0;
            handIn.clear(); // amounts are per-quest session state
        }
        // The footer button lives outside the scroll region so it stays
        // clickable at any scroll position; the body (y..bodyBottom) is
        // clipped and scrolled behind it.
        int footerH = 18;
        int bodyBottom = y + h - footerH;
        int bodyH = bodyBottom - y;
        bodyTop = y;
        bodyEnd = bodyBottom;
        // Clamp the scroll against the content height measured last frame.
        detailScroll = Dial.scroll(detailScroll, detailHeight, bodyH);
        // The scissor clips the body; it must be released after the last body element is drawn.
        context.method_44379(x, y, x + w, bodyBottom);
        int cy = y - detailScroll;
        context.method_51439(field_22793, view.title(), x, cy, INK, false);
        if (view.daily()) { // daily badge beside the title
            class_2561 dailyTag = class_2561.method_43471("screen.svrquests.daily");
            context.method_51439(field_22793, dailyTag, x + w - field_22793.method_27525(dailyTag), cy, PENDING, false);
        }
        cy += 11;
        // Underline the title with a thin rule.
        context.method_25294(x, cy, x + w, cy + 1, RULE);
        cy += 5;

        // Staged quests name the current stage, with its title when it has one.
        if (view.staged()) {
            class_2561 stageLabel = class_2561.method_43469("screen.svrquests.stage", view.stage() + 1, view.stageCount());
            class_2561 head = view.stageTitle() == null ? stageLabel
                    : class_2561.method_43473().method_10852(stageLabel).method_10852(class_2561.method_43470(" - "))
                            .method_10852(view.stageTitle());
            context.method_51439(field_22793, head, x, cy, DONE, false);
            cy += 10;
        }

        // The current stage's description replaces the quest description
        // only when it has at least one non-blank line; otherwise the quest
        // description shows.
        boolean stageSpeaks = view.stageDescription().stream().anyMatch(c -> !c.getString().isBlank());
        for (var description : stageSpeaks ? view.stageDescription() : view.description()) {
            var wrapped = field_22793.method_1728(description, w);
            // An empty wrap result still advances one line, so blank description lines keep their
            // spacing.
            if (wrapped.isEmpty()) cy += 9; // a genuine blank line: keep its gap
            for (var text : wrapped) {
                line(context, text, x, cy, INK_FAINT);
                cy += 9;
            }
        }
        cy += 4;

        // The status word, beneath the description, for notable statuses.
        var badge = StatusBadge.of(view.status());
        if (badge.notable()) {
            // Quests that can be accepted here say so instead of the bare status word.
            class_2561 word = class_2561.method_43469("screen.svrquests.status_is",
                    class_2561.method_43471(acceptable(view) ? "screen.svrquests.status.acceptable" : badge.key()));
            int colour = switch (view.status()) {
                case "FAILED" -> SHUT;     // the closed-book red
                case "COMPLETE" -> DONE;    // the confirmation green
                default -> INK_FAINT;
            };
            context.method_51439(field_22793, class_2561.method_43470(badge.mark().isEmpty() ? "" : badge.mark() + " ").method_10852(word)
                    .method_27692(class_124.field_1056), x, cy, colour, false);
            cy += 11;
        }
        if (view.refusal() != null) {
            // The refusal is copied before the formatting is applied, so the view's own text is
            // not restyled.
            for (var line : field_22793.method_1728(view.refusal().method_27661().method_27692(class_124.field_1056), w)) {
                context.method_51430(field_22793, line, x, cy, SHUT, false);
                cy += 9;
            }
            cy += 2;
        }

        // Failed quests skip the clock and show their failure reason instead.
        if (view.timed() && !view.failed()) {
            // Live countdown between syncs; when not running the clock
            // holds at the synced amount.
            boolean running = StatusBadge.running(view.status());
            long remaining = Countdown.remaining(
                    view.remainingMillis(), ClientQuests.syncedAt(),
                    class_156.method_658(), running);
            class_2561 clock = class_2561.method_43469(running
                    ? "screen.svrquests.time_left" : "screen.svrquests.time_left_final",
                    Countdown.text(remaining));
            // The clock turns red in its final minute, with a warning beside it.
            boolean urgent = running && remaining <= 60_000L;
            context.method_51439(field_22793, clock, x, cy,
                    urgent ? SHUT : (running ? PENDING : INK_FAINT), false);
            if (urgent) {
                class_2561 warn = class_2561.method_43471("screen.svrquests.time_low");
                context.method_51439(field_22793, warn, x + w - field_22793.method_27525(warn), cy, SHUT, false);
            }
            cy += 11;
        }
        if (view.failed()) {
            // Why the quest failed, or a generic reason when none was sent.
            class_2561 why = view.failedReason() == null
                    ? class_2561.method_43471("quest.svrquests.failed_other") : view.failedReason();
            for (var line : field_22793.method_1728(class_2561.method_43469("screen.svrquests.failed_because", why), w)) {
                context.method_51430(field_22793, line, x, cy, SHUT, false);
                cy += 9;
            }
            cy += 2;
        }
        if (!view.penalties().isEmpty()) {
            // Penalties are listed before the objectives.
            context.method_51439(field_22793, class_2561.method_43471("screen.svrquests.penalties")
                    .method_27692(class_124.field_1067), x, cy, SHUT, false);
            cy += 11;
            for (var penalty : view.penalties()) {
                for (var line : field_22793.method_1728(class_2561.method_43470("- ").method_10852(penalty), w)) {
                    line(context, line, x, cy, INK_FAINT);
                    cy += 9;
                }
            }
            cy += 3;
        }
        // Objectives: each task word-wrapped, with a tick when done or a
        // bullet while pending.
        context.method_51439(field_22793, class_2561.method_43471("screen.svrquests.objectives")
                .method_27692(class_124.field_1067), x, cy, INK, false);
        cy += 11;
        for (int i = 0; i < view.tasks().size(); i++) {
            QuestView.TaskView task = view.tasks().get(i);
            String mark = task.done() ? "✔ " : "• ";
            int taskColour = task.done() ? DONE : PENDING;
            for (var line : field_22793.method_1728(class_2561.method_43470(mark).method_10852(task.line()), w)) {
                line(context, line, x, cy, taskColour);
                cy += 9;
            }
            // Dimension-gated progress says where it counts - otherwise
            // progress elsewhere looks frozen.
            if (!task.dimensions().isEmpty()) {
                String names = task.dimensions().stream()
                        .map(id -> id.method_12832().replace('_', ' '))
                        .collect(java.util.stream.Collectors.joining(", "));
                class_2561 label = class_2561.method_43469("screen.svrquests.only_in_label", names);
                for (var line : field_22793.method_1728(label, w - 8)) {
                    line(context, line, x + 8, cy, INK_FAINT);
                    cy += 9;
                }
            }
            if (!task.installments().isEmpty()) {
                cy++;
                drawInstalmentBar(context, x + 6, cy, w - 6, task);
                cy += 5;
            }
            // Hand-in row for an unfinished task that takes items, while
            // the quest is running.
            if (task.handsIn() && !task.done()
                    && StatusBadge.running(view.status())) {
                cy += 2;
                drawHandIn(context, x + 8, cy, w - 8, i, task,
                        mouseX, mouseY, y, bodyBottom);
                cy += 14;
            }
            if (task.confirms() && !task.done() && "ACTIVE".equals(view.status())) {
                // A read-and-confirm button for an unfinished task of an
                // active quest; the server decides whether it counts.
                cy += 2;
                class_2561 read = class_2561.method_43471("screen.svrquests.read_confirm");
                int bw = field_22793.method_27525(read) + 18;
                boolean hover = mouseX >= x + 8 && mouseX <= x + 8 + bw
                        && mouseY >= cy - 2 && mouseY <= cy + 10;
                context.method_25294(x + 8, cy - 2, x + 8 + bw, cy + 10,
                        hover ? 0x33A8742F : 0x1E000000);
                context.method_25294(x + 11, cy, x + 19, cy + 8, RULE); // a checkbox
                context.method_25294(x + 12, cy + 1, x + 18, cy + 7, PAGE);
                context.method_51439(field_22793, read, x + 8 + 14, cy, INK, false);
                // Registered only when the whole button lies inside the visible body, so a clipped
                // row cannot catch clicks.
                if (cy >= y && cy + 10 <= bodyBottom)
                    readHits.add(new int[] { i, x + 8, cy, bw });
                cy += 14;
            }
        }
        if (!view.rewards().isEmpty()) {
            cy += 4;
            context.method_51439(field_22793, class_2561.method_43471("screen.svrquests.rewards")
                    .method_27692(class_124.field_1067), x, cy, INK, false);
            cy += 11;
            for (class_2561 reward : view.rewards()) {
                for (var line : field_22793.method_1728(class_2561.method_43470("- ").method_10852(reward), w)) {
                    line(context, line, x, cy, INK_FAINT);
                    cy += 9;
                }
            }
        }
        // Reward choice buttons for a completed quest, one block per open group.
        if (claimable(view)) {
            for (QuestView.ChoiceView choice : view.choices()) {
                if (!choice.open()) continue;
                cy += 3;
                String group = choice.group();
                class_2561 header = group != null && !group.isBlank() && !"reward".equals(group)
                        ? class_2561.method_43469("screen.svrquests.pick_reward_named", group)
                        : class_2561.method_43471("screen.svrquests.pick_reward");
                for (var line : field_22793.method_1728(header, w)) {
                    context.method_51430(field_22793, line, x, cy, INK, false);
                    cy += 9;
                }
                cy += 2;
                for (int i = 0; i < choice.options().size(); i++) {
                    class_2561 option = choice.options().get(i);
                    int bw = Math.min(w, field_22793.method_27525(option) + 14);
                    boolean hover = mouseX >= x && mouseX <= x + bw
                            && mouseY >= cy - 2 && mouseY <= cy + 10;
                    context.method_25294(x, cy - 2, x + bw, cy + 10, hover ? 0x33A8742F : 0x1E000000);
                    context.method_25294(x, cy - 2, x + bw, cy - 1, RULE);
                    context.method_25294(x, cy + 9, x + bw, cy + 10, RULE);
                    context.method_51439(field_22793, option, x + 7, cy + 1, INK, false);
                    // As with read rows, only fully visible options are clickable.
                    if (cy - 2 >= y && cy + 10 <= bodyBottom) optionHits.add(new OptionHit(choice.group(), i, x, cy - 2, bw));
                    cy += 14;
                }
            }
        }
        context.method_44380();
        // The full content height, measured from the scrolled top, for
        // next frame's scroll clamp.
        detailHeight = cy - (y - detailScroll);

        // Footer: a rule, the scroll readout when the body overflows, and
        // the action button.
        int fy = y + h - 12;
        context.method_25294(x, fy - 4, x + w, fy - 3, RULE);
        if (detailHeight > bodyH) {
            class_2561 more = class_2561.method_43469("screen.svrquests.scrolled",
                    Dial.seen(detailScroll, detailHeight, bodyH));
            context.method_51439(field_22793, more, x + w - field_22793.method_27525(more), fy + 2, INK_FAINT, false);
        }
        class_2561 action = footerAction(view);
        if (action != null) {
            int bw = field_22793.method_27525(action) + 14;
            boolean hover = mouseX >= x && mouseX <= x + bw
                    && mouseY >= fy - 2 && mouseY <= fy + 11;
            context.method_25294(x, fy - 2, x + bw, fy + 11, hover ? 0x33000000 : 0x1E000000);
            context.method_25294(x, fy - 2, x + bw, fy - 1, RULE);
            context.method_25294(x, fy + 10, x + bw, fy + 11, RULE);
            // Claim reads in the confirmation green; the others stay neutral.
            context.method_51439(field_22793, action, x + 7, fy + 2, claimable(view) ? DONE : INK, false);
        }
    }

    /**
     * One hand-in row: a drag track with a live {@code amount/owed}
     * readout and a Submit button. The track's geometry rides
     * {@link #handInHits} for this frame's click/drag hit tests.
     */
    private void drawHandIn(class_332 context, int x, int y, int w,
                            int index, QuestView.TaskView task, int mouseX, int mouseY, int bandTop, int bandBottom) {
        // The slider covers what's still owed (required - progress), not
        // the full requirement.
        int most = Math.max(1, task.required() - task.progress());
        // A missing amount defaults to everything still owed. The clamp keeps stored values valid
        // after progress shrinks what is owed.
        int value = Dial.clamp(handIn.getOrDefault(index, most), most);
        handIn.put(index, value);
        // The track takes whatever is left after 90 px for the readout and button, limited to
        // 30..90 px.
        int trackW = Math.min(90, Math.max(30, w - 90));
        int tx = x;
        int rowY = y + 4;
        context.method_25294(tx, rowY, tx + trackW, rowY + 3, 0x40000000);
        int fill = Dial.fill(value, most, trackW);
        context.method_25294(tx, rowY, tx + fill, rowY + 3, PENDING);
        int knobX = tx + Math.min(trackW - 2, fill);
        context.method_25294(knobX - 1, rowY - 3, knobX + 2, rowY + 6, INK);
        // The count sits right of the track, then the Submit button.
        class_2561 readout = class_2561.method_43470(value + "/" + most);
        context.method_51439(field_22793, readout, tx + trackW + 5, y, INK_FAINT, false);
        int submitX = tx + trackW + 9 + field_22793.method_27525(readout);
        class_2561 submit = class_2561.method_43471("screen.svrquests.hand_in");
        int submitW = field_22793.method_27525(submit) + 10;
        boolean over = mouseX >= submitX && mouseX <= submitX + submitW
                && mouseY >= y - 2 && mouseY <= y + 10;
        context.method_25294(submitX, y - 2, submitX + submitW, y + 10, over ? 0x33A8742F : 0x1E000000);
        context.method_25294(submitX, y - 2, submitX + submitW, y - 1, RULE);
        context.method_25294(submitX, y + 9, submitX + submitW, y + 10, RULE);
        context.method_51439(field_22793, submit, submitX + 5, y, INK, false);
        // Only register hits when the row scrolled into view - a hidden
        // row must not capture clicks over the footer.
        if (y >= bandTop && y + 10 <= bandBottom)
            handInHits.add(new HandInHit(index, tx, trackW, y, submitX, submitW, most));
    }

    /** Sets a hand-in amount from a screen x-coordinate on its track, in whole items. */
    private void dialTo(HandInHit hit, double mouseX) {
        handIn.put(hit.task(), Dial.at(mouseX, hit.trackX(), hit.trackW(), hit.most()));
    }

    /**
     * A read-only mini progress bar for a task's instalments: one segment
     * per checkpoint, those before {@link QuestView.TaskView#installment()}
     * done, the current one partly filled, and the rest an empty track.
     */
    private void drawInstalmentBar(class_332 context, int x, int y, int w, QuestView.TaskView task) {
        var cuts = task.installments();
        int gap = 2;
        // Segment width shares the width left after the gaps; e.g. w=100, 4 checkpoints: (100 -
        // 2*3) / 4 = 23 px each, floored at 2 px so a crowded bar still shows every segment. An
        // empty checkpoint list never reaches here, because the caller only draws the bar when the
        // list is non-empty.
        int segW = Math.max(2, (w - gap * (cuts.size() - 1)) / cuts.size());
        int frontier = task.installment();
        for (int i = 0; i < cuts.size(); i++) {
            int sx = x + i * (segW + gap);
            context.method_25294(sx, y, sx + segW, y + 3, 0x30000000); // recessed track
            // The frontier is 1-based here: segment i is paid in when i + 1 is below it, and is
            // the one filling when i + 1 equals it. A done task fills every segment regardless of
            // the frontier.
            if (i + 1 < frontier || task.done()) { // paid in
                context.method_25294(sx, y, sx + segW, y + 3, DONE);
            } else if (i + 1 == frontier) { // the one being filled
                // Fill = the amount toward this checkpoint - progress past
                // the previous checkpoint - not the total. Checkpoints of
                // 60/80 with progress 65 show a quarter fill.
                int floor = task.installmentFloor();
                int target = task.installmentTarget();
                // The span is floored at 1, so a target equal to its floor cannot divide by zero.
                // The fill fraction is clamped to 0..span, so progress below the floor or past the
                // target never under- or over-draws the segment.
                int span = Math.max(1, target - floor);
                int frac = Math.max(0, Math.min(span, task.progress() - floor));
                int fill = frac * segW / span;
                context.method_25294(sx, y, sx + fill, y + 3, PENDING);
            }
        }
    }

    /** Claim is live only for a finished quest. */
    private boolean claimable(QuestView view) {
        return "COMPLETE".equals(view.status());
    }

    /**
     * Accept is live for a quest that may be accepted from the book and can
     * be started; eligibility is still the server's to refuse.
     */
    private static boolean acceptable(QuestView view) {
        return view.acceptInBook() && view.startable();
    }

    /**
     * The right-page action button's label: Claim, Accept, or Track/Untrack
     * for a running quest; {@code null} when there is nothing to act on.
     */
    private class_2561 footerAction(QuestView view) {
        // The order matters: a finished quest offers Claim before Accept, and Track is offered
        // only for a running quest.
        if (claimable(view)) return class_2561.method_43471("screen.svrquests.claim");
        if (acceptable(view)) return class_2561.method_43471("screen.svrquests.accept");
        if (!StatusBadge.running(view.status())) return null;
        return class_2561.method_43471(view.id().equals(ClientQuests.tracked())
                ? "screen.svrquests.untrack" : "screen.svrquests.track");
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Clickable text spans in the detail fire first.
        var styled = styleAt(mouseX, mouseY);
        // A hover span with a click event consumes the click before any layout hit test runs.
        if (styled != null && styled.method_10970() != null && method_25430(styled)) return true;

        int lx = left + PAD + 4, lp = top + PAD, leftW = BOOK_W / 2 - PAD * 2 - 4;

        // The lane tabs sit above the list.
        if (clickLaneStrip(mouseX, mouseY, lx, lp + stripHeight(leftW), leftW)) return true;

        // The chapter tabs along the top (clicking one jumps to its quests).
        if (clickChapterStrip(mouseX, mouseY, lx, lp, leftW)) return true;

        // Left page: choose a quest (opens it on the right).
        int listY = lp + stripHeight(leftW) + LANE_H, row = 14;
        var list = visibleQuests();
        // Must mirror the row count in drawQuestList: list height minus the strip's extra rows
        // minus the lane strip, in 14 px rows.
        int rows = Math.max(1, (LIST_H - (stripHeight(leftW) - TAB_H - PAD) - LANE_H) / row);
        for (int i = 0; i < rows && i + listScroll < list.size(); i++) {
            int ry = listY + i * row;
            if (mouseX >= lx - 2 && mouseX <= lx + leftW && mouseY >= ry - 1 && mouseY <= ry + row - 2) {
                selected = list.get(i + listScroll).id();
                return true;
            }
        }

        // The footer buttons beneath the left page.
        int fy = lp + BOOK_H - PAD * 2 - 12;
        int ex = lx;
        for (class_2561 label : footerLabels()) {
            int bw = field_22793.method_27525(label) + 14;
            if (mouseX >= ex && mouseX <= ex + bw && mouseY >= fy - 2 && mouseY <= fy + 11) {
                // Every footer label opens the graph picker; only one label exists today.
                field_22787.method_1507(new GraphPickerScreen(this));
                return true;
            }
            ex += bw + 4;
        }

        // Read buttons - one click confirms the task.
        for (var hit : readHits) {
            if (mouseX >= hit[1] && mouseX <= hit[1] + hit[3]
                    && mouseY >= hit[2] - 2 && mouseY <= hit[2] + 10) {
                ClientPlayNetworking.send(new SvrQuestsNetworking.ActionPayload(
                        "read", selected.toString(), String.valueOf(hit[0]), 1));
                return true;
            }
        }

        // Hand-ins - grab a dial and drag, or press its Submit button.
        for (var hit : handInHits) {
            if (mouseY < hit.y() - 2 || mouseY > hit.y() + 10) continue;
            if (mouseX >= hit.trackX() - 2 && mouseX <= hit.trackX() + hit.trackW() + 2) {
                dragging = hit.task();
                dialTo(hit, mouseX);
                return true;
            }
            if (mouseX >= hit.buttonX() && mouseX <= hit.buttonX() + hit.buttonW()) {
                ClientPlayNetworking.send(new SvrQuestsNetworking.ActionPayload(
                        "submit", selected.toString(), String.valueOf(hit.task()), handIn.getOrDefault(hit.task(), 1)));
                return true;
            }
        }

        // Reward choices, where a group is open.
        for (var hit : optionHits) {
            if (mouseX >= hit.x() && mouseX <= hit.x() + hit.w()
                    && mouseY >= hit.y() && mouseY <= hit.y() + 12) {
                ClientPlayNetworking.send(new SvrQuestsNetworking.ActionPayload(
                        "choose_reward", selected.toString(), hit.group(), hit.option()));
                return true;
            }
        }

        // Right page: the footer's action button.
        QuestView view = selected == null ? null : ClientQuests.all().get(selected);
        if (view != null) {
            int rx = left + BOOK_W / 2 + PAD, rp = top + PAD;
            int ax = rx, ay = rp + BOOK_H - PAD * 2 - 12;
            class_2561 action = footerAction(view);
            if (action != null && mouseX >= ax && mouseX <= ax + field_22793.method_27525(action) + 14
                    && mouseY >= ay - 2 && mouseY <= ay + 11) {
                if (claimable(view)) {
                    ClientPlayNetworking.send(SvrQuestsNetworking.ActionPayload.of("claim", view.id().toString()));
                } else if (acceptable(view)) {
                    ClientPlayNetworking.send(SvrQuestsNetworking.ActionPayload.of("accept", view.id().toString()));
                } else {
                    // Track and untrack both call setTracked with this id; the label depends on
                    // ClientQuests.tracked().
                    ClientQuests.setTracked(view.id()); // local pin; nothing to send
                }
                return true;
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        // Keep dialling the grabbed hand-in while its row is on screen.
        if (dragging >= 0) {
            for (HandInHit hit : handInHits) {
                // The drag stops updating once the row has scrolled out of view, because its hit
                // is no longer registered.
                if (hit.task() == dragging) {
                    dialTo(hit, mouseX);
                    return true;
                }
            }
        }
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        dragging = -1;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Uses the same centre line as the spine, splitting the page scroll between the right
        // detail and the left list.
        double mid = (field_22789 - BOOK_W) / 2.0 + BOOK_W / 2;
        if (mouseX >= mid) { // the right page scrolls its detail
            // The detail scrolls 9 px, one text line, per notch and is floored at 0; the upper
            // clamp happens in the next draw. The list is likewise clamped on draw.
            detailScroll = Math.max(0, detailScroll - (int) Math.signum(vertical) * 9);
        } else {
            listScroll = Math.max(0, listScroll - (int) Math.signum(vertical));
        }
        return true;
    }

    // The game keeps running while the journal is open.
    @Override
    public boolean method_25421() {
        return false;
    }
}
