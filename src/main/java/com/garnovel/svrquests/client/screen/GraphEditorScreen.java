/*
 * Edits a graph of dialogue entries or quests on a pannable, zoomable canvas where each node is a
 * fixed-size card, with links running from a port on its right edge to another card's left edge.
 * The GraphModel is either handed in or fetched through ClientGraphs, then changed in place by the
 * mouse and key handlers. Before each change a JSON snapshot of the whole model is pushed onto the
 * undo stack, so undo and redo swap whole models. The screen/world transform (screen = pan + world
 * × zoom) is shared by drawing, hit testing and placement, and the selection set with its primary
 * node drives the inspector, copy, delete, nudge and group drag. Sub-screens open on top: the name
 * and template screens hand results back through callbacks, node editors through nodeEdited, and
 * the dialogue settings screen is detected by comparing model JSON on return, while save and
 * revert go to the server through ClientGraphs.
 */
package com.garnovel.svrquests.client.screen;

import com.garnovel.svrquests.client.editor.ClientGraphs;
import com.garnovel.svrquests.client.editor.GraphClipboard;
import com.garnovel.svrquests.client.editor.GraphModel;
import com.garnovel.svrquests.editor.NodeSummary;
import com.garnovel.svrquests.ui.NodeName;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_5676;
import net.minecraft.class_7919;
import org.lwjgl.glfw.GLFW;

/**
 * The graph editor, shared by the dialogue and quest editors.
 *
 * <p>A canvas of nodes and their connecting lines: drag to move,
 * right-click or double-click to edit, drag a port onto a node to connect
 * or disconnect, Delete to remove. The "Advanced" switch shows node keys
 * and link counts instead of titles and previews, and opens the full node
 * editor.
 */
@Environment(EnvType.CLIENT)
public final class GraphEditorScreen extends class_437 {

    // colours
    private static final int GRID = 0x14FFFFFF;        // snap lines
    /**
     * Grid lines fall every 32 world units; each line whose index is a multiple of five takes this
     * brighter colour, so major lines are 160 world units apart.
     */
    private static final int GRID_MAJOR = 0x22FFFFFF;  // every fifth line
    private static final int NODE = 0xF01C1710;        // dark node face
    /**
     * Fill of a card whose node is flagged start, unless that card is in the selection, where
     * NODE_SELECTED wins.
     */
    private static final int NODE_START = 0xF02A2312;
    private static final int NODE_SELECTED = 0xFF3A2F17;
    private static final int BORDER = 0xFF6B5A33;
    private static final int BORDER_SELECTED = 0xFFE7C87A;
    private static final int LINK = 0xFF8A7746;
    private static final int LINK_DIM = 0x558A7746;    // a link between two faded nodes
    private static final int LINK_BROKEN = 0xFFB4544A; // links to nowhere, and errors
    private static final int MATCH = 0xFF5FD3E8;       // search hits
    private static final int TITLE = 0xFFE7C87A;
    private static final int BODY = 0xFFC8BCA0;
    private static final int DIM = 0xFFA08E6A;
    private static final int TOOLBAR = 0xE0100C07;
    private static final int FADED = 0xB00A0806;       // dim wash over whatever the chapter filter hides
    /** One colour per chapter, so a thread reads as a thread. */
    private static final int[] CHAPTER_COLOURS = {
            0x00D08770, 0x00A3BE8C, 0x0088C0D0, 0x00B48EAD,
            0x00EBCB8B, 0x008FBCBB, 0x00BF616A, 0x0081A1C1
    };
    // card geometry, shared by fit and draw so framing is exact.
    private static final int NODE_W = 132;
    /**
     * Both card sizes are world units: the card drawing runs under the pan and zoom transform,
     * while fit, hit tests, culling and link anchors multiply them by zoom themselves.
     */
    private static final int NODE_H = 40;

    /**
     * The canvas begins this many screen pixels down; presses above it never reach the graph, and
     * the toolbar fill is painted last so anything panned under it is hidden.
     */
    private static final int TOOLBAR_H = 50;
    /**
     * Only used to place the title text at TOOLBAR_W + 8, just past the first button row, whose
     * last button (Delete) starts at x 418 and ends at 474.
     */
    private static final int TOOLBAR_W = 478;
    /**
     * Bounds for zoomAround and fit; fit additionally caps itself at 1.0 rather than at MAX_ZOOM.
     */
    private static final float MIN_ZOOM = 0.15f;
    private static final float MAX_ZOOM = 2.0f;
    /**
     * Once undo holds more snapshots than this, the oldest ones are dropped from the tail.
     */
    private static final int UNDO_LIMIT = 60;
    /**
     * Width of the inspector column; canvasW subtracts it only when the screen is at least 564
     * wide.
     */
    private static final int PANEL_W = 188;

    private static final int PANEL_BG = 0xF0141009;
    private static final int HINT_H = 18;   // the hint line under the canvas

    /**
     * Screen returned to by the back action and after a successful revert.
     */
    private final class_437 parent;
    /**
     * "quest" selects quest parsing on load and the "quests" title; any other value loads as a
     * dialogue. It is also passed to save and revert.
     */
    private final String kind;
    private final String id;

    /**
     * Null until the server reply arrives when no seed was given, so every handler checks it
     * first. Undo, redo and the return from dialogue settings replace it with a fresh instance
     * instead of editing it.
     */
    private GraphModel model;
    private String status = "";
    /**
     * Picks the error colour for the footer; cut also reads it to learn whether deleteNodes
     * reported a refusal.
     */
    private boolean statusBad;

    // view: world coords to screen: screen = pan + world * zoom
    private float panX;
    private float panY = 34.0f;
    private float zoom = 1f;
    /**
     * Set the first time a model is present while the widgets are built, so fit runs once per
     * screen instance and later rebuilds keep the current view.
     */
    private boolean framed;

    // interaction
    private GraphModel.Node selected;
    /** The selection itself: shift-click, drag-a-box, select-all. Dragging
     * a selected node moves them as a group. {@link #selected} is the one
     * shown in the panel. */
    private final Set<GraphModel.Node> chosen = new LinkedHashSet<>();
    /**
     * Flipped by the mode toggle and by Tab; changes the card text and which node editor edit
     * opens.
     */
    private boolean advanced;
    /**
     * Adds " *" to the title. Every change sets it, a successful save or revert clears it, and a
     * failed save leaves it set.
     */
    private boolean dirty;
    /**
     * Each dragged node mapped to its world position at press time. The drag adds the mouse delta
     * to these originals rather than to the current positions, so snapping never accumulates. It
     * is non-empty only between a press on a card and the release.
     */
    private final Map<GraphModel.Node, int[]> grabbed = new LinkedHashMap<>();
    /**
     * World point under the cursor at the press; the drag delta is measured from here in world
     * units, so it stays right at any zoom.
     */
    private double pressWorldX;
    private double pressWorldY;
    /**
     * Model JSON taken at the press, pushed as the undo step only once the drag actually moves
     * something.
     */
    private String pressSnapshot;
    private boolean moved;
    /**
     * Set by startPan and cleared on release; grabPanX and grabPanY hold mouse minus pan at the
     * grab.
     */
    private boolean panning;
    private float grabPanX;
    private float grabPanY;
    /**
     * Node whose port is being dragged. While it is set, drag events only update dragX and dragY,
     * and the release toggles a link.
     */
    private GraphModel.Node linkFrom;
    private double dragX;
    private double dragY;
    /**
     * Rubber band in progress: boxX and boxY are its fixed screen corner, dragX and dragY the
     * moving one.
     */
    private boolean boxing;
    private double boxX;
    private double boxY;
    /**
     * Together with lastClickAt, records the last plain left press on a card, so a second press on
     * the same card within 300 ms counts as a double-click.
     */
    private GraphModel.Node lastClicked;
    private long lastClickAt;

    // undo keeps snapshots, not inverse actions: restoring one is always
    // right, however the graph changed in between.
    private final Deque<String> undo = new ArrayDeque<>();
    /**
     * Filled by undo and emptied by any new remember.
     */
    private final Deque<String> redo = new ArrayDeque<>();
    /**
     * Model JSON from just before a node editor opened; nodeEdited turns it into one undo step and
     * clears it.
     */
    private String editSnapshot;

    // search: finds a node by its key or its title, and shows "3/17"
    // while it does it.
    private class_342 search;
    /**
     * Mirrors the search field text and is kept here so a rebuilt field gets it back.
     */
    private String query = "";
    /**
     * Index into matches() of the last hit stepped to. It is -1 before the first Enter, and every
     * edit of the query resets it to -1.
     */
    private int matchIndex = -1;
    /** A quest chapter to look at alone: the others are faded, never hidden. */
    private String chapterFilter = "";
    /** Kept so its label can follow the zoom. */
    private class_4185 zoomButton;
    /** Entering the dialogue settings screen snapshots the model; on return
     * anything it changed is folded into one undo step. */
    private String settingsSnapshot;

    /** Open a graph fetched from the server. */
    public GraphEditorScreen(class_437 parent, String kind, String id) {
        // Passing a null seed makes method_25426 fetch the graph through ClientGraphs.
        this(parent, kind, id, null);
    }

