/*
 * Builds a row of buttons that insert ampersand codes into whichever text widget the screen last
 * reported through track, and draws a scrollable rendered preview of that widget's text. The
 * screen adds widgets() to itself and passes its focused element to track. A button press calls
 * insert, which sets refocus, and the next track call gives focus back to the edited widget
 * instead of recording anything new. renderPreview fills previewBox each frame, and scroll reads
 * that box to decide whether wheel input belongs to the preview.
 */
package com.garnovel.svrquests.client.editor;

import com.google.gson.JsonPrimitive;
import com.garnovel.svrquests.text.Markup;
import com.garnovel.svrquests.text.Texts;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_7529;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
public final class FormatBar {

    /**
     * Sixteen entries. Each becomes one 9-pixel-wide swatch, and swatches are placed 10 pixels
     * apart.
     */
    private static final class_124[] COLOURS = {
            class_124.field_1074, class_124.field_1058, class_124.field_1077, class_124.field_1062,
            class_124.field_1079, class_124.field_1064, class_124.field_1065, class_124.field_1080,
            class_124.field_1063, class_124.field_1078, class_124.field_1060, class_124.field_1075,
            class_124.field_1061, class_124.field_1076, class_124.field_1054, class_124.field_1068
    };

    /**
     * Matches the laid-out row: four style buttons at 15 each take 60 pixels and sixteen swatches
     * at 10 each take 160, so the reset button starts at x + 220 + 4 and ends 14 pixels later, at
     * x + 238.
     */
    public static final int WIDTH = 238;

    private final class_437 screen;
    private final List<class_339> widgets = new ArrayList<>();

    /** The field the player was last editing - buttons insert into it and hand focus back. */
    private class_364 target;
    /**
     * Set by insert and cleared by the next track call. While it is non-null, track restores focus
     * to it and records no new target.
     */
    private class_364 refocus;

    /**
     * Lays widgets out left to right from x, with the running position carried in at.
     */
    public FormatBar(class_437 screen, int x, int y) {
        this.screen = screen;
        int at = x;

        at = style(at, y, "B", "&l", class_2561.method_43471("screen.svrquests.format_bold"));
        at = style(at, y, "I", "&o", class_2561.method_43471("screen.svrquests.format_italic"));
        at = style(at, y, "U", "&n", class_2561.method_43471("screen.svrquests.format_underline"));
        at = style(at, y, "S", "&m", class_2561.method_43471("screen.svrquests.format_strike"));

        for (class_124 colour : COLOURS) {
            // A null from method_532 falls back to white.
            int rgb = colour.method_532() == null ? 0xFFFFFF : colour.method_532();
            String code = "&" + colour.method_36145();
            // Placed at y + 1 and 11 pixels high, so the swatch sits inside the 13-pixel height of
            // the other buttons.
            class_4185 swatch = new class_4185(at, y + 1, 9, 11,
                    class_2561.method_43470(code), button -> insert(code),
                    supplier -> supplier.get()) {
                @Override
                protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                    // The outer fill covers the whole swatch in the edge colour. The inner fill is
                    // inset by one pixel and made opaque by OR-ing 0xFF000000, which leaves a
                    // one-pixel border that changes colour when method_49606 is true.
                    int edge = method_49606() ? 0xFFFFFFFF : 0xFF3A3326;
                    context.method_25294(method_46426(), method_46427(),
                            method_46426() + field_22758, method_46427() + field_22759, edge);
                    context.method_25294(method_46426() + 1, method_46427() + 1,
                            method_46426() + field_22758 - 1, method_46427() + field_22759 - 1,
                            0xFF000000 | rgb);
                }
            };
            swatch.method_47400(class_7919.method_47407(class_2561.method_43469(
                    "screen.svrquests.format_colour",
                    class_2561.method_43471("screen.svrquests.colour." + colour.method_537()).method_27692(colour),
                    code)));
            widgets.add(swatch);
            at += 10;
        }

