/*
 * Lets the user move and rescale every HUD element from HudElements, drawing each at its current
 * bounds with a box, an outline and a label. A press picks the topmost element under the cursor
 * and records where it was grabbed. Each drag event snaps the new top-left and writes it into the
 * element's placement through placeAt, and releasing the button ends the drag and saves. Scroll,
 * arrow keys, Tab and R act on the selected element, and each of these changes calls
 * ClientConfig.save, as does closing before the parent screen returns. The dragging, selected and
 * grab fields are the state shared by the input handlers and rendering.
 */
package com.garnovel.svrquests.client.screen;

import com.garnovel.svrquests.client.config.ClientConfig;
import com.garnovel.svrquests.client.config.HudPlacement;
import com.garnovel.svrquests.client.hud.HudElement;
import com.garnovel.svrquests.client.hud.HudElements;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * The visual HUD editor — drag elements anywhere on the screen.
 *
 * <p>Every change writes straight through (closing never cancels). Dragging
 * snaps to the screen margins and centre, arrow keys nudge (shift = 10px),
 * scroll scales the element under the cursor (or the selected one), Tab
 * cycles the selection and R resets it.
 */
@Environment(EnvType.CLIENT)
public final class HudLayoutScreen extends class_437 {

    /**
     * Colours are ARGB ints. SNAP is the pixel distance within which a dragged edge jumps to a
     * snap target, and within which the centre guides appear.
     */
    private static final int DIM = 0x55000000;
    private static final int GRID = 0x22FFFFFF;
    private static final int BOX = 0x33FFFFFF;
    private static final int BOX_HOVER = 0x55FFD27A;
    private static final int OUTLINE = 0xFFE7C87A;
    private static final int OUTLINE_IDLE = 0x66FFFFFF;
    private static final int GUIDE = 0xAAFFD27A;
    private static final int TEXT = 0xFFF2E3C0;
    private static final int TEXT_DIM = 0xFFBFA878;
    private static final int SNAP = 5;

    private final class_437 parent;
    /**
     * Non-null only from a press that hit an element until the next release. The selection
     * outlives the drag and drives keys, scroll, reset and the readout.
     */
    private HudElement dragging;
    private HudElement selected;
    /**
     * Cursor offset from the element's top-left at press time, kept so the element does not jump
     * to put its corner under the cursor.
     */
    private int grabX;
    private int grabY;