    /** @param seed the model to edit, built locally; {@code null} fetches. */
    public GraphEditorScreen(class_437 parent, String kind, String id, GraphModel seed) {
        super(class_2561.method_43471("screen.svrquests.graph"));
        this.parent = parent;
        this.kind = kind;
        this.id = id;
        this.model = seed;
        // A locally built graph exists only here until you save, so it
        // starts out unsaved. A fetched one is already real.
        this.dirty = seed != null;
    }

    /** A blank dialogue: one entry, one line. */
    public static GraphModel blankDialogue(String id) {
        // The resulting dialogue has one entry keyed "start", named as the start, holding the
        // single line "..."; the id is passed straight to GraphModel.ofDialogue.
        return GraphModel.ofDialogue(id,
                "{ \"start\": \"start\", \"entries\": { \"start\": { \"lines\": [ \"...\" ] } } }");
    }

    /**
     * Builds every widget and runs again on each rebuild, so its one-time steps are guarded by
     * model, framed and settingsSnapshot. Without a model it requests the graph and shows a
     * loading status; the callback parses quests or a dialogue by kind and rebuilds the widgets,
     * or shows the error.
     */
    @Override
    protected void method_25426() {
        if (model == null) {
            info(I18n("screen.svrquests.graph_loading"));
            // The reply may arrive after this method returns, so the widgets below are first built
            // without a model, and the chapter or settings control is missing until the rebuild.
            ClientGraphs.open(kind, id, reply -> {
                if (!reply.ok()) {
                    problem(reply.error());
                    return;
                }
                try {
                    model = "quest".equals(kind)
                            ? GraphModel.ofQuests(reply.json())
                            : GraphModel.ofDialogue(reply.id(), reply.json());
                    info("");
                    this.method_41843();   // rebuild the widgets now that the model is here
                } catch (Exception e) {
                    problem(e.toString());
                }
            });
        }
        // On return from the dialogue settings screen the model JSON is compared with the copy
        // taken when that screen opened. If they differ, the old JSON becomes one undo step and
        // the model is rebuilt from the new JSON; the selection is cleared because the selected
        // node objects belonged to the replaced model.
        if (model != null && settingsSnapshot != null) {
            String now = model.toJson();
            if (!now.equals(settingsSnapshot)) {
                remember(settingsSnapshot);
                dirty = true;
                model = GraphModel.restore(model.kind, model.id, now);
                select(null);
            }
            // Cleared whether or not anything changed, so a later rebuild does not compare again.
            settingsSnapshot = null;
        }
        if (model != null && !framed) {
            framed = true;
            fit();
        }

        // Two button rows fit inside the 50 px toolbar, at y 3 and y 27, each 20 high; button()
        // returns the next free x, 4 px past the widget it added.
        int row1 = 3;
        int x = 4;
        x = button(x, row1, 46, class_2561.method_43471("gui.back"), null,
                this::method_25419);
        // The toggle is created from the current advanced value, so a rebuild after Tab shows the
        // new state.
        this.method_37063(class_5676
                .method_32607(class_2561.method_43471("screen.svrquests.graph_advanced"),
                        class_2561.method_43471("screen.svrquests.graph_simple"))
                .method_32619(advanced)
                .method_32617(x, row1, 96, 20, class_2561.method_43471("screen.svrquests.graph_mode"),
                        (b, v) -> advanced = v));
        // The toggle is added directly rather than through button(), so x is advanced by hand: 96
        // wide plus a 4 px gap.
        x += 100;
        x = button(x, row1, 60, class_2561.method_43471("screen.svrquests.graph_tidy"),
                class_2561.method_43471("screen.svrquests.graph_tidy_tip"), this::tidy);
        x = button(x, row1, 60, class_2561.method_43471("screen.svrquests.graph_save"),
                class_2561.method_43470("Ctrl+S"), this::save);
        x = button(x, row1, 72, class_2561.method_43471("screen.svrquests.graph_revert"),
                class_2561.method_43471("screen.svrquests.graph_revert_tip"), this::revert);
        x = button(x, row1, 56, class_2561.method_43471("screen.svrquests.graph_add"),
                class_2561.method_43470("Insert"), this::addNode);
        button(x, row1, 56, class_2561.method_43471("screen.svrquests.graph_delete"),
                class_2561.method_43470("Delete"), this::deleteNodes);
        int row2 = 27;
        x = 4;
        // Search field at x 4, 110 wide, holding at most 128 characters, and refilled from query
        // on every rebuild.
        search = new class_342(this.field_22793, x, row2 + 1,
                110, 18, class_2561.method_43471("screen.svrquests.graph_search"));
        search.method_47404(class_2561.method_43471("screen.svrquests.graph_search"));
        search.method_1880(128);
        search.method_1852(query);
        // Each keystroke resets matchIndex, so the next Enter starts from the first hit of the new
        // query.
        search.method_1863(value -> {
            query = value;
            matchIndex = -1;
        });
        this.method_37063(search);
        // Leaves 150 px for the field plus the "n/m" counter drawn at x 118.
        x += 150;
        if (model != null && model.kind == GraphModel.Kind.QUEST) {
            // Chapter choices are "" (all chapters) first, then each distinct chapter in sorted
            // order through the TreeSet. A filter naming a chapter that no node has any more falls
            // back to "".
            List<String> chapters = new ArrayList<>();
            chapters.add("");
            Set<String> present = new TreeSet<>();
            model.nodes().forEach(node -> present.add(model.chapterOf(node)));
            chapters.addAll(present);
            if (!chapters.contains(chapterFilter)) {
                chapterFilter = "";
            }
            this.method_37063(class_5676
                    .<String>method_32606(v -> v.isEmpty()
                            ? class_2561.method_43471("screen.svrquests.graph_chapter_all")
                            : class_2561.method_43470(shortId(v)))
                    .method_32620(chapters)
                    .method_32619(chapterFilter)
                    .method_32617(x, row2, 128, 20,
                            class_2561.method_43471("screen.svrquests.graph_chapter_filter"),
                            (b, v) -> chapterFilter = v));
            x += 132;
        } else if (model != null) {
            // a dialogue's settings outside its graph get their own screen
            x = button(x, row2, 128, class_2561.method_43471("screen.svrquests.dialogue_settings"),
                    class_2561.method_43471("screen.svrquests.dialogue_settings_tip"), () -> {
                        // The snapshot is taken when the button is pressed, just before the screen
                        // switch; method_25426 compares against it on return.
                        settingsSnapshot = model.toJson();
                        field_22787.method_1507(new DialogueSettingsScreen(this, model.root, model.names()));
                    });
        }
        // The zoom buttons scale by 1.25 about the canvas centre. The y value (height + TOOLBAR_H
        // − HINT_H) / 2 lies midway between the toolbar and the hint line: on a 300-high screen it
        // is 166, halfway between 50 and 282.
        x = button(x, row2, 20, class_2561.method_43470("-"), class_2561.method_43470("-"),
                () -> zoomAround(zoom / 1.25f, canvasW() / 2.0, (field_22790 + TOOLBAR_H - HINT_H) / 2.0));
        // Clicking the percentage resets zoom to 100% about the same centre; the button is kept in
        // a field so that zoomAround and fit can relabel it.
        this.zoomButton = class_4185.method_46430(zoomLabel(),
                        b -> zoomAround(1f, canvasW() / 2.0, (field_22790 + TOOLBAR_H - HINT_H) / 2.0))
                .method_46434(x, row2, 38, 20)
                .method_46436(class_7919.method_47407(
                        class_2561.method_43471("screen.svrquests.graph_zoom_tip")))
                .method_46431();
        this.method_37063(zoomButton);
        // Built without button(), so x is advanced by hand.
        x += 38 + 2;
        x = button(x, row2, 20, class_2561.method_43470("+"), class_2561.method_43470("+"),
                () -> zoomAround(zoom * 1.25f, canvasW() / 2.0, (field_22790 + TOOLBAR_H - HINT_H) / 2.0));
        x = button(x, row2, 40, class_2561.method_43471("screen.svrquests.graph_fit"),
                class_2561.method_43470("Home"), this::fit);
        x = button(x, row2, 34, class_2561.method_43471("screen.svrquests.graph_undo"),
                class_2561.method_43470("Ctrl+Z"), this::undo);
        x = button(x, row2, 34, class_2561.method_43471("screen.svrquests.graph_redo"),
                class_2561.method_43470("Ctrl+Y"), this::redo);
        button(x, row2, 54, class_2561.method_43471("screen.svrquests.graph_templates"),
                class_2561.method_43471("screen.svrquests.graph_templates_tip"), this::openTemplates);
        // Select-all and select-none sit at the foot of the inspector, 44 px above the bottom, and
        // exist only while the panel is shown.
        if (panelShown()) {
            int pw = 84;
            int px = field_22789 - PANEL_W + 8;
            button(px, field_22790 - 44, pw, class_2561.method_43471("screen.svrquests.graph_select_all"),
                    class_2561.method_43470("Ctrl+A"), this::selectAll);
            button(px + pw + 4, field_22790 - 44, pw, class_2561.method_43471("screen.svrquests.graph_select_none"),
                    class_2561.method_43470("Ctrl+Shift+A"), () -> select(null));
        }
    }

