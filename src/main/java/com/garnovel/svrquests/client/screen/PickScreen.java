/*
 * Lets the user pick one value of a given catalogue kind from a searchable, scrollable list, hands
 * it to a callback and returns to the parent screen. Each edit of the search field resets the
 * scroll and re-runs refilter, which asks the catalogue for at most LIMIT matches and stores the
 * shown slice and the total count. Each frame re-runs refilter when the client catalogue version
 * changes, then draws rows from shown starting at scroll. The click handler repeats the same row
 * geometry to map a click to a value. Item and image kinds add icons, readable names and a preview
 * column, backed by static caches of item names and image sizes that all instances share.
 */
package com.garnovel.svrquests.client.screen;

import com.garnovel.svrquests.client.editor.ClientCatalogue;
import com.garnovel.svrquests.editor.Catalogue;
import com.garnovel.svrquests.editor.Qualified;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Generic bounded picker over one catalogue kind. Icon kinds ({@code item},
 * {@code image}) get icons and a preview column. {@link #within} scopes
 * results to a qualifier; empty means unscoped.
 */
@Environment(EnvType.CLIENT)
public final class PickScreen extends class_437 {

    /**
     * Colours are ARGB ints: PANEL is a nearly opaque fill, while ROW and ROW_HOVER are
     * translucent tints drawn over it.
     */
    private static final int PANEL = 0xF01C1710;
    private static final int BORDER = 0xFF6B5A33;
    private static final int TITLE = 0xFFE7C87A;
    private static final int DIM = 0xFFA08E6A;
    private static final int ROW = 0x1AFFFFFF;
    private static final int ROW_HOVER = 0x33E7C87A;

    /** Icon kinds use taller rows to fit a 16px icon. */
    private int rowH() {
        return visual() ? 18 : 12;
    }

    private boolean visual() {
        return "item".equals(kind) || "image".equals(kind);
    }

    private int panelWidth() {
        // Keeps at least a 20 px margin on each side; a 400 px wide screen gives min(440, 360) =
        // 360 for icon kinds.
        return Math.min(visual() ? 440 : 300, field_22789 - 40);
    }

    /** Text rows end here when a preview column is showing. */
    private int listWidth() {
        // With a 360 px panel the rows get 360 - 120 - 10 = 230 px, and the preview column starts
        // at left + 230.
        return visual() ? panelWidth() - PREVIEW - 10 : panelWidth();
    }

    private static final int PREVIEW = 120;

    private final class_437 parent;
    private final String kind;
    private final String within;
    private final Consumer<String> onPicked;

    private class_342 search;
    /**
     * Current slice of matches returned by the catalogue, at most LIMIT long; it stays empty until
     * the first refilter.
     */
    private List<String> shown = List.of();
    /**
     * Total match count before the cap; it can exceed shown.size().
     */
    private int matching;
    /**
     * Index of the first visible row in shown; render clamps it to the list length each frame.
     */
    private int scroll;
    /**
     * Starts at -1 so the first frame always refilters against the current catalogue version.
     */
    private long seenVersion = -1;

    /** Result cap passed to the catalogue; overflow shows a "+N more" hint. */
    private static final int LIMIT = 200;

    public PickScreen(class_437 parent, String kind, String initial, Consumer<String> onPicked) {
        this(parent, kind, initial, "", onPicked);
    }

    public PickScreen(class_437 parent, String kind, String initial, String within, Consumer<String> onPicked) {
        super(class_2561.method_43471("screen.svrquests.pick"));
        this.parent = parent;
        this.kind = kind;
        // A null scope becomes empty, which refilter and shownAs both treat as unscoped.
        this.within = within == null ? "" : within;
        this.onPicked = onPicked;
        // The initial text is kept both to seed the search field and to serve as the query before
        // the field exists.
        this.pending = initial == null ? "" : initial;
    }

    /** Member display tail when a scope is set. */
    private String shownAs(String value) {
        // Scoped rows show only the member part of the qualified value, but the click handler
        // still passes the full value from shown to onPicked.
        return within.isEmpty() ? value : Qualified.member(value);
    }

    private final String pending;

    @Override
    protected void method_25426() {
        int panel = panelWidth();
        int left = (field_22789 - panel) / 2;
        this.search = new class_342(this.field_22793, left + 10, 52, panel - 20, 16,
                class_2561.method_43471("screen.svrquests.pick_search"));
        search.method_1880(128);
        // Setting the text before the change listener is attached means this doesn't trigger a
        // refilter; the explicit call at the end of init fills the list.
        search.method_1852(pending);
        search.method_1863(value -> {
            // Any edit restarts the list at the first match.
            scroll = 0;
            refilter();
        });
        method_37063(search);
        method_48265(search);

        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), button -> method_25419())
                .method_46434(left + panel - 56, field_22790 - 34, 46, 20).method_46431());
        refilter();
    }

    private void refilter() {
        // Before init builds the search field, the initial text is used as the query.
        String typed = search == null ? pending : search.method_1882();
        // A scoped query is joined with the qualifier, so matches stay inside that scope.
        String needle = within.isEmpty() ? typed : Qualified.join(within, typed);
        // Item kind filters locally so matches can include readable names;
        // other kinds use the catalogue search.
        Catalogue.Matches found = "item".equals(kind)
                ? Catalogue.filter(ClientCatalogue.get(kind), needle, LIMIT, this::itemName)
                : ClientCatalogue.search(kind, needle, LIMIT);
        this.shown = found.shown();
        this.matching = found.total();
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Dims the whole screen, then draws the panel and four 1 px border strips: top, bottom,
        // left and right.
        context.method_25294(0, 0, field_22789, field_22790, 0x99000000);
        int panel = panelWidth();
        int left = (field_22789 - panel) / 2;
        context.method_25294(left, 30, left + panel, field_22790 - 20, PANEL);
        context.method_25294(left, 30, left + panel, 31, BORDER);
        context.method_25294(left, field_22790 - 21, left + panel, field_22790 - 20, BORDER);
        context.method_25294(left, 30, left + 1, field_22790 - 20, BORDER);
        context.method_25294(left + panel - 1, 30, left + panel, field_22790 - 20, BORDER);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // A newer catalogue version arriving while open refreshes the list.
        if (seenVersion != ClientCatalogue.version()) {
            seenVersion = ClientCatalogue.version();
            refilter();
        }
        super.method_25394(context, mouseX, mouseY, delta);

        int panel = panelWidth();
        int left = (field_22789 - panel) / 2;
        context.method_27535(this.field_22793,
                class_2561.method_43469("screen.svrquests.pick_of",
                        class_2561.method_43471("screen.svrquests.kind_" + kind)),
                left + 10, 40, TITLE);

        int top = 76;
        int height = rowH();
        int listW = listWidth();
        // Rows that fit between the list top and 44 px above the bottom: at height 600 with 18 px
        // rows, (600 - 44 - 76) / 18 = 26.
        int rows = Math.max(1, (field_22790 - 44 - top) / height);
        // Clamps scroll so the last page stays full: 200 shown and 26 rows allow a scroll of 0 to
        // 174.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, shown.size() - rows)));

        // The loading message takes priority, so an unloaded catalogue never shows as "no
        // matches".
        if (!ClientCatalogue.ready(kind)) {
            context.method_27535(this.field_22793,
                    class_2561.method_43471("screen.svrquests.pick_loading"), left + 10, top, DIM);
            return;
        }
        if (shown.isEmpty()) {
            context.method_27535(this.field_22793,
                    class_2561.method_43471("screen.svrquests.pick_none"), left + 10, top, DIM);
            return;
        }

        String previewed = null;
        for (int i = 0; i < rows && i + scroll < shown.size(); i++) {
            String value = shown.get(i + scroll);
            int y = top + i * height;
            // This hit box must match the one in method_25402, or clicks would pick a different
            // row than the one highlighted.
            boolean hovered = mouseX >= left + 10 && mouseX <= left + listW - 10
                    && mouseY >= y - 1 && mouseY <= y + height - 3;
            context.method_25294(left + 10, y - 1, left + listW - 10, y + height - 3,
                    hovered ? ROW_HOVER : ROW);
            // A hovered row overwrites any earlier choice, so it always wins; with no hover the
            // first visible row is previewed.
            if (hovered || (previewed == null && i == 0)) previewed = value;
            int textX = left + 14;
            if (visual()) {
                drawIcon(context, value, left + 12, y - 1, 16);
                textX = left + 32;
                // Readable name first, id dimmed after it.
                String name = itemName(value);
                if (!name.isEmpty()) {
                    // The name is trimmed to listW - 50 px, and the id gets whatever width remains
                    // after it, floored at 0.
                    String shownName = field_22793.method_27523(name, listW - 50);
                    context.method_27535(this.field_22793, class_2561.method_43470(shownName),
                            textX, y + 3, TITLE);
                    textX += field_22793.method_1727(shownName) + 6;
                    context.method_27535(this.field_22793,
                            class_2561.method_43470(field_22793.method_27523(value,
                                    Math.max(0, left + listW - 14 - textX))),
                            textX, y + 3, DIM);
                    // Skips the plain text line below, since this row already has both name and
                    // id.
                    continue;
                }
            }
            // Reached for text kinds, images and items whose name lookup came back empty; icon
            // rows shift the text 3 px down to sit beside the icon.
            context.method_27535(this.field_22793, class_2561.method_43470(
                    field_22793.method_27523(shownAs(value), left + listW - 16 - textX)),
                    textX, y + (visual() ? 3 : 0), TITLE);
        }

        // Preview of the hovered row, or the first one.
        if (visual() && previewed != null) {
            // Preview edge between 32 and 120 px, keeping 26 px for the two caption lines below
            // it; at height 600, 600 - 44 - 76 - 26 = 454 caps to 120.
            int size = Math.max(32, Math.min(PREVIEW, field_22790 - 44 - top - 26));
            drawPreview(context, previewed, left + listW, top, size);
        }
        // With 350 matches and 200 shown, the hint reports 150 more.
        if (matching > shown.size()) {
            context.method_27535(this.field_22793,
                    class_2561.method_43469("screen.svrquests.pick_more", matching - shown.size()),
                    left + 10, field_22790 - 32, DIM);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Lets the search field and Cancel button take the click before any row is tested.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        int panel = panelWidth();
        int left = (field_22789 - panel) / 2;
        int top = 76;
        int height = rowH();
        // Same geometry as the render loop, so a click hits the row drawn under the pointer.
        int rows = Math.max(1, (field_22790 - 44 - top) / height);
        for (int i = 0; i < rows && i + scroll < shown.size(); i++) {
            int y = top + i * height;
            if (mouseX >= left + 10 && mouseX <= left + listWidth() - 10
                    && mouseY >= y - 1 && mouseY <= y + height - 3) {
                String picked = shown.get(i + scroll);
                // The callback runs before the screen closes back to the parent.
                onPicked.accept(picked);
                method_25419();
                return true;
            }
        }
        return false;
    }

    // Readable item names from the client registry, cached per id; other
    // kinds have none.
    private static final Map<String, String> NAMES = new HashMap<>();

    /**
     * Only the item kind has names; unparseable or unregistered ids cache as an empty string,
     * which makes rows fall back to the id.
     */
    private String itemName(String value) {
        if (!"item".equals(kind)) return "";
        // Cache entries are never removed and persist across reopened pickers.
        return NAMES.computeIfAbsent(value, id -> {
            class_2960 parsed = class_2960.method_12829(id);
            return parsed != null && class_7923.field_41178.method_10250(parsed)
                    ? class_7923.field_41178.method_10223(parsed).method_7848().getString() : "";
        });
    }

    private void drawIcon(class_332 context, String value, int x, int y, int size) {
        class_2960 id = class_2960.method_12829(value);
        // An unparseable id draws nothing.
        if (id == null) return;
        if ("image".equals(kind)) {
            context.method_25290(id, x, y, 0, 0, size, size, size, size);
        } else {
            // Looks the id up in the item registry and draws the stack's icon at 16 px.
            context.method_51427(new class_1799(class_7923.field_41178.method_10223(id)), x, y);
        }
    }

    /** Large item/image preview beside the list, image dimensions included. */
    private void drawPreview(class_332 context, String value, int column, int y, int size) {
        class_2960 id = class_2960.method_12829(value);
        if (id == null) return;
        // Centres the size-wide square inside the 120 px column.
        int x = column + (PREVIEW - size) / 2;
        // Translucent backdrop one pixel taller than the preview at top and bottom.
        context.method_25294(x, y - 1, x + size, y + size + 1, 0x40000000);
        if ("image".equals(kind)) {
            // Cached header-only size read, never a texture bind.
            int[] dim = imageSize(id);
            // Fits the image inside size - 8 keeping its aspect: a 64 x 32 image in a 120 box
            // gives min(112 / 64, 112 / 32) = 1.75, so 112 x 56. Math.max(1, ...) avoids dividing
            // by a zero dimension.
            float scale = Math.min((size - 8f) / Math.max(1, dim[0]),
                    (size - 8f) / Math.max(1, dim[1]));
            int w = Math.max(1, Math.round(dim[0] * scale));
            int h = Math.max(1, Math.round(dim[1] * scale));
            context.method_25293(id, x + (size - w) / 2, y + (size - h) / 2, w, h,
                    0, 0, dim[0], dim[1], dim[0], dim[1]);
            context.method_27535(this.field_22793,
                    class_2561.method_43470(dim[0] + " x " + dim[1]), column + 2, y + size + 4, DIM);
        } else {
            context.method_51448().method_22903();
            // Scale is capped at 4, so a 120 box gives min(4, 7) = 4 and a 64 px icon.
            float scale = Math.min(4f, (size - 8f) / 16f);
            // Translates so the scaled 16 px icon, drawn at the origin, lands centred; the push
            // and pop around it keep the transform from affecting later draws.
            context.method_51448().method_46416(x + size / 2f - 8f * scale, y + size / 2f - 8f * scale, 0);
            context.method_51448().method_22905(scale, scale, 1f);
            drawIcon(context, value, 0, 0, 16);
            context.method_51448().method_22909();
            context.method_27535(this.field_22793,
                    class_2561.method_43470(field_22793.method_27523(itemName(value), PREVIEW)),
                    column + 2, y + size + 4, TITLE);
        }
        // Id line, trimmed from the front to fit the preview column.
        String tail = value;
        // Drops leading characters one at a time until the ellipsis plus the rest fits in 120 px,
        // always keeping at least one character.
        while (tail.length() > 1 && this.field_22793.method_1727("…" + tail) > PREVIEW) {
            tail = tail.substring(1);
        }
        context.method_27535(this.field_22793,
                class_2561.method_43470(tail.equals(value) ? tail : "…" + tail),
                column + 2, y + size + 14, DIM);
    }

    /** Image pixel dims from the texture header, read once per texture. */
    private static final Map<class_2960, int[]> SIZES = new HashMap<>();

    private static int[] imageSize(class_2960 id) {
        return SIZES.computeIfAbsent(id, it -> {
            try (InputStream in = class_310.method_1551()
                    .method_1478().getResourceOrThrow(it).method_14482()) {
                // In a PNG, the 8-byte signature and IHDR length and type come first, so width
                // sits at byte 16 and height at byte 20, big-endian, which is ByteBuffer's default
                // order.
                byte[] head = in.readNBytes(24); // signature + IHDR dims (PNG)
                ByteBuffer buffer = ByteBuffer.wrap(head);
                return new int[] { buffer.getInt(16), buffer.getInt(20) };
            } catch (IOException | RuntimeException ignored) {
                // A missing resource, an I/O error or a file shorter than 24 bytes (getInt then
                // throws) is cached as 16 x 16.
                return new int[] { 16, 16 };
            }
        });
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // A positive vertical amount moves toward the top one row per event; the upper bound comes
        // from the clamp in render.
        scroll = Math.max(0, scroll - (int) Math.signum(vertical));
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // Both Cancel and a successful pick return to the screen that opened the picker.
        field_22787.method_1507(parent);
    }
}