    public HudLayoutScreen(class_437 parent) {
        super(class_2561.method_43471("screen.svrquests.hud_layout"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // An existing selection is kept when init runs again, for example after a resize.
        if (selected == null && !HudElements.all().isEmpty()) {
            selected = HudElements.all().get(0);
        }
        // The two 100-wide buttons sit at width/2-104 and width/2+4, leaving an 8 px gap around
        // the centre.
        method_37063(class_4185.method_46430(
                        class_2561.method_43471("screen.svrquests.hud_reset"),
                        b -> resetSelected())
                .method_46434(field_22789 / 2 - 104, field_22790 - 28, 100, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
                .method_46434(field_22789 / 2 + 4, field_22790 - 28, 100, 20).method_46431());
    }

    @Override
    public void method_25420(class_332 graphics, int mx, int my, float delta) {
        // A translucent fill replaces the default background, so the game view stays visible
        // behind the elements being placed.
        graphics.method_25294(0, 0, field_22789, field_22790, DIM);
    }

    @Override
    public void method_25394(class_332 graphics, int mx, int my, float delta) {
        super.method_25394(graphics, mx, my, delta);

        // Reference grid: thirds lines.
        for (int i = 1; i <= 2; i++) {
            // For a width of 300, the vertical lines fall at x=100 and x=200.
            int gx = field_22789 * i / 3;
            int gy = field_22790 * i / 3;
            graphics.method_25294(gx, 0, gx + 1, field_22790, GRID);
            graphics.method_25294(0, gy, field_22789, gy + 1, GRID);
        }

        // Elements — the selected one carries a warm outline.
        for (HudElement element : HudElements.all()) {
            // The bounds array is x, y, width, height, the same layout that contains and outline
            // read.
            int[] b = HudElements.bounds(element, field_22787);
            boolean hovered = contains(b, mx, my);
            boolean active = element == selected;
            graphics.method_25294(b[0], b[1], b[0] + b[2], b[1] + b[3], hovered ? BOX_HOVER : BOX);
            outline(graphics, b, active ? OUTLINE : OUTLINE_IDLE);
            HudElements.draw(graphics, element, field_22787, true);
            // Label sits just above the box so it never covers the element.
            graphics.method_27535(field_22793, class_2561.method_43471(element.translationKey()),
                    b[0], b[1] - 10, active ? OUTLINE : TEXT_DIM);
        }

        // Snap guides while dragging near the centre lines.
        if (dragging != null) {
            // Bounds are read again here, so the guides match the placement the latest drag event
            // wrote.
            drawGuides(graphics, HudElements.bounds(dragging, field_22787));
        }

        graphics.method_27534(field_22793, field_22785, field_22789 / 2, 10, TEXT);
        graphics.method_27534(field_22793, class_2561.method_43471("screen.svrquests.hud_hint"),
                field_22789 / 2, 22, TEXT_DIM);

        if (selected != null) {
            HudPlacement p = selected.placement();
            // Signed offsets and a two-decimal scale, for example "+4, -12   x1.05".
            graphics.method_27534(field_22793,
                    class_2561.method_43470(String.format("%s   %+d, %+d   x%.2f",
                            p.anchor, p.offsetX, p.offsetY, p.scale())),
                    field_22789 / 2, field_22790 - 44, TEXT_DIM);
        }
    }

    private void drawGuides(class_332 graphics, int[] b) {
        // Integer halves are used, so an element snapped to the centre target (width - w) / 2 ends
        // up with its centre within a pixel of width / 2 and inside SNAP.
        int centreX = b[0] + b[2] / 2;
        int centreY = b[1] + b[3] / 2;
        if (Math.abs(centreX - field_22789 / 2) <= SNAP) {
            graphics.method_25294(field_22789 / 2, 0, field_22789 / 2 + 1, field_22790, GUIDE);
        }
        if (Math.abs(centreY - field_22790 / 2) <= SNAP) {
            graphics.method_25294(0, field_22790 / 2, field_22789, field_22790 / 2 + 1, GUIDE);
        }
    }

    /**
     * Four 1 px strips are drawn just inside the box, so the outline never extends past the
     * element's bounds.
     */
    private void outline(class_332 graphics, int[] b, int color) {
        int x = b[0];
        int y = b[1];
        int w = b[2];
        int h = b[3];
        graphics.method_25294(x, y, x + w, y + 1, color);
        graphics.method_25294(x, y + h - 1, x + w, y + h, color);
        graphics.method_25294(x, y, x + 1, y + h, color);
        graphics.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so the reset and done buttons work even when they overlap
        // an element.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        List<HudElement> all = HudElements.all();
        // Topmost (last in the list) wins.
        for (int i = all.size() - 1; i >= 0; i--) {
            HudElement element = all.get(i);
            int[] b = HudElements.bounds(element, field_22787);
            if (contains(b, (int) mouseX, (int) mouseY)) {
                dragging = element;
                selected = element;
                grabX = (int) mouseX - b[0];
                grabY = (int) mouseY - b[1];
                return true;
            }
        }
        // A click on empty space leaves the current selection unchanged.
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        if (dragging == null) {
            return super.method_25403(mouseX, mouseY, button, dx, dy);
        }
        // Example: screen width 300, element width 40, grabX 10. A cursor at 145 gives left 135,
        // which is within 5 of the centre target 130, so it snaps to 130. A cursor at 150 gives
        // 140, which stays where it is. Nothing is saved during the drag itself.
        int[] b = HudElements.bounds(dragging, field_22787);
        int left = (int) mouseX - grabX;
        int top = (int) mouseY - grabY;
        // Snap to the screen margins and the centre.
        left = snapX(left, b[2]);
        top = snapY(top, b[3]);
        dragging.placement().placeAt(field_22789, field_22790, b[2], b[3], left, top);
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Saving happens once per drag, on release, rather than on every motion event.
        if (dragging != null) {
            dragging = null;
            ClientConfig.save();
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        // The selected element is the fallback target. The first element in list order under the
        // cursor overrides it.
        HudElement target = selected;
        for (HudElement element : HudElements.all()) {
            if (contains(HudElements.bounds(element, field_22787), (int) mx, (int) my)) {
                target = element;
                break;
            }
        }
        if (target != null && vertical != 0) {
            HudPlacement p = target.placement();
            // Each notch steps by 0.05 whatever the scroll magnitude. The result is rounded to two
            // decimals so repeated steps do not drift, then clamped to the range 0.5–2.0. For
            // example, 1.00 goes to 1.05, and 2.00 stays at 2.00.
            p.scale = Math.max(0.5, Math.min(2.0, Math.round(
                    (p.scale() + Math.signum(vertical) * 0.05) * 100) / 100.0));
            selected = target;
            ClientConfig.save();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (selected != null) {
            // The nudge is 10 px with shift held and 1 px otherwise.
            int nudge = class_437.method_25442() ? 10 : 1;
            HudPlacement p = selected.placement();
            // GLFW key codes: 263 left, 262 right, 265 up, 264 down, 258 tab, 82 R.
            switch (keyCode) {
                case 263 -> p.offsetX -= nudge;
                case 262 -> p.offsetX += nudge;
                case 265 -> p.offsetY -= nudge;
                case 264 -> p.offsetY += nudge;
                case 258 -> cycleSelection();
                case 82 -> resetSelected();
                // Unhandled keys return from here and skip the save below, so keys such as Escape
                // still reach the base handling.
                default -> {
                    return super.method_25404(keyCode, scanCode, modifiers);
                }
            }
            // Tab and R also pass through this save. Because resetSelected saves on its own, R
            // saves twice.
            ClientConfig.save();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** Snap a left edge to the screen margins or the centre. */
    private int snapX(int left, int w) {
        // Targets are tried in order: left margin, centre, right margin. The first within SNAP
        // wins. With width 300 and w 40 the targets are 6, 130 and 254, so a left of 9 becomes 6.
        for (int target : new int[]{SCREEN_MARGIN, (field_22789 - w) / 2, field_22789 - w - SCREEN_MARGIN}) {
            if (Math.abs(left - target) <= SNAP) {
                return target;
            }
        }
        return left;
    }

    private int snapY(int top, int h) {
        for (int target : new int[]{SCREEN_MARGIN, (field_22790 - h) / 2, field_22790 - h - SCREEN_MARGIN}) {
            if (Math.abs(top - target) <= SNAP) {
                return target;
            }
        }
        return top;
    }

    private static final int SCREEN_MARGIN = 6;

    private void cycleSelection() {
        List<HudElement> all = HudElements.all();
        if (all.isEmpty()) {
            return;
        }
        // A missing selection gives index -1, which moves to element 0. The last element wraps
        // back to the first.
        int i = all.indexOf(selected);
        selected = all.get((i + 1) % all.size());
    }

    /** Resetting an element restores its default placement. */
    private void resetSelected() {
        if (selected == null) {
            return;
        }
        // The default is copied into the live placement object, so the element keeps the same
        // placement instance that the config holds.
        selected.placement().copyFrom(selected.defaultPlacement());
        ClientConfig.save();
    }

    private static boolean contains(int[] b, int x, int y) {
        // The right and bottom edges are excluded, matching the outline, whose last pixel is at x
        // + w - 1.
        return x >= b[0] && x < b[0] + b[2] && y >= b[1] && y < b[1] + b[3];
    }

    @Override
    public void method_25419() {
        // Saves even when nothing changed, then shows the parent screen again.
        ClientConfig.save();
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