    /**
     * Adds a 20-high button that runs the action, with a tooltip only when tip is non-null, and
     * returns x + w + 4 as the next widget's x.
     */
    private int button(int x, int y, int w, class_2561 label,
                       class_2561 tip, Runnable action) {
        class_4185.class_7840 builder =
                class_4185.method_46430(label, b -> action.run())
                        .method_46434(x, y, w, 20);
        if (tip != null) {
            builder.method_46436(class_7919.method_47407(tip));
        }
        this.method_37063(builder.method_46431());
        return x + w + 4;
    }

    /** The zoom button's face: the zoom level in percent. */
    private class_2561 zoomLabel() {
        // A zoom of 0.15 shows "15%", and 1.25 shows "125%".
        return class_2561.method_43470(Math.round(zoom * 100f) + "%");
    }

    /** Drop this mod's namespaces from a chapter id for display. */
    private static String shortId(String id) {
        // Only these two prefixes are stripped, up to the first colon: "svrquests:act_one" shows
        // as "act_one", and ids in any other namespace stay whole.
        return (id.startsWith("svrquests:") || id.startsWith("garnovel:"))
                ? id.substring(id.indexOf(':') + 1) : id;
    }

    /**
     * An empty text brings back the hint in the footer.
     */
    private void info(String text) {
        this.status = text;
        this.statusBad = false;
    }

    /**
     * Same footer slot as info, painted in the error colour.
     */
    private void problem(String text) {
        this.status = text;
        this.statusBad = true;
    }

    /**
     * Resolves a translation key with its arguments to a plain string for the status line.
     */
    private static String I18n(String key, Object... args) {
        return class_2561.method_43469(key, args).getString();
    }

    // ---- view ----

    private double worldX(double screenX) {
        // Inverse of screenX: world = (screen − pan) / zoom. With pan 40 and zoom 0.5, screen x
        // 140 is world x 200.
        return (screenX - panX) / zoom;
    }

    private double worldY(double screenY) {
        return (screenY - panY) / zoom;
    }

    private float screenX(double worldX) {
        return (float) (panX + worldX * zoom);
    }

    private float screenY(double worldY) {
        return (float) (panY + worldY * zoom);
    }

    /** Snap a world coordinate to the 16 px grid. */
    private static int snap(double world) {
        // Rounds to the nearest multiple of 16, with halves going up: 23 gives 16, 24 gives 32, −8
        // gives 0.
        return (int) Math.round(world / 16.0) * 16;
    }

    /** Zoom keeping the world point under {@code (atX, atY)} fixed. */
    private void zoomAround(float newZoom, double atX, double atY) {
        // Out-of-range requests are clamped first. Worked example: zoom 1, pan 0, at x 100 gives
        // wx = 100; zooming to 2 sets pan to 100 − 200 = −100, and world 100 still lands on −100 +
        // 200 = 100.
        float clamped = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        double wx = worldX(atX);
        double wy = worldY(atY);
        this.zoom = clamped;
        this.panX = (float) (atX - wx * zoom);
        this.panY = (float) (atY - wy * zoom);
        if (zoomButton != null) {
            zoomButton.method_25355(zoomLabel());
        }
    }

    /**
     * Frames the bounding box of every card, using full card size, within the canvas less 20 px
     * margins on each side, then centres it. Width and height are therefore at least NODE_W and
     * NODE_H, so the divisions below never hit zero.
     */
    private void fit() {
        if (model == null || model.nodes().isEmpty()) {
            return;
        }
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (GraphModel.Node node : model.nodes()) {
            minX = Math.min(minX, node.x);
            minY = Math.min(minY, node.y);
            maxX = Math.max(maxX, node.x + NODE_W);
            maxY = Math.max(maxY, node.y + NODE_H);
        }
        // Both areas floor at 1 so a tiny screen cannot make a ratio zero or negative.
        int areaW = Math.max(1, canvasW() - 40);
        int areaH = Math.max(1, field_22790 - HINT_H - TOOLBAR_H - 40);
        // Cards spanning 0..532 in a 560-wide area give 560 / 532 ≈ 1.05, which is capped to 1.0
        // below; a span of 2000 gives 0.28.
        float fitZoom = Math.min((float) areaW / (maxX - minX), (float) areaH / (maxY - minY));
        this.zoom = Math.max(MIN_ZOOM, Math.min(1.0f, fitZoom)); // never zoom in past 100% to fit
        // The box centre goes to the same canvas centre the zoom buttons use.
        this.panX = (float) (canvasW() / 2.0 - (minX + maxX) / 2.0 * zoom);
        this.panY = (float) ((field_22790 + TOOLBAR_H - HINT_H) / 2.0 - (minY + maxY) / 2.0 * zoom);
        if (zoomButton != null) {
            zoomButton.method_25355(zoomLabel());
        }
    }

    /**
     * Puts the card's centre at the canvas centre without changing zoom; search uses it to bring a
     * hit into view.
     */
    private void centreOn(GraphModel.Node node) {
        this.panX = (float) (canvasW() / 2.0 - (node.x + NODE_W / 2.0) * zoom);
        this.panY = (float) ((field_22790 + TOOLBAR_H - HINT_H) / 2.0 - (node.y + NODE_H / 2.0) * zoom);
    }

    // ---- undo ----

    /** Snapshot the current state before a change lands: call this BEFORE
     * mutating the model, so one snapshot is one undo step. */
    private void remember() {
        // With no model there is nothing to snapshot, and undo is left untouched.
        if (model != null) {
            remember(model.toJson());
        }
    }

    /**
     * The newest snapshot goes on top, and beyond UNDO_LIMIT the oldest are dropped from the tail.
     * A new step makes the redo history meaningless, so redo is emptied.
     */
    private void remember(String snapshot) {
        undo.push(snapshot);
        while (undo.size() > UNDO_LIMIT) {
            undo.removeLast();
        }
        redo.clear();
    }

    /**
     * The current JSON goes onto redo before restoring, so redo returns exactly to this state.
     */
    private void undo() {
        if (model == null || undo.isEmpty()) {
            problem(I18n("screen.svrquests.graph_nothing_to_undo"));
            return;
        }
        redo.push(model.toJson());
        restore(undo.pop());
        info(I18n("screen.svrquests.graph_undone"));
    }

    /**
     * Mirror of undo. It pushes onto undo directly instead of calling remember, which would empty
     * the redo stack it is reading.
     */
    private void redo() {
        if (model == null || redo.isEmpty()) {
            problem(I18n("screen.svrquests.graph_nothing_to_redo"));
            return;
        }
        undo.push(model.toJson());
        restore(redo.pop());
        info(I18n("screen.svrquests.graph_redone"));
    }

    /**
     * The restored model holds new node objects, so the selection is carried over by name. Names
     * that still exist are found again and the rest are dropped; the primary becomes null if its
     * name is gone.
     */
    private void restore(String snapshot) {
        List<String> names = chosen.stream().map(n -> n.name).toList();
        String primary = selected == null ? null : selected.name;
        model = GraphModel.restore(model.kind, model.id, snapshot);
        chosen.clear();
        for (String name : names) {
            GraphModel.Node node = model.node(name);
            if (node != null) {
                chosen.add(node);
            }
        }
        selected = primary == null ? null : model.node(primary);
        dirty = true;
    }

    // ---- nodes ----

    private void addNode() {
        // Places the new card so its centre lands near the canvas centre, snapped to the grid. The
        // model changes only inside the NameScreen callback, where the snapshot is taken just
        // before model.add.
        if (model == null) {
            return;
        }
        // If the canvas centre is world x 300, then 300 − 66 = 234, which snaps to 240.
        int x = snap(worldX(canvasW() / 2.0) - NODE_W / 2.0);
        int y = snap(worldY((field_22790 + TOOLBAR_H - HINT_H) / 2.0) - NODE_H / 2.0);
        field_22787.method_1507(new NameScreen(this,
                model.kind == GraphModel.Kind.QUEST
                        ? NodeName.Kind.QUEST
                        : NodeName.Kind.ENTRY,
                model.suggestedName(), model.names(), name -> {
            remember();
            select(model.add(x, y, name));
            dirty = true;
            info(I18n("screen.svrquests.graph_added"));
        }));
    }

    /** Delete the selection, as one undoable step. Nodes the model refuses
     * to remove are kept, and the first refusal is shown with its reason. */
    private void deleteNodes() {
        if (model == null || chosen.isEmpty()) {
            problem(I18n("screen.svrquests.graph_pick_one"));
            return;
        }
        // The snapshot is taken before any removal but pushed only if at least one node went, so a
        // delete that is refused entirely adds no undo step.
        String snapshot = model.toJson();
        String refused = null;
        int removed = 0;
        // Iterates over a fixed copy of the selection.
        for (GraphModel.Node node : List.copyOf(chosen)) {
            String why = model.remove(node);
            if (why == null) {
                removed++;
            } else if (refused == null) {
                refused = node.name + ": " + why;
            }
        }
        if (removed > 0) {
            remember(snapshot);
            dirty = true;
        }
        // The selection is cleared even when refused nodes remain in the graph.
        chosen.clear();
        selected = null;
        if (refused != null) {
            problem(refused);
        } else {
            info(I18n("screen.svrquests.graph_deleted"));
        }
    }

