/*
 * Lists the saved templates whose kind matches the program's kind. From that list the player can
 * import one by clicking its row, or delete one by clicking the cross and confirming. The current
 * selection can also be saved as a new template through a naming screen. The setup step rebuilds
 * two parallel lists of names and node counts. Drawing and click handling share the same row
 * geometry and the scroll offset, so the rows drawn are the rows hit-tested. A status string set
 * after a save or a failed import replaces the footer hint, and closing returns to the parent
 * screen.
 */
package com.garnovel.svrquests.client.screen;

import com.garnovel.svrquests.client.editor.GraphClipboard;
import com.garnovel.svrquests.client.editor.GraphModel;
import com.garnovel.svrquests.ui.NodeName;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * The saved-subgraph picker: the current selection can be saved here under a name, and a saved
 * template can be imported into the current program.
 *
 * <p>Only templates of the program's own kind are listed.
 */
@Environment(EnvType.CLIENT)
public final class TemplateScreen extends class_437 {

    /**
     * Colours passed to the fill and text drawing calls; ROW_H is the row pitch and LIST_TOP the y
     * of the first row, both shared by drawing and hit-testing.
     */
    private static final int PANEL = -266594544;
    private static final int BORDER = -9741773;
    private static final int TITLE = -1587078;
    private static final int DIM = -6254998;
    private static final int ROW = 0x1AFFFFFF;
    private static final int ROW_HOVER = 870828154;
    private static final int BAD = -4959158;
    private static final int ROW_H = 16;
    private static final int LIST_TOP = 82;

    private final class_437 parent;
    private final GraphModel.Kind kind;
    /** The program's live selection to save, or null when there is nothing selected. */
    private final String selection;
    private final Consumer<GraphClipboard.Copied> onImport;
    /**
     * names and sizes are parallel: index i in both describes the same template, and they are
     * cleared and filled together.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Integer> sizes = new ArrayList<>();
    /**
     * Index of the first visible row; the wheel only keeps it at or above zero, and rendering caps
     * it from above.
     */
    private int scroll;
    /**
     * While empty, the footer shows the hint text instead.
     */
    private String status = "";

    public TemplateScreen(class_437 parent, GraphModel.Kind kind, String selection,
                          Consumer<GraphClipboard.Copied> onImport) {
        super(class_2561.method_43471("screen.svrquests.templates"));
        this.parent = parent;
        this.kind = kind;
        this.selection = selection;
        this.onImport = onImport;
    }