        // Reset button, placed 4 pixels after the last swatch. It inserts "&r".
        widgets.add(class_4185.method_46430(class_2561.method_43470("\u2715"), button ->
                insert("&r"))
                .method_46436(class_7919.method_47407(
                        class_2561.method_43471("screen.svrquests.format_reset")))
                .method_46434(at + 4, y, 14, 13).method_46431());
    }

    private int style(int x, int y, String label, String code, class_2561 tip) {
        class_2561 shown = switch (label) {
            case "B" -> class_2561.method_43470(label).method_27692(class_124.field_1067);
            case "I" -> class_2561.method_43470(label).method_27692(class_124.field_1056);
            case "U" -> class_2561.method_43470(label).method_27692(class_124.field_1073);
            default -> class_2561.method_43470(label).method_27692(class_124.field_1055);
        };
        widgets.add(class_4185.method_46430(shown, button -> insert(code))
                .method_46436(class_7919.method_47407(class_2561.method_43469(
                        "screen.svrquests.format_tip", tip, code)))
                .method_46434(x, y, 14, 13).method_46431());
        return x + 15;
    }

    public List<class_339> widgets() {
        return widgets;
    }

    /** The screen reports whichever field was last active; this remembers it for insertion. */
    public void track(class_364 focused) {
        // A button press moved focus onto the button. This gives focus back to the edited widget,
        // and the early return keeps the button from becoming the target.
        if (refocus != null) {
            screen.method_25395(refocus);
            refocus.method_25365(true);
            refocus = null;
            return;
        }
        // Only these two widget types are remembered, so focusing anything else leaves the
        // previous target in place.
        if (focused instanceof class_342 || focused instanceof class_7529) {
            this.target = focused;
        }
    }

    private void insert(String code) {
        // Before any text widget has been tracked, presses do nothing.
        if (target == null) {
            return;
        }
        if (target instanceof class_342 field) {
            field.method_1867(code);
        } else if (target instanceof class_7529 box) {
            // This widget type is fed one character at a time through method_25400, with 0 as the
            // second argument.
            for (char c : code.toCharArray()) {
                box.method_25400(c, 0);
            }
        }
        // Consumed by the next track call, which restores focus here.
        refocus = target;
    }

    // --- live preview --------------------------------------------------------------------

    private final int[] previewBox = new int[4];

    /**
     * Wrap a string: split on newlines first, then by width, so every visual row is its own entry.
     */
    public static List<class_5481> wrapAll(String text, int width) {
        class_327 font = class_310.method_1551().field_1772;
        List<class_5481> rows = new ArrayList<class_5481>();
        // The -1 limit keeps trailing empty strings, so "a\n" gives "a" and "". An empty line
        // wraps to no rows and is replaced by class_5481.field_26385, so blank lines still take up
        // a row.
        for (String line : text.split("\n", -1)) {
            List<class_5481> wrapped = font.method_1728(Texts.of(new JsonPrimitive(line)), width);
            if (wrapped.isEmpty()) {
                rows.add(class_5481.field_26385);
            } else {
                rows.addAll(wrapped);
            }
        }
        return rows;
    }

    /** Draws a window of wrapped rows. Returns the clamped scroll offset actually used. */
    public static int drawRows(class_332 context, List<class_5481> rows,
            int x, int y, int width, int height, int scroll) {
        class_327 font = class_310.method_1551().field_1772;
        // Rows are 9 pixels tall, and at least one row is always counted. For example, a height of
        // 54 gives 6 visible rows.
        int visible = Math.max(1, height / 9);
        // With 10 rows, 6 visible and a requested scroll of 8, the offset clamps to 4. When there
        // are fewer rows than visible slots, the upper bound goes negative and the offset becomes
        // 0.
        int clamped = Math.max(0, Math.min(scroll, rows.size() - visible));
        // Paired with method_44380 after the loop, and the two calls must stay balanced.
        context.method_44379(x, y, x + width, y + height);
        for (int i = 0; i < visible && i + clamped < rows.size(); i++) {
            context.method_51430(font, rows.get(i + clamped), x, y + i * 9, -1, true);
        }
        context.method_44380();
        // The counter appears only when rows overflow. For example, offset 4, 6 visible and 10
        // rows gives "5-10/10", right-aligned just below the box.
        if (rows.size() > visible) {
            String at = (clamped + 1) + "-" + Math.min(rows.size(), clamped + visible)
                    + "/" + rows.size();
            context.method_51433(font, at, x + width - font.method_1727(at),
                    y + height + 1, 0xFFA08E6A, false);
        }
        return clamped;
    }

    private static final int PREVIEW_LINES = 6;
    private int previewScroll;

    /** Rendered preview of the focused field - only drawn once it carries codes or line breaks. */
    public void renderPreview(class_332 context, int x, int y, int width) {
        // Zeroing the width tells scroll that nothing was drawn this frame, in case the method
        // returns early.
        previewBox[2] = 0;
        String text = target instanceof class_342 field ? field.method_1882()
                : target instanceof class_7529 box ? box.method_44405() : "";
        // Plain single-line text gets no preview.
        if (!Markup.hasCodes(text) && !text.contains("\n")) {
            return;
        }
        class_327 font = class_310.method_1551().field_1772;
        List<class_5481> rows = wrapAll(text, width - 4);
        int shown = Math.min(PREVIEW_LINES, rows.size());
        // 12 pixels for the title plus 9 per shown row. With 10 rows, 6 are shown and the height
        // is 66.
        int height = 12 + shown * 9;

        // Above every widget - drawn last, on top.
        context.method_51448().method_22903();
        // Raises the z offset inside the push/pop pair so the preview covers other widgets.
        context.method_51448().method_46416(0.0f, 0.0f, 200.0f);
        // The backdrop extends 10 pixels below when the row counter is drawn, and 2 pixels
        // otherwise.
        context.method_25294(x - 2, y - 2, x + width + 2,
                y + height + (rows.size() > shown ? 10 : 2), 0xE0000000);
        context.method_51439(font, class_2561.method_43471("screen.svrquests.format_preview"),
                x, y, 0xFFA08E6A, false);
        // Storing the clamped value means later wheel steps start from an offset that is actually
        // in range.
        previewScroll = drawRows(context, rows, x, y + 11, width, shown * 9, previewScroll);
        context.method_51448().method_22909();
        previewBox[0] = x;
        previewBox[1] = y;
        previewBox[2] = width;
        // The extra 10 pixels include the counter line in the scroll hit area.
        previewBox[3] = height + 10;
    }

    /** The preview scrolls itself while the cursor is over it. */
    public boolean scroll(double mouseX, double mouseY, double vertical) {
        if (previewBox[2] == 0 || mouseX < previewBox[0] || mouseX > previewBox[0] + previewBox[2]
                || mouseY < previewBox[1] || mouseY > previewBox[1] + previewBox[3]) {
            return false;
        }
        // Each wheel event moves exactly one row, and positive vertical values scroll up. Only the
        // lower bound is kept here; drawRows clamps the upper bound on the next frame.
        previewScroll = Math.max(0, previewScroll - (int) Math.signum(vertical));
        return true;
    }
}