    /**
     * Makes node the only selected node and the one shown in the panel; null clears both.
     */
    private void select(GraphModel.Node node) {
        chosen.clear();
        selected = node;
        if (node != null) {
            chosen.add(node);
        }
    }

    /** Select every node that the chapter filter does not fade out. */
    private void selectAll() {
        if (model == null) {
            return;
        }
        // Adds to any existing selection rather than replacing it. The primary is kept, or becomes
        // the first chosen node when there was none.
        for (GraphModel.Node node : model.nodes()) {
            if (!faded(node)) {
                chosen.add(node);  // filtered-out nodes are not fair game
            }
        }
        if (selected == null && !chosen.isEmpty()) {
            selected = chosen.iterator().next();
        }
    }

    // ---- copy / paste / clipboard ----

    /** Copy, cut and duplicate all produce this: the selection, in model order. */
    private String selectionText() {
        // Returns null when nothing is selected; copy, cut and duplicate each turn that into the
        // "pick one" message.
        if (model == null || chosen.isEmpty()) {
            return null;
        }
        // Walks model.nodes() rather than chosen, so the text follows model order whatever order
        // the nodes were picked in.
        List<GraphModel.Node> ordered = new ArrayList<>();
        for (GraphModel.Node node : model.nodes()) {
            if (chosen.contains(node)) {
                ordered.add(node);
            }
        }
        return GraphClipboard.write(model, ordered);
    }

    private void copy() {
        String text = selectionText();
        if (text == null) {
            problem(I18n("screen.svrquests.graph_pick_one"));
            return;
        }
        this.field_22787.field_1774.method_1455(text);
        // The status reports the number of selected nodes.
        info(I18n("screen.svrquests.graph_copied", chosen.size()));
    }

    private void cut() {
        String text = selectionText();
        if (text == null) {
            problem(I18n("screen.svrquests.graph_pick_one"));
            return;
        }
        this.field_22787.field_1774.method_1455(text);
        // Counted before deleteNodes, which empties chosen.
        int count = chosen.size();
        deleteNodes();  // one undo step, and it owns its own status line
        // deleteNodes sets statusBad when a node was refused; its message then stays in place of
        // the cut message.
        if (!statusBad) {
            info(I18n("screen.svrquests.graph_cut", count));
        }
    }

    private void paste(double mouseX, double mouseY) {
        GraphClipboard.Copied copied = GraphClipboard.read(this.field_22787.field_1774.method_1460());
        // A null read result gives the "nothing to paste" message and leaves the model untouched.
        if (copied == null) {
            problem(I18n("screen.svrquests.graph_paste_empty"));
            return;
        }
        // The cursor counts as on the canvas only strictly between the toolbar and the hint line
        // and left of the inspector; otherwise the copy lands at the canvas centre.
        boolean overCanvas = mouseX >= 0 && mouseX < canvasW()
                && mouseY > TOOLBAR_H && mouseY < field_22790 - HINT_H;
        place(copied, overCanvas ? mouseX : canvasW() / 2.0,
                overCanvas ? mouseY : (field_22790 + TOOLBAR_H - HINT_H) / 2.0);
    }

    /** Land a copy with its top-left corner at the given screen point. */
    private void place(GraphClipboard.Copied copied, double atX, double atY) {
        if (model == null) {
            return;
        }
        // A copy from the other graph kind is refused before any snapshot is taken.
        if (copied.kind() != model.kind) {
            problem(I18n("screen.svrquests.graph_paste_wrong_kind"));
            return;
        }
        // Each copied offset is added to the snapped world top-left. A cursor at world (103, 70)
        // snaps to (96, 64), so an offset of (170, 0) puts that node at (266, 64).
        int left = snap(worldX(atX));
        int top = snap(worldY(atY));
        Map<String, int[]> positions = new LinkedHashMap<>();
        copied.offsets().forEach((name, offset) ->
                positions.put(name, new int[]{left + offset[0], top + offset[1]}));
        remember();
        // The inserted nodes become the whole selection, with the first as primary; the snapshot
        // was pushed before the insert, so one undo removes the entire paste.
        List<GraphModel.Node> made = model.insert(copied.nodes(), positions);
        chosen.clear();
        chosen.addAll(made);
        selected = made.isEmpty() ? null : made.get(0);
        dirty = true;
        info(I18n("screen.svrquests.graph_pasted", made.size()));
    }