    @Override
    protected void method_25426() {
        // Cleared first so running this setup again does not duplicate rows.
        names.clear();
        sizes.clear();
        // Templates that fail to load (null) or belong to another kind are skipped, so the node
        // count is read only from templates that loaded.
        for (String name : GraphClipboard.templates()) {
            GraphClipboard.Copied copied = GraphClipboard.template(name);
            if (copied != null && copied.kind() == kind) {
                names.add(name);
                sizes.add(copied.nodes().size());
            }
        }

        int panelW = panelW();
        // The panel is centred and at most 340 wide, shrinking to keep 20 px free on each side;
        // for example, a width of 300 gives panelW 260 and left 20.
        int left = (field_22789 - panelW) / 2;
        class_4185 save = class_4185.method_46430(class_2561.method_43471("screen.svrquests.template_save"),
                        b -> saveSelection())
                .method_46434(left + 10, 54, panelW - 76, 20).method_46431();
        // With no selection the button stays visible but inactive.
        save.field_22763 = selection != null;
        method_37063(save);
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.back"), b -> method_25419())
                .method_46434(left + panelW - 56, 54, 46, 20).method_46431());
    }

    private int panelW() {
        return Math.min(340, field_22789 - 40);
    }

    private void saveSelection() {
        if (selection == null) {
            return;
        }
        // Offers a suggested free name along with every template name already taken; saveTemplate
        // returns null on success or a failure message, and either outcome becomes the status
        // line.
        field_22787.method_1507(new NameScreen(this, NodeName.Kind.TEMPLATE, suggestedName(),
                Set.copyOf(GraphClipboard.templates()), chosen -> {
            String failure = GraphClipboard.saveTemplate(chosen, selection);
            status = failure == null
                    ? class_2561.method_43469("screen.svrquests.template_saved", chosen).getString()
                    : failure;
            method_41843();
        }));
    }

    /** A short free name to offer, which the player is free to replace. */
    private String suggestedName() {
        List<String> taken = GraphClipboard.templates();
        // Gaps are filled first: with only quests_2 taken the loop stops at n = 1 and offers
        // quests_1; with quests_1 and quests_2 taken it offers quests_3.
        String stem = kind == GraphModel.Kind.QUEST ? "quests" : "entries";
        int n = 1;
        while (taken.contains(stem + "_" + n)) {
            n++;
        }
        return stem + "_" + n;
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen, then draws the panel body from y 30 to height-30 and four 1 px
        // border lines around it.
        g.method_25294(0, 0, field_22789, field_22790, 0x99000000);
        int panelW = panelW();
        int left = (field_22789 - panelW) / 2;
        g.method_25294(left, 30, left + panelW, field_22790 - 30, PANEL);
        g.method_25294(left, 30, left + panelW, 31, BORDER);
        g.method_25294(left, field_22790 - 31, left + panelW, field_22790 - 30, BORDER);
        g.method_25294(left, 30, left + 1, field_22790 - 30, BORDER);
        g.method_25294(left + panelW - 1, 30, left + panelW, field_22790 - 30, BORDER);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25394(g, mouseX, mouseY, partialTick);
        int panelW = panelW();
        int left = (field_22789 - panelW) / 2;

        g.method_27535(field_22793, field_22785, left + 10, 40, TITLE);

        // The no-templates message is wrapped to the panel width minus 20 and drawn 10 px per line
        // from LIST_TOP.
        if (names.isEmpty()) {
            int y = LIST_TOP;
            for (class_5481 line : field_22793.method_1728(
                    class_2561.method_43471("screen.svrquests.template_none"), panelW - 20)) {
                g.method_51430(field_22793, line, left + 10, y, DIM, false);
                y += 10;
            }
        }

        int rows = rows();
        // Caps scroll at names.size() - rows because the wheel handler only floors it; for
        // example, 10 names with 4 visible rows allow at most 6.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, names.size() - rows)));
        for (int i = 0; i < rows && i + scroll < names.size(); i++) {
            int index = i + scroll;
            // Row i sits at LIST_TOP + i*16, and its box runs from y-2 to y+12, 14 px tall with a
            // 2 px gap; inRow tests the same bounds.
            int y = LIST_TOP + i * ROW_H;
            boolean hovered = inRow(mouseX, mouseY, y, left, panelW);
            g.method_25294(left + 10, y - 2, left + panelW - 10, y + ROW_H - 4, hovered ? ROW_HOVER : ROW);

            String label = names.get(index);
            String size = class_2561.method_43469(
                    "screen.svrquests.template_size", sizes.get(index)).getString();
            // The label is trimmed to panelW - 60 - the size text's width, so it stops short of
            // the size text that ends at left+panelW-30 and of the cross drawn at left+panelW-20.
            g.method_27535(field_22793, class_2561.method_43470(
                    field_22793.method_27523(label, panelW - 60 - field_22793.method_1727(size))),
                    left + 14, y + 1, TITLE);
            g.method_51433(field_22793, size, left + panelW - 30 - field_22793.method_1727(size), y + 1, DIM, false);
            // The delete zone is the last 24 px of the panel inside a hovered row, which is the
            // same test the click handler uses.
            boolean overDelete = hovered && mouseX >= left + panelW - 24;
            g.method_51433(field_22793, "\u2715", left + panelW - 20, y + 1, overDelete ? BAD : DIM, false);
        }

        class_2561 footer = status.isEmpty()
                ? class_2561.method_43471("screen.svrquests.template_hint")
                : class_2561.method_43470(status);
        g.method_51439(field_22793, class_2561.method_43470(field_22793.method_27523(footer.getString(), panelW - 20)),
                left + 10, field_22790 - 44, DIM, false);
    }

    private int rows() {
        // Rows that fit between LIST_TOP and 50 px above the bottom, never fewer than one; for
        // example, height 240 gives (240-50-82)/16 = 6.
        return Math.max(1, (field_22790 - 50 - LIST_TOP) / ROW_H);
    }

    private boolean inRow(double mouseX, double mouseY, int y, int left, int panelW) {
        return mouseX >= left + 10 && mouseX <= left + panelW - 10
                && mouseY >= y - 2 && mouseY <= y + ROW_H - 4;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Buttons get the click first; rows are checked only when no button took it.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        int panelW = panelW();
        int left = (field_22789 - panelW) / 2;
        // Same loop and bounds as rendering, using the scroll value last clamped while drawing.
        for (int i = 0; i < rows() && i + scroll < names.size(); i++) {
            int y = LIST_TOP + i * ROW_H;
            if (!inRow(mouseX, mouseY, y, left, panelW)) {
                continue;
            }
            String name = names.get(i + scroll);
            if (mouseX >= left + panelW - 24) {
                // The confirmation callback reopens this screen whether or not the delete was
                // confirmed.
                field_22787.method_1507(new class_410(confirmed -> {
                    if (confirmed) {
                        GraphClipboard.deleteTemplate(name);
                    }
                    field_22787.method_1507(this);
                }, class_2561.method_43469("screen.svrquests.template_delete", name),
                        class_2561.method_43473()));
                return true;
            }
            // The template is loaded again at click time; if that gives null, the screen stays
            // open and shows the error in the status line.
            GraphClipboard.Copied copied = GraphClipboard.template(name);
            if (copied == null) {
                status = class_2561.method_43469("screen.svrquests.template_broken", name).getString();
                return true;
            }
            // Closing comes first, so the parent screen is already showing when onImport receives
            // the copy.
            method_25419();
            onImport.accept(copied);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Each wheel event moves exactly one row whatever its magnitude; a positive vertical value
        // scrolls up by lowering scroll.
        scroll = Math.max(0, scroll - (int) Math.signum(vertical));
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // Closing shows the parent screen rather than leaving all screens.
        field_22787.method_1507(parent);
    }
}