    /** Duplicate the selection in place: a copy offset a step clear of the
     * original. */
    private void duplicate() {
        // Uses the same clipboard text as copy but never touches the system clipboard.
        String text = selectionText();
        GraphClipboard.Copied copied = GraphClipboard.read(text);
        if (copied == null) {
            problem(I18n("screen.svrquests.graph_pick_one"));
            return;
        }
        // Finds the selection's top-left in world units; +32 is two snap steps right and down. The
        // point goes to screen and back through place, so a left edge of 100 lands at 132 and
        // snaps to 128.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        for (GraphModel.Node node : chosen) {
            left = Math.min(left, node.x);
            top = Math.min(top, node.y);
        }
        place(copied, screenX(left + 32), screenY(top + 32));
    }

    private void openTemplates() {
        if (model == null) {
            return;
        }
        // The template screen receives the current selection text, which may be null. A chosen
        // template lands so that a single card would be centred: half a card, scaled to screen
        // pixels, is taken off the canvas centre.
        field_22787.method_1507(new TemplateScreen(this, model.kind, selectionText(),
                copied -> place(copied,
                        canvasW() / 2.0 - NODE_W * zoom / 2,
                        (field_22790 + TOOLBAR_H - HINT_H) / 2.0 - NODE_H * zoom / 2)));
    }

    private void tidy() {
        if (model == null) {
            return;
        }
        // The whole relayout is one undo step, and the view is refit to the new positions
        // afterwards.
        remember();
        model.layout(170, 56, 40);
        dirty = true;
        fit();
    }

    // ---- search ----

    /** Every node the current query lands on, in model order. */
    private List<GraphModel.Node> matches() {
        // Matches a case-insensitive substring of the key or the title against the trimmed query;
        // a blank query yields an empty list. Both draw passes call it every frame, so each call
        // scans every node.
        List<GraphModel.Node> found = new ArrayList<>();
        String wanted = query.trim().toLowerCase(Locale.ROOT);
        if (model == null || wanted.isEmpty()) {
            return found;
        }
        for (GraphModel.Node node : model.nodes()) {
            if (node.name.toLowerCase(Locale.ROOT).contains(wanted)
                    || node.title().toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(node);
            }
        }
        return found;
    }

    /** Step to the next hit, select it and centre the view on it. */
    private void nextMatch() {
        List<GraphModel.Node> found = matches();
        if (found.isEmpty()) {
            if (query.isBlank()) {
                info("");
            } else {
                problem(I18n("screen.svrquests.graph_no_match"));
            }
            return;
        }
        // Wraps with modulo: with 3 hits, index 2 moves to 0, and after a query edit index −1
        // moves to 0. If hits were removed, the modulo also brings a large index back into range.
        matchIndex = (matchIndex + 1) % found.size();
        GraphModel.Node node = found.get(matchIndex);
        select(node);
        centreOn(node);
        info("");
    }

    /** A node is faded when the chapter filter is on and it is not ours. */
    private boolean faded(GraphModel.Node node) {
        // An empty filter fades nothing. Every caller runs only with a model present, which this
        // lookup needs.
        return !chapterFilter.isEmpty() && !chapterFilter.equals(model.chapterOf(node));
    }

    private static int chapterColour(String chapter) {
        // floorMod keeps the index in 0..7 even for a negative hash, so −3 gives 5. The palette
        // entries carry no alpha byte, and callers OR one in.
        return CHAPTER_COLOURS[Math.floorMod(chapter.hashCode(), CHAPTER_COLOURS.length)];
    }

    // ---- rendering ----

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Paint order sets the layering: backdrop and grid, then chapter frames, links, cards,
        // ports, and the drag line and box; the toolbar strip goes last so anything panned under
        // it is covered.
        context.method_25294(0, 0, field_22789, field_22790, 0xF00A0806);
        drawGrid(context);

        if (model != null) {
            context.method_44379(0, TOOLBAR_H, canvasW(), field_22790 - HINT_H);
            List<GraphModel.Node> nodes = model.nodes();

            if (model.kind == GraphModel.Kind.QUEST) {
                drawChapterFrames(context, nodes);
            }
            // Links are drawn before the cards, so cards hide any segment crossing them; a link
            // key with no node gives a null target, which is drawn as a broken stub.
            for (GraphModel.Node node : nodes) {
                for (String link : node.links) {
                    drawLink(context, node, model.node(link));
                }
            }
            List<GraphModel.Node> found = matches();
            class_4587 matrices = context.method_51448();
            // Cards are drawn in world coordinates under a pushed translate and scale matching
            // screen = pan + world × zoom; after the pop, ports and overlays go back to screenX
            // and screenY.
            matrices.method_22903();
            matrices.method_46416(panX, panY, 0);
            matrices.method_22905(zoom, zoom, 1);
            for (GraphModel.Node node : nodes) {
                drawNode(context, node, found.contains(node));
            }
            matrices.method_22909();
            drawPorts(context, nodes);

            if (linkFrom != null) {
                // The drag line starts at the source port, on the card's right edge at mid-height.
                float x1 = screenX(linkFrom.x + NODE_W);
                float y1 = screenY(linkFrom.y + NODE_H / 2.0);
                line(context, x1, y1, (float) dragX, (float) dragY, TITLE);
            }
            if (boxing) {
                // Corners are normalised so that a box dragged up or to the left still draws.
                int x1 = (int) Math.min(boxX, dragX);
                int y1 = (int) Math.min(boxY, dragY);
                int x2 = (int) Math.max(boxX, dragX);
                int y2 = (int) Math.max(boxY, dragY);
                context.method_25294(x1, y1, x2, y2, 0x22E7C87A);
                outline(context, x1, y1, x2, y2, 0x99E7C87A);
            }
            context.method_44380();
        }

        if (panelShown()) {
            drawPanel(context);
        }

        // chrome
        context.method_25294(0, 0, field_22789, TOOLBAR_H, TOOLBAR);
        context.method_25294(0, TOOLBAR_H, field_22789, TOOLBAR_H + 1, BORDER);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // After super has drawn the widgets, this adds the title, the match counter and the
        // footer.
        super.method_25394(context, mouseX, mouseY, delta);

        // toolbar label
        String title = "quest".equals(kind) ? "quests" : id;
        if (dirty) {
            title += " *"; // unsaved work
        }
        context.method_27535(field_22793, class_2561.method_43470(title), TOOLBAR_W + 8, 9, TITLE);

        if (!query.isBlank()) {
            List<GraphModel.Node> found = matches();
            // Before the first Enter, matchIndex is −1 and the counter shows 1, as in "1/17"; with
            // no hits it shows "0" in the error colour.
            String count = found.isEmpty() ? "0" : (Math.max(0, matchIndex) + 1) + "/" + found.size();
            context.method_27535(field_22793, class_2561.method_43470(count), 118, 33,
                    found.isEmpty() ? LINK_BROKEN : MATCH);
        }
        // Hint or status line under the canvas.
        class_2561 footer = status.isEmpty()
                ? class_2561.method_43471("screen.svrquests.graph_hint") : class_2561.method_43470(status);
        // The footer spans only the canvas width, leaving the inspector column free, and its text
        // is cut to 16 px less than that.
        context.method_25294(0, field_22790 - HINT_H, canvasW(), field_22790, 0xFF0D0A06);
        context.method_25294(0, field_22790 - HINT_H, canvasW(), field_22790 - HINT_H + 1, BORDER);
        context.method_27535(field_22793, class_2561.method_43470(
                        field_22793.method_27523(footer.getString(), canvasW() - 16)),
                8, field_22790 - 13,
                status.isEmpty() ? DIM : (statusBad ? LINK_BROKEN : BODY));
    }

    /** The canvas is the screen minus the inspector column, when it fits. */
    private int canvasW() {
        // A width of 800 gives a 612-wide canvas beside the panel, while 563 gives all 563 and no
        // panel.
        return field_22789 < 564 ? field_22789 : field_22789 - PANEL_W;
    }

    /**
     * True exactly when canvasW has subtracted the panel, that is when the screen is at least 564
     * wide.
     */
    private boolean panelShown() {
        return canvasW() < field_22789;
    }

    /**
     * Columns run from the first 32-unit line at or left of the screen edge up to the canvas edge;
     * rows run from the one at the toolbar down to the hint line.
     */
    private void drawGrid(class_332 context) {
        int areaRight = canvasW();
        float step = 32.0f * zoom;
        // Below 6 px spacing the grid is skipped, which happens at any zoom under 0.1875 (at the
        // minimum, 32 × 0.15 = 4.8).
        if (step < 6) {
            return;
        }
        // floor keeps the first line at or left of x 0 even when the world coordinates there are
        // negative.
        int startX = (int) Math.floor(worldX(0) / 32.0);
        int i = startX;
        while (true) {
            int sx = Math.round(screenX(i * 32.0));
            if (sx >= areaRight) {
                break;
            }
            // In Java −5 % 5 is 0, so major lines stay every fifth line on the negative side too.
            context.method_25294(sx, TOOLBAR_H, sx + 1, field_22790 - HINT_H,
                    i % 5 == 0 ? GRID_MAJOR : GRID);
            i++;
        }
        int startY = (int) Math.floor(worldY(TOOLBAR_H) / 32.0);
        int j = startY;
        while (true) {
            int sy = Math.round(screenY(j * 32.0));
            if (sy >= field_22790 - HINT_H) {
                break;
            }
            if (sy > TOOLBAR_H) {
                context.method_25294(0, sy, areaRight, sy + 1, j % 5 == 0 ? GRID_MAJOR : GRID);
            }
            j++;
        }
    }

    /** Each quest chapter gets a named, faintly tinted frame around its nodes. */
    private void drawChapterFrames(class_332 context, List<GraphModel.Node> nodes) {
        // The first pass grows a world-space box per chapter from its cards, in first-seen order.
        // The second pass draws each box padded by 10 world units, with 12 more screen pixels on
        // top for the label.
        Map<String, int[]> bounds = new LinkedHashMap<>();
        for (GraphModel.Node node : nodes) {
            int[] box = bounds.computeIfAbsent(model.chapterOf(node),
                    k -> new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE});
            box[0] = Math.min(box[0], node.x);
            box[1] = Math.min(box[1], node.y);
            box[2] = Math.max(box[2], node.x + NODE_W);
            box[3] = Math.max(box[3], node.y + NODE_H);
        }
        List<int[]> labels = new ArrayList<>();
        for (Map.Entry<String, int[]> entry : bounds.entrySet()) {
            int[] box = entry.getValue();
            int colour = chapterColour(entry.getKey());
            boolean dim = !chapterFilter.isEmpty() && !chapterFilter.equals(entry.getKey());
            int x1 = Math.round(screenX(box[0] - 10));
            int y1 = Math.round(screenY(box[1] - 10)) - 12;  // room for the label
            int x2 = Math.round(screenX(box[2] + 10));
            int y2 = Math.round(screenY(box[3] + 10));
            // Alpha is shifted into the top byte and ORed with the palette colour: 0x16, about 9%,
            // for the fill, and 0x08 when the chapter is filtered out.
            context.method_25294(x1, y1, x2, y2, (dim ? 0x08 : 0x16) << 24 | colour);
            outline(context, x1, y1, x2, y2, (dim ? 0x30 : 0x80) << 24 | colour);
            // The label stays at least 4 px from the left screen edge and below the toolbar, so it
            // remains visible when the frame is scrolled partly off.
            int lx = Math.max(x1 + 4, 4);
            int ly = Math.max(y1 + 3, TOOLBAR_H + 3); // under the toolbar, never behind it
            // two frames can start at nearly the same spot: step this label
            // down below any label already drawn there.
            for (int[] taken : labels) {
                // Within 60 px across and 10 px down counts as the same spot, and the label then
                // moves 10 px under the earlier one.
                if (Math.abs(taken[0] - lx) < 60 && Math.abs(taken[1] - ly) < 10) {
                    ly = taken[1] + 10;
                }
            }
            // A label is drawn only if it still fits inside its frame with 8 px to spare, and its
            // text is trimmed to the frame's width.
            if (lx < x2 - 8 && ly < y2 - 8) {
                labels.add(new int[]{lx, ly});
                context.method_51439(field_22793,
                        class_2561.method_43470(field_22793.method_27523(shortId(entry.getKey()),
                                Math.max(0, x2 - lx - 4))),
                        lx, ly, (dim ? 0x60 : 0xFF) << 24 | colour, false);
            }
        }
    }

    /**
     * Four one-pixel strips lie on the inside of the rectangle, so the outline never reaches past
     * x2 or y2.
     */
    private static void outline(class_332 context, int x1, int y1, int x2, int y2, int colour) {
        context.method_25294(x1, y1, x2, y1 + 1, colour);
        context.method_25294(x1, y2 - 1, x2, y2, colour);
        context.method_25294(x1, y1, x1 + 1, y2, colour);
        context.method_25294(x2 - 1, y1, x2, y2, colour);
    }

    private void drawLink(class_332 context, GraphModel.Node from, GraphModel.Node to) {
        // Links leave from the source port and enter the target's left edge, both at mid-height.
        int x1 = Math.round(screenX(from.x + NODE_W));
        int y1 = Math.round(screenY(from.y + NODE_H / 2.0));
        if (to == null) {
            // broken link: a short stem ending in a bar, pointing nowhere
            context.method_25294(x1, y1, x1 + 14, y1 + 1, LINK_BROKEN);
            context.method_25294(x1 + 12, y1 - 3, x1 + 14, y1 + 4, LINK_BROKEN);
            return;
        }
        // A link touching any selected node is drawn bright and 2 px thick.
        boolean lit = chosen.contains(from) || chosen.contains(to);
        // a link is dimmed only when both of its ends are faded
        int colour = lit ? TITLE
                : (faded(from) && faded(to) ? LINK_DIM : LINK);
        int thick = lit ? 2 : 1;
        int x2 = Math.round(screenX(to.x));
        int y2 = Math.round(screenY(to.y + NODE_H / 2.0));
        int mid = (x1 + x2) / 2;
        // The elbow offset scales with zoom but never drops under 4 px: it is 10 at 100% and 4 at
        // 15%.
        int step = Math.max(4, Math.round(10.0f * zoom));
        // At zoom 1, with the source edge at 232 and the target edge at 240, 240 < 252, so the
        // link takes the detour 40 px below the lower of its two ends.
        if (x2 < x1 + 2 * step) {
            // target sits behind the source: step around below instead of
            // running the line backwards through its own node.
            int below = Math.max(y1, y2) + Math.round(40.0f * zoom);
            hLine(context, x1, x1 + step, y1, colour, thick);
            vLine(context, x1 + step, y1, below, colour, thick);
            hLine(context, x2 - step, x1 + step, below, colour, thick);
            vLine(context, x2 - step, y2, below, colour, thick);
            hLine(context, x2 - step, x2, y2, colour, thick);
        } else {
            hLine(context, x1, mid, y1, colour, thick);
            vLine(context, mid, y1, y2, colour, thick);
            hLine(context, mid, x2, y2, colour, thick);
        }
        // arrowhead into the target, built from rectangles
        context.method_25294(x2 - 5, y2 - 3, x2 - 3, y2 + 4, colour);
        context.method_25294(x2 - 3, y2 - 2, x2 - 1, y2 + 3, colour);
        context.method_25294(x2 - 1, y2 - 1, x2, y2 + 2, colour);
    }

    /**
     * The rectangle spans min to max plus thick − 1 extra pixels, so a 2 px line also fills the
     * corner where it meets a vLine.
     */
    private static void hLine(class_332 context, int x1, int x2, int y, int colour, int thick) {
        context.method_25294(Math.min(x1, x2), y, Math.max(x1, x2) + thick - 1, y + thick, colour);
    }

    /**
     * Same extension as hLine, along y.
     */
    private static void vLine(class_332 context, int x, int y1, int y2, int colour, int thick) {
        context.method_25294(x, Math.min(y1, y2), x + thick, Math.max(y1, y2) + thick - 1, colour);
    }

    /** A dotted free line between two screen points, for the link being dragged. */
    private static void line(class_332 context, float x1, float y1, float x2, float y2, int colour) {
        // Dots fall every 2 px along the longer axis: (0,0) to (10,4) gives 6 dots at t = 0, 0.2 …
        // 1, and a zero-length line gives one dot.
        int steps = (int) Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        for (int i = 0; i <= steps; i += 2) {
            float t = steps == 0 ? 0.0f : (float) i / steps;
            int x = Math.round(x1 + (x2 - x1) * t);
            int y = Math.round(y1 + (y2 - y1) * t);
            context.method_25294(x, y, x + 2, y + 2, colour);
        }
    }

    private void drawPorts(class_332 context, List<GraphModel.Node> nodes) {
        // Ports are drawn in screen space after the cards, so they sit on top of each card's right
        // edge, at the same point links leave from.
        int r = portRadius();
        for (GraphModel.Node node : nodes) {
            int cx = Math.round(screenX(node.x + NODE_W));
            int cy = Math.round(screenY(node.y + NODE_H / 2.0));
            // Ports lying well outside the canvas are skipped.
            if (cx < -r || cx > canvasW() + r || cy < TOOLBAR_H - r || cy > field_22790 + r) {
                continue;
            }
            // the rim lights up while linking from it or while selected
            int rim = node == linkFrom || chosen.contains(node)
                    ? BORDER_SELECTED : BORDER;
            context.method_25294(cx - r, cy - r, cx + r, cy + r, 0xFF0A0806);
            outline(context, cx - r, cy - r, cx + r, cy + r, rim);
            context.method_25294(cx - 1, cy - 1, cx + 1, cy + 1, rim);
        }
    }

    /**
     * 4 px at 100% and 8 at 200%, never below 3: zoom 0.5 gives 2, which is raised to 3. portAt
     * adds 2 px of reach on top.
     */
    private int portRadius() {
        return Math.max(3, Math.round(4 * zoom));
    }

    /** Draw one node card in world coordinates (the matrices carry pan and zoom). */
    private void drawNode(class_332 context, GraphModel.Node node, boolean match) {
        int x = node.x;
        int y = node.y;
        float sx = screenX(x);
        float sy = screenY(y);

        // Cull what is off screen
        if (sx > canvasW() || sy > field_22790
                || sx + NODE_W * zoom < 0 || sy + NODE_H * zoom < TOOLBAR_H) {
            return;
        }

        boolean grouped = chosen.contains(node);
        // Selection colours win over the start fill; the primary node gets the bright border and
        // the other chosen nodes a mid gold.
        int fill = grouped ? NODE_SELECTED : (node.start ? NODE_START : NODE);
        context.method_25294(x, y, x + NODE_W, y + NODE_H, fill);
        int edge = node == selected ? BORDER_SELECTED
                : (grouped ? 0xFFB89A55 : BORDER);
        outline(context, x, y, x + NODE_W, y + NODE_H, edge);
        // Start nodes get a 3 px bar down their left side.
        if (node.start) {
            context.method_25294(x, y, x + 3, y + NODE_H, TITLE);
        }
        // Quest cards carry a 2 px strip in their chapter colour across the top.
        if (model.kind == GraphModel.Kind.QUEST) {
            context.method_25294(x + 3, y + 1, x + NODE_W - 1, y + 3,
                    0xFF000000 | chapterColour(model.chapterOf(node)));
        }

        if (match) {
            // search hit: an outer ring
            outline(context, x - 2, y - 2, x + NODE_W + 2, y + NODE_H + 2, MATCH);
        }

        if (zoom < 0.35f) {
            // zoomed out, words are a smear: the cards stay plain rectangles
            shade(context, node, x, y);
            return;
        }
        // Simple mode shows title and preview; advanced mode shows the key plus link and choice
        // counts, with the title on the third line. Each text is trimmed to 120 world px, inside
        // the 132-wide card with its 6 px inset.
        String heading = advanced ? node.name : node.title();
        context.method_27535(field_22793, class_2561.method_43470(field_22793.method_27523(heading, 120)),
                x + 6, y + 5, TITLE);
        String sub = advanced
                ? node.links.size() + " link" + (node.links.size() == 1 ? "" : "s")
                        + (node.choiceCount() > 0 ? ", " + node.choiceCount() + " choices" : "")
                : node.preview();
        context.method_27535(field_22793, class_2561.method_43470(field_22793.method_27523(sub, 120)),
                x + 6, y + 17, BODY);
        // In simple mode a node with choices shows their count followed by a triangle.
        if (!advanced && node.choiceCount() > 0) {
            context.method_27535(field_22793, class_2561.method_43470(node.choiceCount() + " \u25b8"),
                    x + 6, y + 28, DIM);
        } else if (advanced) {
            context.method_27535(field_22793, class_2561.method_43470(field_22793.method_27523(node.title(), 120)),
                    x + 6, y + 28, DIM);
        }

        // The haze goes on after the text so that it covers it.
        shade(context, node, x, y);
    }

    /** Haze a filtered-out chapter, last so it lands over everything. */
    private void shade(class_332 context, GraphModel.Node node, int x, int y) {
        if (faded(node)) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(0, 0, 50); // over the card's text
            context.method_25294(x, y, x + NODE_W, y + NODE_H, FADED);
            context.method_51448().method_22909();
        }
    }

    // ---- the inspector panel ----

    private void drawPanel(class_332 context) {
        // The panel occupies the rightmost PANEL_W pixels from the toolbar down.
        int x = field_22789 - PANEL_W;
        context.method_25294(x, TOOLBAR_H, field_22789, field_22790, PANEL_BG);
        context.method_25294(x, TOOLBAR_H, x + 1, field_22790, BORDER);
        int px = x + 8;
        int y = TOOLBAR_H + 8;
        int w = PANEL_W - 16;

        // With nothing selected, only the wrapped hint is shown.
        if (selected == null) {
            for (class_5481 line : field_22793.method_1728(
                    class_2561.method_43471("screen.svrquests.graph_nothing_selected"), w)) {
                context.method_51430(field_22793, line, px, y, DIM, false);
                y += 10;
            }
            return;
        }
        // The count line appears only for a group of more than one.
        if (chosen.size() > 1) {
            context.method_51439(field_22793,
                    class_2561.method_43469("screen.svrquests.graph_selected_many", chosen.size()),
                    px, y, MATCH, false);
            y += 12;
        }

        context.method_27535(field_22793, class_2561.method_43470(
                field_22793.method_27523(selected.title(), w)), px, y, TITLE);
        y += 11;
        context.method_51439(field_22793, class_2561.method_43470(field_22793.method_27523(selected.name, w)),
                px, y, DIM, false);
        y += 12;
        if (model.kind == GraphModel.Kind.QUEST) {
            String chapter = model.chapterOf(selected);
            context.method_25294(px, y + 2, px + 6, y + 8, 0xFF000000 | chapterColour(chapter));
            context.method_51439(field_22793, class_2561.method_43470(
                    field_22793.method_27523(shortId(chapter), w - 10)), px + 10, y + 1, BODY, false);
            y += 11;
        }
        context.method_25294(px, y, px + w, y + 1, BORDER);
        y += 6;

        // The incoming count scans every other node's links for the selected key, so a link from a
        // node to itself is not counted.
        int pointingHere = 0;
        for (GraphModel.Node other : model.nodes()) {
            if (other != selected && other.links.contains(selected.name)) {
                pointingHere++;
            }
        }
        y = row(context, px, y, w, class_2561.method_43471("screen.svrquests.graph_links_out"),
                String.valueOf(selected.links.size()));
        y = row(context, px, y, w, class_2561.method_43471("screen.svrquests.graph_links_in"),
                String.valueOf(pointingHere));
        // Start nodes are reached by being the start, so they get no warning.
        if (pointingHere == 0 && !selected.start) {
            // an orphan is a node no one can reach: almost always a mistake
            for (class_5481 line : field_22793.method_1728(
                    class_2561.method_43471("screen.svrquests.graph_orphan"), w)) {
                context.method_51430(field_22793, line, px, y, LINK_BROKEN, false);
                y += 10;
            }
        }

        y += 4;
        // Summary rows come from the node's JSON, and each key is looked up as
        // "screen.svrquests.field.<key>".
        for (NodeSummary.Row summary : NodeSummary.of(selected.json,
                model.kind == GraphModel.Kind.QUEST)) {
            y = row(context, px, y, w,
                    class_2561.method_43471("screen.svrquests.field." + summary.key()), summary.value());
            // Stops once y passes height − 56, staying clear of the select buttons at height − 44
            // and the hint at height − 14.
            if (y > field_22790 - 56) {
                // the panel has no scroll: an honest cut beats a clip
                context.method_51439(field_22793, class_2561.method_43470("..."), px, y, DIM, false);
                break;
            }
        }
        context.method_51439(field_22793,
                class_2561.method_43471("screen.svrquests.graph_open_hint"),
                px, field_22790 - 14, DIM, false);
    }

    /**
     * Draws the label on the left in BODY and the value right-aligned in DIM, trimmed to whatever
     * remains after the label and a 6 px gap; returns the next row's y, 10 px lower.
     */
    private int row(class_332 context, int x, int y, int w, class_2561 label, String value) {
        context.method_51439(field_22793, label, x, y, BODY, false);
        String shown = field_22793.method_27523(value,
                w - field_22793.method_27525(label) - 6);
        context.method_51439(field_22793, class_2561.method_43470(shown),
                x + w - field_22793.method_1727(shown), y, DIM, false);
        return y + 10;
    }

    // ---- input ----

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the press first, and only unclaimed presses reach the canvas. After that the
        // order is: release search focus, reject presses outside the canvas band, swallow the
        // inspector, pan on the middle button, then port, card, box and empty-canvas pan.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        // clicking the canvas takes the keys back from the search field
        if (search != null && search.method_25370()) {
            search.method_25365(false);
            method_25395(null);
        }
        // Returning false here leaves presses on the toolbar band or the hint line unhandled.
        if (mouseY < TOOLBAR_H || mouseY >= this.field_22790 - HINT_H || model == null) {
            return false;
        }
        // Presses on the inspector are consumed so that they neither pan nor clear the selection.
        if (panelShown() && mouseX >= canvasW()) {
            return true;
        }
        if (button == 2) {
            startPan(mouseX, mouseY);
            return true;
        }

        // a port grabs a link first: it lives on the node's right edge
        GraphModel.Node port = portAt(mouseX, mouseY);
        // Ports straddle the card's edge, so checking them first keeps a press there from becoming
        // a node drag.
        if (port != null && button == 0) {
            linkFrom = port;
            dragX = mouseX;
            dragY = mouseY;
            return true;
        }

        GraphModel.Node hit = nodeAt(mouseX, mouseY);
        if (hit != null) {
            // A right-click selects the node and opens its editor at once.
            if (button == 1) {
                select(hit);
                edit(hit);
                return true;
            }
            // Other buttons on a card are consumed without effect.
            if (button != 0) {
                return true;
            }
            // A double-click is the same card within 300 ms without shift; lastClicked is cleared
            // so that a third press starts a new pair.
            long now = class_156.method_658();
            if (hit == lastClicked && now - lastClickAt < 300
                    && !class_437.method_25442()) {
                lastClicked = null;
                select(hit);
                edit(hit);
                return true;
            }
            lastClicked = hit;
            lastClickAt = now;
            if (class_437.method_25442()) {
                // shift-click grows or shrinks the selection, moving nothing
                if (!chosen.remove(hit)) {
                    chosen.add(hit);
                    selected = hit;
                } else if (hit == selected) {
                    selected = chosen.isEmpty() ? null : chosen.iterator().next();
                }
                return true;
            }
            // A press on an unselected card replaces the selection; a press on a selected card
            // keeps the group and makes that card primary.
            if (!chosen.contains(hit)) {
                select(hit);
            } else {
                selected = hit; // grabbing a selected node keeps the group
            }
            // the whole selection travels: the start positions are
            // snapshot now, so the drag moves them rigidly
            grabbed.clear();
            for (GraphModel.Node node : chosen) {
                grabbed.put(node, new int[]{node.x, node.y});
            }
            pressWorldX = worldX(mouseX);
            pressWorldY = worldY(mouseY);
            // The snapshot is taken now but remembered only once the drag passes 4 world units.
            pressSnapshot = model.toJson();
            moved = false;
            return true;
        }

        if (button == 0 && class_437.method_25442()) {
            // rubber band: shift-drag on empty canvas
            this.boxing = true;
            this.boxX = mouseX;
            this.boxY = mouseY;
            this.dragX = mouseX;
            this.dragY = mouseY;
            return true;
        }
        // A plain left press on empty canvas clears the selection and pans; other buttons there
        // are consumed with no effect.
        if (button == 0) {
            select(null);
            startPan(mouseX, mouseY);
        }
        return true;
    }

    /**
     * Storing mouse minus pan lets the drag set pan = mouse − offset, which keeps the grabbed
     * world point under the cursor.
     */
    private void startPan(double mouseX, double mouseY) {
        this.panning = true;
        this.grabPanX = (float) (mouseX - panX);
        this.grabPanY = (float) (mouseY - panY);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button,
                                double deltaX, double deltaY) {
        // Drag handling follows the press priority: link line, then box, then moving nodes, then
        // panning; anything else goes to super.
        if (linkFrom != null) {
            dragX = mouseX;
            dragY = mouseY;
            return true;
        }
        if (boxing) {
            dragX = mouseX;
            dragY = mouseY;
            return true;
        }
        if (!grabbed.isEmpty()) {
            // The delta is in world units from the press point: at zoom 0.5, a 20 px mouse move is
            // 40 world units.
            double dx = worldX(mouseX) - pressWorldX;
            double dy = worldY(mouseY) - pressWorldY;
            // Up to 4 world units in each axis still counts as a click: no snapshot, no move and
            // no dirty flag.
            if (!moved && Math.abs(dx) < 4 && Math.abs(dy) < 4) {
                return true; // a click does not dirty the graph
            }
            if (!moved) {
                remember(pressSnapshot); // once per drag
                moved = true;
            }
            for (Map.Entry<GraphModel.Node, int[]> entry : grabbed.entrySet()) {
                // Each node goes to its own press-time position plus the delta and is then
                // snapped, so the group moves in 16-unit steps and cards that were off the grid
                // land on it.
                entry.getKey().x = snap(entry.getValue()[0] + dx);
                entry.getKey().y = snap(entry.getValue()[1] + dy);
            }
            dirty = true;
            return true;
        }
        if (panning) {
            panX = (float) (mouseX - grabPanX);
            panY = (float) (mouseY - grabPanY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Releasing on another card toggles a link between the two; releasing on empty space or on
        // the source drops the drag with no change.
        if (linkFrom != null) {
            GraphModel.Node target = nodeAt(mouseX, mouseY);
            if (target != null && target != linkFrom) {
                // The snapshot is taken before the toggle and remembered only if something
                // changed; a null result gives the link-loop message and no undo step, true means
                // a link was added and false that one was removed.
                String snapshot = model.toJson();
                Boolean made = model.toggleLink(linkFrom, target);
                if (made == null) {
                    problem(I18n("screen.svrquests.graph_link_loop"));
                } else {
                    remember(snapshot);
                    dirty = true;
                    info(I18n(made ? "screen.svrquests.graph_linked"
                            : "screen.svrquests.graph_unlinked", linkFrom.title(), target.title()));
                }
            }
            linkFrom = null;
        }
        if (boxing) {
            // everything the rubber band touches joins the selection
            double bx1 = worldX(Math.min(boxX, mouseX));
            double by1 = worldY(Math.min(boxY, mouseY));
            double bx2 = worldX(Math.max(boxX, mouseX));
            double by2 = worldY(Math.max(boxY, mouseY));
            for (GraphModel.Node node : model.nodes()) {
                if (node.x + NODE_W >= bx1 && node.x <= bx2
                        && node.y + NODE_H >= by1 && node.y <= by2) {
                    chosen.add(node);
                    if (selected == null) {
                        selected = node;
                    }
                }
            }
            boxing = false;
        }
        // Every release ends any node drag and pan, whatever the button.
        grabbed.clear();
        pressSnapshot = null;
        panning = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Vertical scrolling over the canvas zooms by a factor of 1.12 about the cursor; anywhere
        // else it goes to super.
        if (mouseY > TOOLBAR_H && mouseX < canvasW() && vertical != 0) {
            zoomAround(vertical > 0 ? zoom * 1.12f : zoom / 1.12f, mouseX, mouseY);
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // a focused search field owns the keys before the canvas does:
        // Enter steps to the next hit, Escape lets go
        if (search != null && search.method_25370()) {
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                nextMatch();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                search.method_25365(false);
                method_25395(null);
                return true;
            }
            // All other keys go to super, so typing reaches the field.
            return super.method_25404(keyCode, scanCode, modifiers);
        }
        boolean ctrl = class_437.method_25441();
        // key actions land where the cursor is
        double mouseX = this.field_22787.field_1729.method_1603()
                * this.field_22789 / this.field_22787.method_22683().method_4480();
        double mouseY = this.field_22787.field_1729.method_1604()
                * this.field_22790 / this.field_22787.method_22683().method_4507();
        // With Ctrl held the letter keys run editing commands: Ctrl+Shift+Z and Ctrl+Y both redo,
        // Ctrl+Shift+A clears the selection, and Ctrl+F focuses the search field. Unlisted keys go
        // to super.
        if (ctrl) {
            switch (keyCode) {
                case GLFW.GLFW_KEY_S -> save();
                case GLFW.GLFW_KEY_Z -> {
                    if (class_437.method_25442()) { redo(); } else { undo(); }
                }
                case GLFW.GLFW_KEY_Y -> redo();
                case GLFW.GLFW_KEY_C -> copy();
                case GLFW.GLFW_KEY_X -> cut();
                case GLFW.GLFW_KEY_V -> paste(mouseX, mouseY);
                case GLFW.GLFW_KEY_D -> duplicate();
                // selection: select-all, select-none
                case GLFW.GLFW_KEY_A -> {
                    if (class_437.method_25442()) { select(null); } else { selectAll(); }
                }
                case GLFW.GLFW_KEY_F -> {
                    this.method_25395(search);
                    search.method_25365(true);
                }
                default -> {
                    return super.method_25404(keyCode, scanCode, modifiers);
                }
            }
            return true;
        }
        // Plain keys: Home fits the view, Enter edits the primary node, Insert adds, Delete
        // removes, and +, = and − zoom by 1.25 about the cursor.
        switch (keyCode) {
            case GLFW.GLFW_KEY_HOME -> fit();
            case GLFW.GLFW_KEY_KP_ENTER, GLFW.GLFW_KEY_ENTER -> {
                if (selected != null) {
                    edit(selected);
                }
            }
            case GLFW.GLFW_KEY_INSERT -> addNode();
            case GLFW.GLFW_KEY_DELETE -> deleteNodes();
            case GLFW.GLFW_KEY_KP_ADD, GLFW.GLFW_KEY_EQUAL ->
                    zoomAround(zoom * 1.25f, mouseX, mouseY);
            case GLFW.GLFW_KEY_KP_SUBTRACT, GLFW.GLFW_KEY_MINUS ->
                    zoomAround(zoom / 1.25f, mouseX, mouseY);
            // The widgets are rebuilt so that the mode toggle shows the new state.
            case GLFW.GLFW_KEY_TAB -> {
                advanced = !advanced;
                this.method_41843();
            }
            // The arrows nudge the selection
            case GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN ->
                    nudge(keyCode);
            default -> {
                return super.method_25404(keyCode, scanCode, modifiers);
            }
        }
        return true;
    }

    /** Arrow-move everything selected by one 16 px snap step. */
    private void nudge(int keyCode) {
        if (model == null || chosen.isEmpty()) {
            return;
        }
        // Each press is its own undo step. Moves are exactly 16 with no snapping, so cards that
        // are off the grid stay equally off it.
        remember();
        int dx = keyCode == GLFW.GLFW_KEY_LEFT ? -16
                : keyCode == GLFW.GLFW_KEY_RIGHT ? 16 : 0;
        int dy = keyCode == GLFW.GLFW_KEY_UP ? -16
                : keyCode == GLFW.GLFW_KEY_DOWN ? 16 : 0;
        for (GraphModel.Node node : chosen) {
            node.x += dx;
            node.y += dy;
        }
        dirty = true;
    }

    // ---- hit testing ----

    private GraphModel.Node nodeAt(double mouseX, double mouseY) {
        if (model == null) {
            return null;
        }
        double x = worldX(mouseX);
        double y = worldY(mouseY);
        List<GraphModel.Node> nodes = model.nodes();
        // Searches from the end of the list because later cards are drawn on top, so the visible
        // card wins where cards overlap; left and top edges count as inside, right and bottom
        // edges do not.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            GraphModel.Node node = nodes.get(i);
            if (x >= node.x && x < node.x + NODE_W && y >= node.y && y < node.y + NODE_H) {
                return node;
            }
        }
        return null;
    }

    private GraphModel.Node portAt(double mouseX, double mouseY) {
        if (model == null) {
            return null;
        }
        // The hit square reaches portRadius + 2 px around the port in screen pixels: a reach of 6
        // at 100% gives a 13 px square.
        int reach = portRadius() + 2;
        List<GraphModel.Node> nodes = model.nodes();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            GraphModel.Node node = nodes.get(i);
            double px = screenX(node.x + NODE_W);
            double py = screenY(node.y + NODE_H / 2.0);
            if (Math.abs(mouseX - px) <= reach && Math.abs(mouseY - py) <= reach) {
                return node;
            }
        }
        return null;
    }

    // ---- editing ----

    private void edit(GraphModel.Node node) {
        // The snapshot is taken before the editor can change anything, which lets nodeEdited fold
        // the whole editing session into one undo step.
        this.editSnapshot = model.toJson();
        if (model.kind == GraphModel.Kind.QUEST) {
            // Quest nodes always open QuestEditScreen; dialogue nodes open the full editor in
            // advanced mode or when the node does not suit the simple one.
            field_22787.method_1507(new QuestEditScreen(this, node));
        } else {
            field_22787.method_1507(new NodeEditScreen(this, model, node,
                    advanced || !NodeEditScreen.isSimpleEditable(node)));
        }
    }

    /** Callback from a node editor: relink (the choices may have moved), mark
     * dirty, and fold the edit into one undo step. */
    public void nodeEdited(GraphModel.Node node) {
        // Without a pending snapshot, the edit still relinks and marks the graph dirty, but adds
        // no undo step.
        if (editSnapshot != null) {
            remember(editSnapshot);
            editSnapshot = null;
        }
        if (model != null) {
            model.relink(node);
        }
        dirty = true;
    }

    private void save() {
        if (model == null) {
            return;
        }
        // Sends the current JSON; a successful reply shows "saved" and clears dirty, and a failure
        // shows the error and keeps dirty set.
        ClientGraphs.save(kind, id, model.toJson(), reply -> {
            if (reply.ok()) {
                info(I18n("screen.svrquests.graph_saved"));
            } else {
                problem(reply.error());
            }
            this.dirty = !reply.ok();
        });
    }

    private void revert() {
        // The revert goes through ClientGraphs with no local snapshot. On success, the number of
        // removed edits is posted to the player and the screen switches back to parent; both steps
        // need the client and its player to exist.
        ClientGraphs.revert(kind, id, reply -> {
            if (!reply.ok()) {
                problem(reply.error());
            } else {
                // the edits are gone: report what was removed in chat and
                // go back to the parent screen.
                this.dirty = false;
                int removed = reply.count();
                if (field_22787 != null && field_22787.field_1724 != null) {
                    field_22787.field_1724.method_7353(removed == 0
                            ? class_2561.method_43471("screen.svrquests.graph_nothing_to_revert")
                            : class_2561.method_43469("screen.svrquests.graph_reverted", removed),
                            false);
                    field_22787.method_1507(parent);
                }
            }
        });
    }

    @Override
    public void method_25419() {
        // Switches straight to the parent screen.
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false; // editing does not freeze the world
    }
}
