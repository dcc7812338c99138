/*
 * Edits one quest node's JSON through a tabbed form, working on a deep copy (`draft`) so that
 * cancelling leaves the node untouched. Each tab switch, stage change or scroll rebuilds the whole
 * widget set through re-init, which reads `tab`, `stageIndex` and `formScroll`. Single-line fields
 * write to the draft on every keystroke. The multi-line text areas and the raw JSON box are
 * written only by `commitVisibleFields`, so it runs before every rebuild or screen change. `apply`
 * commits, validates a copy with `Quest.fromJson`, folds a bare single stage back into `tasks`,
 * and then copies the draft's keys into the node's own object before telling the parent editor.
 */
package com.garnovel.svrquests.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnovel.svrquests.client.editor.Detected;
import com.garnovel.svrquests.client.editor.FormatBar;
import com.garnovel.svrquests.client.editor.GraphModel;
import com.garnovel.svrquests.editor.IdList;
import com.garnovel.svrquests.editor.Wording;
import com.garnovel.svrquests.net.SvrQuestsNetworking;
import com.garnovel.svrquests.quest.Quest;
import com.garnovel.svrquests.ui.Dial;
import com.garnovel.svrquests.ui.EditorSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_5676;
import net.minecraft.class_7529;
import net.minecraft.class_7919;

/**
 * The quest editor, split into tabs. Text fields are bound to the
 * {@linkplain Wording wording} they edit; the full JSON is editable on the
 * <b>Advanced</b> tab. Task, reward, condition and action lists open a
 * {@link JsonListScreen} for the matching {@link EntryEditScreen.Table}.
 */
@Environment(EnvType.CLIENT)
public final class QuestEditScreen extends class_437 {

    /** The formatting toolbar and its preview panel. */
    private FormatBar formatBar;

    /**
     * Colours are ARGB ints. PANEL fills the backdrop, BORDER draws its top and bottom rules,
     * LABEL draws captions, TITLE_COLOUR draws the node name and BAD draws the error line.
     */
    private static final int PANEL = 0xF01C1710;
    private static final int BORDER = 0xFF6B5A33;
    private static final int LABEL = 0xFFC8BCA0;
    private static final int TITLE_COLOUR = 0xFFE7C87A;
    private static final int BAD = 0xFFB4544A;

    /** The tone for secondary text. */
    private static final int DIM = 0xFF8A7F6A;

    /** The height of one widget row in every tab. */
    private static final int ROW = 20;

    /** Where each tab's first row sits, below the tab strip. */
    private static final int FORM_TOP = 48;

    /** How far the active tab is scrolled, in pixels. */
    private int formScroll;

    /** How tall the active tab's form is, in pixels. */
    private int formHeight;

    /**
     * Receives `nodeEdited` after a successful apply and is shown again whenever this screen
     * closes.
     */
    private final GraphEditorScreen parent;
    /**
     * The node whose `json` object is replaced key by key on apply and is never touched before
     * then.
     */
    private final GraphModel.Node node;
    /**
     * Every widget edits this copy; it is final, so commitVisibleFields and apply refill it in
     * place rather than replacing it.
     */
    private final JsonObject draft;
    /**
     * Survives rebuilds, since init chooses which tab builder to run from it.
     */
    private Tab tab = Tab.BASICS;
    /**
     * The selected stage; stage() clamps it before use, so it may briefly point past the end after
     * a delete.
     */
    private int stageIndex;

    /**
     * Null unless the active tab built them; commitVisibleFields uses null to tell which areas are
     * on screen and need saving.
     */
    private class_7529 descriptionBox;
    private class_7529 requiresBox;
    private class_7529 stageDescriptionBox;
    private class_7529 raw;

    /** The description preview's scroll, moved by the mouse wheel. */
    private int descriptionScroll;

    /** Where each label sits; drawn each frame. */
    private final List<Caption> captions = new ArrayList<>();

    /**
     * Drawn in BAD above the bottom buttons; only its first wrapped line is shown.
     */
    private String error = "";
    /** A status message for the player, drawn in the dim tone. */
    private String notice = "";

    /**
     * Also reached when a picker or list screen returns to this screen, which then re-inits with
     * the same draft.
     */
    public QuestEditScreen(GraphEditorScreen parent, GraphModel.Node node) {
        super(class_2561.method_43471("screen.svrquests.quest_editor"));
        this.parent = parent;
        this.node = node;
        // Deep-copied so edits never reach the node unless apply succeeds.
        this.draft = node.json.deepCopy();
        // Normalises the draft up front, so every tab sees a non-empty `stages` array. For example
        // `{"tasks":[t]}` becomes `{"stages":[{"tasks":[t]}]}`.
        stages();
    }

    /** The {@code stages} array, creating it from a bare {@code tasks} list if needed. */
    private JsonArray stages() {
        // A `stages` value that is missing, not an array or empty is rebuilt as one stage holding
        // the top-level tasks, so the returned array always has at least one entry.
        if (draft.has("stages") && draft.get("stages").isJsonArray()) {
            JsonArray stages = draft.getAsJsonArray("stages");
            if (!stages.isEmpty()) {
                return stages;
            }
        }
        JsonArray stages = new JsonArray();
        JsonObject only = new JsonObject();
        // Moves the existing top-level tasks array into the single stage, or starts it empty; the
        // top-level key is then removed so tasks live in one place only.
        only.add("tasks", draft.has("tasks") && draft.get("tasks").isJsonArray() ? draft.getAsJsonArray("tasks") : new JsonArray());
        stages.add(only);
        draft.remove("tasks");
        draft.add("stages", stages);
        return stages;
    }

    /**
     * The selected stage object, read live from the draft.
     */
    private JsonObject stage() {
        JsonArray stages = stages();
        // Clamps the index into 0..size-1; stages() never returns an empty array, so the upper
        // bound is at least 0. For example, index 3 with two stages becomes 1.
        stageIndex = Math.max(0, Math.min(stageIndex, stages.size() - 1));
        return stages.get(stageIndex).getAsJsonObject();
    }

    /** A JSON array under {@code key}, created empty if absent. */
    private JsonArray arrayOf(JsonObject owner, String key) {
        // A non-array value under the key is overwritten with an empty array too. The live array
        // is returned, so list screens handed it edit the draft directly.
        if (!owner.has(key) || !owner.get(key).isJsonArray()) {
            owner.add(key, new JsonArray());
        }
        return owner.getAsJsonArray(key);
    }

    @Override
    protected void method_25426() {
        // Runs on every rebuild; the toolbar is recreated and its widgets are added before
        // everything else.
        formatBar = new FormatBar(this, this.field_22789 - FormatBar.WIDTH - 8, 3);
        formatBar.widgets().forEach(this::method_37063);
        // Captions and text-area references from the previous layout are dropped; only the active
        // tab's builder sets them again.
        captions.clear();
        descriptionBox = null;
        requiresBox = null;
        stageDescriptionBox = null;
        raw = null;
        // Width is capped at 420. For example, a 300-pixel-wide screen gives a form 268 wide.
        int left = 16, width = Math.min(420, this.field_22789 - 32);

        // The page tabs lay out left to right, each as wide as its name.
        int tx = left;
        // Each tab button is its translated name's width plus 10, with a 2-pixel gap before the
        // next.
        for (Tab each : Tab.values()) {
            class_2561 name = class_2561.method_43471("screen.svrquests.tab." + each.name().toLowerCase());
            int tw = this.field_22793.method_27525(name) + 10;
            method_37063(class_4185.method_46430(name, b -> {
                // Text areas write to the draft only when committed, so their text is saved before
                // the rebuild would throw the widgets away; raw JSON that does not parse keeps the
                // Advanced tab open with the error shown.
                if (!commitVisibleFields()) {
                    return;
                }
                tab = each;
                formScroll = 0;
                method_41843();
            }).method_46434(tx, 20, tw, 18).method_46431());
            tx += tw + 2;
        }

        // Lay out the active tab's rows, shifted by the scroll.
        int chrome = this.method_25396().size();
        // Rows start above FORM_TOP by the scroll. With formScroll 30 the first row sits at 18 and
        // is hidden by the check below.
        int y = FORM_TOP - formScroll;
        switch (tab) {
            case BASICS -> basics(left, y, width);
            case DESCRIPTION -> descriptionTab(left, y);
            case STAGES -> stagesTab(left, y, width);
            // Objectives edit the tasks of the currently selected stage only.
            case OBJECTIVES -> listTab(left, y, width, arrayOf(stage(), "tasks"), EntryEditScreen.Table.TASK, "screen.svrquests.tab.objectives");
            case CONDITIONS -> conditions(left, y, width);
            case REWARDS -> listTab(left, y, width, arrayOf(draft, "rewards"), EntryEditScreen.Table.REWARD, "screen.svrquests.tab.rewards");
            case FAILURE -> failureTab(left, y, width);
            case ADVANCED -> {
                // The raw JSON box fills the space down to 56 above the bottom, and is never
                // shorter than 60.
                raw = new class_7529(this.field_22793, left, y, width, Math.max(60, this.field_22790 - y - 56),
                        class_2561.method_43471("screen.svrquests.node_raw"), class_2561.method_43470(""));
                raw.method_44400(GraphModel.pretty(draft));
                method_37063(raw);
            }
            default -> {}
        }
        // Bottom buttons sit 26 above the screen's foot; the form area ends 6 above them.
        int bottom = this.field_22790 - 26;
        int floor = bottom - 6;
        // Starts at the unscrolled form top, so a tab with no widgets measures a height of 0.
        int lowest = FORM_TOP - formScroll;
        // A snapshot of the children, taken after the tab builder has added its widgets.
        List<class_364> all = List.copyOf(this.method_25396());
        for (int i = chrome; i < all.size(); i++) {
            if (all.get(i) instanceof class_339 widget) {
                lowest = Math.max(lowest, widget.method_46427() + widget.method_25364());
                // Widgets scrolled out of the form area are hidden and inactive.
                boolean inside = widget.method_46427() >= FORM_TOP - 2 && widget.method_46427() + widget.method_25364() <= floor;
                widget.field_22764 = inside;
                widget.field_22763 = inside;
            }
        }
        // Height measured from the unscrolled top. With scroll 0 and the lowest widget ending at
        // 300, formHeight is 300-48 = 252.
        formHeight = lowest - (FORM_TOP - formScroll);
        int room = floor - FORM_TOP;
        // The value Dial.scroll returns is taken as the clamped scroll. When it differs, the
        // layout is rebuilt with it and this pass stops before adding the bottom buttons, which
        // the re-init adds itself.
        int clamped = Dial.scroll(formScroll, formHeight, room);
        if (clamped != formScroll) {
            formScroll = clamped;
            method_41843();
            return;
        }

        // Bottom buttons are added after measuring, so they never count toward the form height and
        // are never hidden.
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419()).method_46434(left, bottom, 60, 20).method_46431());
        method_37063(
                class_4185.method_46430(class_2561.method_43471("screen.svrquests.node_apply"), b -> apply()).method_46434(left + 64, bottom, 60, 20).method_46431());
        // Test buttons: ask the server to reset or complete this quest.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.test_reset"), b -> testAction("admin_reset"))
                .method_46436(class_7919.method_47407(class_2561.method_43471("screen.svrquests.test_tip")))
                .method_46434(left + 136, bottom, 70, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.test_complete"), b -> testAction("admin_complete"))
                .method_46436(class_7919.method_47407(class_2561.method_43471("screen.svrquests.test_tip")))
                .method_46434(left + 210, bottom, 70, 20).method_46431());
    }

    /**
     * Asks the server to act on this quest's id; the notice is set as soon as the packet is sent,
     * without waiting for any reply.
     */
    private void testAction(String action) {
        ClientPlayNetworking.send(SvrQuestsNetworking.ActionPayload.of(action, idOf()));
        this.notice = class_2561.method_43471(action.equals("admin_reset") ? "screen.svrquests.test_reset_done" : "screen.svrquests.test_complete_done").getString();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // The toolbar gets the wheel first; next comes the description preview, then form
        // scrolling, then the default handling.
        if (formatBar.scroll(mouseX, mouseY, vertical)) {
            return true;
        }
        // Scrolling over the preview scrolls the preview.
        if (tab == Tab.DESCRIPTION && mouseX > 16 + descriptionWidth() + 6) {
            // Any wheel movement counts as one row, whatever its size. The lower bound is 0 here;
            // the render pass stores back whatever scroll drawRows uses.
            descriptionScroll = Math.max(0, descriptionScroll - (int) Math.signum(vertical));
            return true;
        }
        // Scrolls only when the form is taller than its room, using the same room as init: height
        // - 32 - FORM_TOP.
        if (formHeight > this.field_22790 - 26 - 6 - FORM_TOP) {
            // Saves the text areas, because the rebuild that follows discards them.
            commitVisibleFields();
            // Moves 12 pixels per wheel step; init clamps the upper end through Dial.scroll.
            formScroll = Math.max(0, formScroll - (int) Math.signum(vertical) * 12);
            method_41843();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontal, vertical);
    }

    // -- the tabs ------------------------------------------------------------

    private void basics(int left, int y, int width) {
        // Each row helper returns the y of the next row, so the rows stack down the tab in call
        // order.
        y = text(left, y, width, "title", true);
        y = picked(left, y, width, "chapter", "chapter", false);
        y = picked(left, y, width, "icon", "item", true);
        y = stepped(left, y, width, "order");
        y = idList(left, y, width, "next", "quest");
        // A missing visibility shows as "locked".
        String visibility = draft.has("visibility") ? draft.get("visibility").getAsString() : "locked";
        // Cycles between the two values and writes the chosen one to the draft on every change, so
        // the key becomes present once it is touched.
        method_37063(
                class_5676.<String>method_32606(v -> class_2561.method_43470(v))
                        .method_32624("locked", "hidden")
                        .method_32619(visibility)
                        .method_32617(left + 110, y - 1, width - 110, 18, class_2561.method_43471("screen.svrquests.field.visibility"),
                                (button, value) -> draft.addProperty("visibility", value)));
        // Advanced by hand, because the cycling button is not built by a row helper.
        y += ROW;
        y = flag(left, y, width, "repeatable");
        y = flag(left, y, width, "auto_claim");
        y = flag(left, y, width, "autostart");
        y = flag(left, y, width, "daily");
        // The branch rows read and write fields of a nested `branch` object rather than top-level
        // keys.
        y = text(left, y, width, "branch_group", false, () -> branch("group"), v -> setBranch("group", v));
        y = text(left, y, width, "branch_option", false, () -> branch("option"), v -> setBranch("option", v));
        // Leaves 44 pixels for the pick button: 40 wide plus a 4-pixel gap.
        int requiresBoxWidth = width - 110 - 44;
        captions.add(new Caption("requires", left, y + 4));
        // A picked quest is appended as a new line of the requires box.
        // The box is committed before the picker opens, because the picker returns to this screen,
        // picked or cancelled, and that re-init reloads the box from the draft.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.pick_button"), b -> {
            commitVisibleFields();
            this.field_22787.method_1507(new PickScreen(
                this, "quest", "",
                picked -> {
                    requiresBox.method_44400(IdList.addedLine(requiresBox.method_44405(), picked));
                    // Writes straight to the draft for the same reason.
                    setLines(draft, "requires", requiresBox.method_44405());
                }));
        }).method_46434(left + 110 + requiresBoxWidth + 4, y - 1, 40, 18).method_46431());
        // Box height follows the space left below it, clamped between 24 and 40.
        requiresBox = new class_7529(this.field_22793, left + 110, y, requiresBoxWidth, Math.max(24, Math.min(40, this.field_22790 - y - 56)),
                class_2561.method_43471("screen.svrquests.field.requires"), class_2561.method_43470(""));
        requiresBox.method_44400(lines(draft, "requires"));
        method_37063(requiresBox);
    }

    /**
     * Half of the screen width less 48, and never below 160. For example, width 400 gives 176.
     */
    private int descriptionWidth() {
        return Math.max(160, (this.field_22789 - 48) / 2);
    }

    private void descriptionTab(int left, int y) {
        int boxW = descriptionWidth();
        // The box starts 12 below the row, leaving room for the label drawn at the form top during
        // render, and it reaches 34 above the screen's foot.
        descriptionBox = new class_7529(this.field_22793, left, y + 12, boxW, Math.max(60, this.field_22790 - 34 - (y + 12)),
                class_2561.method_43471("screen.svrquests.field.description"), class_2561.method_43470(""));
        descriptionBox.method_44400(lines(draft, "description"));
        method_37063(descriptionBox);
    }

    private void stagesTab(int left, int y, int width) {
        // The array is captured once; the button handlers below edit this same live array in the
        // draft.
        JsonArray stages = stages();
        method_37063(class_4185.method_46430(class_2561.method_43470("<"), b -> {
            commitVisibleFields();
            // floorMod wraps around at both ends. From index 0 with three stages, "<" selects
            // index 2.
            stageIndex = Math.floorMod(stageIndex - 1, stages.size());
            method_41843();
        }).method_46434(left, y, 18, 18).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470(">"), b -> {
            commitVisibleFields();
            stageIndex = Math.floorMod(stageIndex + 1, stages.size());
            method_41843();
        }).method_46434(left + 20, y, 18, 18).method_46431());
        // Appends an empty stage and selects it.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.graph_add"), b -> {
            commitVisibleFields();
            JsonObject added = new JsonObject();
            added.add("tasks", new JsonArray());
            stages.add(added);
            stageIndex = stages.size() - 1;
            method_41843();
        }).method_46434(left + 42, y, 50, 18).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.graph_delete"), b -> {
            commitVisibleFields();
            // The last stage is never removed, which keeps the non-empty rule that stages() and
            // stage() rely on.
            if (stages.size() > 1) {
                stages.remove(stageIndex);
                // Selects the stage before the deleted one; deleting index 0 keeps 0, which now
                // holds the former second stage.
                stageIndex = Math.max(0, stageIndex - 1);
                method_41843();
            } else {
                error = class_2561.method_43471("screen.svrquests.stage_last").getString();
            }
        }).method_46434(left + 94, y, 50, 18).method_46431());
        // ▲ and ▼ swap the selected stage with its neighbour; see moveStage.
        method_37063(class_4185.method_46430(class_2561.method_43470("▲"), b -> moveStage(-1)).method_46434(left + 146, y, 18, 18).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("▼"), b -> moveStage(1)).method_46434(left + 166, y, 18, 18).method_46431());
        y += 24;
        // Read after stage() clamps the index, so the fields below bind to an existing stage
        // object.
        JsonObject stage = stage();
        // The stage title is stored as wording inside the stage object, not on the quest.
        y = text(left, y, width, "stage_title", false, () -> Wording.read(stage.get("title")), v -> Wording.write(stage, "title", v));
        captions.add(new Caption("stage_description", left, y + 4));
        stageDescriptionBox = new class_7529(this.field_22793, left + 110, y, width - 110,
                Math.max(30, Math.min(60, this.field_22790 - y - 86)), class_2561.method_43471("screen.svrquests.field.stage_description"),
                class_2561.method_43470(""));
        stageDescriptionBox.method_44400(lines(stage, "description"));
        method_37063(stageDescriptionBox);
        // The next row goes below the description box's actual height, which varies with the
        // screen height.
        y += stageDescriptionBox.method_25364() + 6;
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.stage_actions"), b -> {
            commitVisibleFields();
            // Actions and rewards opened here are the selected stage's own lists, created empty if
            // missing.
            this.field_22787.method_1507(new JsonListScreen(this, arrayOf(stage, "actions"), EntryEditScreen.Table.ACTION,
                    class_2561.method_43471("screen.svrquests.stage_actions")));
        }).method_46434(left + 110, y, 108, 18).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.stage_rewards"), b -> {
            commitVisibleFields();
            this.field_22787.method_1507(new JsonListScreen(this, arrayOf(stage, "rewards"), EntryEditScreen.Table.REWARD,
                    class_2561.method_43471("screen.svrquests.stage_rewards")));
        }).method_46434(left + 222, y, 108, 18).method_46431());
    }

    /**
     * The fields are committed even when the move is refused, which does no harm.
     */
    private void moveStage(int by) {
        commitVisibleFields();
        JsonArray stages = stages();
        int to = stageIndex + by;
        // Moving past either end does nothing. For example, the first stage with by -1 gives to -1
        // and returns.
        if (to < 0 || to >= stages.size()) {
            return;
        }
        JsonElement moving = stages.get(stageIndex);
        // Swaps the two elements in place, and the selection follows the moved stage.
        stages.set(stageIndex, stages.get(to));
        stages.set(to, moving);
        stageIndex = to;
        method_41843();
    }

    private void conditions(int left, int y, int width) {
        // Both condition lists below are top-level arrays of the draft, opened with the CONDITION
        // table.
        y = flag(left, y, width, "accept_in_book");
        y += 6;
        method_37063(class_4185
                .method_46430(class_2561.method_43471("screen.svrquests.field.start_conditions"),
                        b -> {
                            commitVisibleFields();
                            this.field_22787.method_1507(new JsonListScreen(this, arrayOf(draft, "start_conditions"),
                                    EntryEditScreen.Table.CONDITION,
                                    class_2561.method_43471("screen.svrquests.field.start_conditions")));
                        })
                .method_46434(left, y, 220, 20).method_46431());
        method_37063(class_4185
                .method_46430(class_2561.method_43471("screen.svrquests.field.visibility_conditions"),
                        b -> {
                            commitVisibleFields();
                            this.field_22787.method_1507(new JsonListScreen(this, arrayOf(draft, "visibility_conditions"),
                                    EntryEditScreen.Table.CONDITION,
                                    class_2561.method_43471("screen.svrquests.field.visibility_conditions")));
                        })
                .method_46434(left, y + 26, 220, 20).method_46431());
    }

    private void failureTab(int left, int y, int width) {
        captions.add(new Caption("time_limit", left, y + 4));
        int bx = left + 110;
        // Each preset pairs seconds with the minutes shown on its button, for example 600 and 10.
        for (int[] preset : new int[][] {{300, 5}, {600, 10}, {1800, 30}, {3600, 60}}) {
            int seconds = preset[0];
            method_37063(class_4185.method_46430(class_2561.method_43469("screen.svrquests.minutes", preset[1]), b -> {
                // Rebuilds so the seconds field below shows the new value.
                draft.addProperty("time_limit", seconds);
                method_41843();
            }).method_46434(bx, y - 1, 42, 18).method_46431());
            bx += 44;
        }
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.no_limit"), b -> {
            // Clearing the limit also drops continues_offline, which only applies when there is a
            // time limit.
            draft.remove("time_limit");
            draft.remove("continues_offline");
            method_41843();
        }).method_46434(bx, y - 1, 52, 18).method_46431());
        y += 22;
        // An empty entry removes the limit. A non-integer entry is ignored and keeps the previous
        // value, so partial typing never stores text.
        y = text(left, y, width, "time_limit_seconds", false,
                () -> draft.has("time_limit") ? String.valueOf(draft.get("time_limit").getAsInt()) : "", value -> {
                    String trimmed = value.trim();
                    if (trimmed.isEmpty()) {
                        draft.remove("time_limit");
                        return;
                    }
                    try {
                        draft.addProperty("time_limit", Integer.parseInt(trimmed));
                    } catch (NumberFormatException ignored) {
                    }
                });
        y = flag(left, y, width, "continues_offline");
        y = flag(left, y, width, "retry_after_fail");
        y += 6;
        // Both list buttons sit in this tab; the second goes 24 pixels lower.
        listTab(left, y, width, arrayOf(draft, "failure_conditions"), EntryEditScreen.Table.CONDITION, "screen.svrquests.tab.failure_conditions");
        y += ROW + 4;
        listTab(left, y, width, arrayOf(draft, "failure_actions"), EntryEditScreen.Table.ACTION, "screen.svrquests.tab.failure_actions");
    }

    /**
     * One button that opens a list screen on the given live array, using the heading key as both
     * the button text and the screen title.
     */
    private void listTab(int left, int y, int width, JsonArray array, EntryEditScreen.Table table, String heading) {
        method_37063(class_4185.method_46430(class_2561.method_43471(heading), b -> {
            commitVisibleFields();
            this.field_22787.method_1507(new JsonListScreen(this, array, table, class_2561.method_43471(heading)));
        }).method_46434(left, y, 220, 20).method_46431());
    }

    // -- typed fields --------------------------------------------------------

    /** A wording text field bound to a field of the draft; returns the next row's y. */
    private int text(int left, int y, int width, String key, boolean required) {
        // Binds to the wording stored under `key` in the draft; the key also names the caption and
        // field label.
        return text(left, y, width, key, required, () -> Wording.read(draft.get(key)), value -> Wording.write(draft, key, value));
    }

    /** A wording field bound to whatever {@code read}/{@code write} point at — a stage's {@code title}, a branch pair. */
    private int text(int left, int y, int width, String label, boolean required, Supplier<String> read,
            Consumer<String> write) {
        // The caption sits 4 pixels below the 16-tall field to line up with its text. Fields start
        // 110 pixels in, after the label column.
        captions.add(new Caption(label, left, y + 4));
        class_342 field = new class_342(this.field_22793, left + 110, y, width - 110, 16,
                class_2561.method_43471("screen.svrquests.field." + label));
        field.method_1880(512);
        field.method_1852(read.get());
        // The responder writes on every edit, so single-line fields never need committing before a
        // rebuild.
        field.method_1863(write);
        method_37063(field);
        return y + ROW;
    }

    /** A text field for a namespaced id, with a picker button, plus a Detect
     * button that fills in a detected item where {@code detectHeld} is set. */
    private int picked(int left, int y, int width, String key, String kind, boolean detectHeld) {
        // A field only gets the extra image button when its key is "icon".
        boolean image = key.equals("icon");
        // Box width leaves room for each button. For example, width 420 with Detect and the image
        // button gives 420-110-88-44 = 178.
        int box = width - 110 - (detectHeld ? 88 : 44) - (image ? 44 : 0);
        captions.add(new Caption(key, left, y + 4));
        class_342 field = new class_342(this.field_22793, left + 110, y, box, 16, class_2561.method_43471("screen.svrquests.field." + key));
        field.method_1880(512);
        // A missing or non-primitive value shows as empty.
        field.method_1852(draft.has(key) && draft.get(key).isJsonPrimitive() ? draft.get(key).getAsString() : "");
        field.method_1863(value -> put(draft, key, value));
        method_37063(field);
        int bx = left + 110 + box + 4;
        // Each picker returns to this screen, whose re-init reloads the text areas from the draft,
        // so they are committed before it opens.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.pick_button"), b -> {
            commitVisibleFields();
            this.field_22787.method_1507(
                new PickScreen(this, kind, field.method_1882(), picked -> {
                    field.method_1852(picked);
                    put(draft, key, picked);
                }));
        }).method_46434(bx, y - 1, 40, 18).method_46431());
        if (detectHeld) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.detect"), b -> {
                // Detected.of gives null when nothing is found, and then the error is shown and
                // the field is left alone.
                String found = Detected.of(EditorSchema.Detect.ITEM, this.field_22787);
                if (found == null) {
                    this.error = class_2561.method_43471("screen.svrquests.detect_nothing").getString();
                    return;
                }
                this.error = "";
                field.method_1852(found);
                put(draft, key, found);
            }).method_46434(bx + 44, y - 1, 40, 18).method_46431());
        }
        if (image) {
            // The quest icon can also be an image; this opens the image picker.
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.pick_image"), b -> {
                commitVisibleFields();
                this.field_22787.method_1507(
                    new PickScreen(this, "image", field.method_1882().endsWith(".png") ? field.method_1882() : "", picked -> {
                        field.method_1852(picked);
                        put(draft, key, picked);
                    }));
            }).method_46434(bx + (detectHeld ? 88 : 44), y - 1, 40, 18).method_46431());
        }
        return y + ROW;
    }

    /**
     * A comma-separated id list with a picker that appends to it.
     */
    private int idList(int left, int y, int width, String key, String kind) {
        int box = width - 110 - 44;
        captions.add(new Caption(key, left, y + 4));
        class_342 field = new class_342(this.field_22793, left + 110, y, box, 16, class_2561.method_43471("screen.svrquests.field." + key));
        field.method_1880(1024);
        // Shows the stored ids as one comma-separated line.
        field.method_1852(String.join(", ", Quest.ids(draft, key).stream().map(class_2960::toString).toList()));
        field.method_1863(value -> {
            JsonArray array = new JsonArray();
            // Splits on any run of commas and whitespace. For example, "a:b, c:d  e" gives
            // ["a:b","c:d","e"]; with no parts the key is removed.
            for (String part : value.split("[,\\s]+")) {
                if (!part.isBlank()) {
                    array.add(part);
                }
            }
            if (array.isEmpty()) {
                draft.remove(key);
            } else {
                draft.add(key, array);
            }
        });
        method_37063(field);
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.pick_button"), b -> {
            commitVisibleFields();
            this.field_22787.method_1507(
                new PickScreen(this, kind, "", picked -> field.method_1852(IdList.added(field.method_1882(), picked))));
        }).method_46434(left + 110 + box + 4, y - 1, 40, 18).method_46431());
        return y + ROW;
    }

    /** A numeric field with −/+ stepper buttons. */
    private int stepped(int left, int y, int width, String key) {
        int box = width - 110 - 42;
        captions.add(new Caption(key, left, y + 4));
        class_342 field = new class_342(this.field_22793, left + 110, y, box, 16, class_2561.method_43471("screen.svrquests.field." + key));
        // Caps the field at 12 characters.
        field.method_1880(12);
        field.method_1852(draft.has(key) && draft.get(key).isJsonPrimitive() ? draft.get(key).getAsString() : "");
        field.method_1863(value -> put(draft, key, value));
        method_37063(field);
        int bx = left + 110 + box + 4;
        method_37063(class_4185.method_46430(class_2561.method_43470("-"), b -> nudge(field, key, -1)).method_46434(bx, y - 1, 18, 18).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("+"), b -> nudge(field, key, 1)).method_46434(bx + 20, y - 1, 18, 18).method_46431());
        return y + ROW;
    }

    private void nudge(class_342 field, String key, int by) {
        int now;
        try {
            // A blank field counts as 0; unparseable text aborts the step and leaves the field as
            // it is.
            now = field.method_1882().isBlank() ? 0 : Integer.parseInt(field.method_1882().trim());
        } catch (NumberFormatException e) {
            return;
        }
        // Floored at 0. For example, "0" with − stays "0", and "7" with + becomes "8".
        String next = String.valueOf(Math.max(0, now + by));
        field.method_1852(next);
        // Goes through put, which stores "order" as an integer.
        put(draft, key, next);
    }

    private int flag(int left, int y, int width, String key) {
        // A missing key reads as false.
        boolean value = draft.has(key) && draft.get(key).getAsBoolean();
        method_37063(class_5676.method_32613(value)
                .method_32617(left, y - 1, width, 18, class_2561.method_43471("screen.svrquests.field." + key), (button, on) -> draft.addProperty(key, on)));
        return y + ROW;
    }

    /**
     * Trims the value and removes the key when the result is empty. "order" is stored as an int,
     * and an unparseable order keeps its old value; any other key is stored as a trimmed string.
     * For example, " 12 " for order stores 12.
     */
    private static void put(JsonObject owner, String key, String value) {
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            owner.remove(key);
        } else if (key.equals("order")) {
            try {
                owner.addProperty(key, Integer.parseInt(trimmed));
            } catch (NumberFormatException ignored) {
            }
        } else {
            owner.addProperty(key, trimmed);
        }
    }

    /**
     * Gives an empty string when there is no branch object or it lacks the key.
     */
    private String branch(String key) {
        return draft.has("branch") && draft.get("branch").isJsonObject() && draft.getAsJsonObject("branch").has(key)
                ? draft.getAsJsonObject("branch").get(key).getAsString() : "";
    }

    private void setBranch(String key, String value) {
        // Starts a new object when none is present. If clearing this key leaves the object empty,
        // the whole `branch` key is removed, so clearing both rows leaves no trace.
        JsonObject branch = draft.has("branch") && draft.get("branch").isJsonObject() ? draft.getAsJsonObject("branch") : new JsonObject();
        put(branch, key, value);
        if (branch.keySet().isEmpty()) {
            draft.remove("branch");
        } else {
            draft.add("branch", branch);
        }
    }

    /**
     * Writes one line per array entry, with non-primitive entries such as objects as their JSON
     * text. Trailing whitespace is stripped, so trailing blank entries do not show.
     */
    private static String lines(JsonObject owner, String key) {
        if (owner.has(key) && owner.get(key).isJsonArray()) {
            StringBuilder out = new StringBuilder();
            for (JsonElement element : owner.getAsJsonArray(key)) {
                out.append(element.isJsonPrimitive() ? element.getAsString() : element.toString()).append('\n');
            }
            return out.toString().stripTrailing();
        }
        return "";
    }

    private static void setLines(JsonObject owner, String key, String text) {
        setLines(owner, key, text, false);
    }

    /**
     * Stores {@code text} one line per array entry. {@code keepBlank} keeps blank
     * lines as empty entries (paragraph breaks in description text); otherwise they
     * are dropped. A line starting with {@code {} is stored as a JSON object if it parses.
     */
    private static void setLines(JsonObject owner, String key, String text, boolean keepBlank) {
        // Blank text removes the key rather than storing an empty array.
        if (text.isBlank()) {
            owner.remove(key);
            return;
        }
        JsonArray array = new JsonArray();
        // Trailing blank lines are stripped first. The -1 limit keeps inner empty lines, so
        // "a\n\nb" gives ["a","","b"] with keepBlank and ["a","b"] without it.
        for (String line : text.stripTrailing().split("\n", -1)) {
            if (line.isBlank()) {
                if (keepBlank) {
                    array.add("");
                }
                continue;
            }
            // A line that does not parse, or parses to something other than an object, falls
            // through and is stored as plain text. This mirrors lines(), which writes objects as
            // their JSON.
            if (line.trim().startsWith("{")) {
                try {
                    array.add(JsonParser.parseString(line.trim()).getAsJsonObject());
                    continue;
                } catch (RuntimeException ignored) {
                }
            }
            array.add(line);
        }
        // Removes the key when every line was blank and dropped.
        if (array.isEmpty()) {
            owner.remove(key);
        } else {
            owner.add(key, array);
        }
    }

    // -- apply ---------------------------------------------------------------

    private void apply() {
        // Clears any earlier error, so a message shown after this call comes from this attempt.
        error = "";
        if (!commitVisibleFields()) {
            return;
        }
        try {
            // Validates a copy, so parsing cannot change the draft; any exception's message
            // becomes the error and nothing is applied.
            Quest.fromJson(class_2960.method_60654(idOf()), draft.deepCopy());
        } catch (Exception e) {
            error = e.getMessage() == null ? e.toString() : e.getMessage();
            return;
        }
        // Flattening waits for validation to pass, so a refused apply leaves the stages that the
        // open tab's buttons and fields hold in the draft; a bare single stage checks the same as
        // the tasks list it becomes.
        flatten();
        // The node's object is emptied and refilled rather than replaced, so holders of that same
        // object see the edit. The keys are copied first so removal does not run over the live key
        // set.
        List<String> keys = new ArrayList<>(node.json.keySet());
        keys.forEach(node.json::remove);
        draft.entrySet().forEach(member -> node.json.add(member.getKey(), member.getValue()));
        // The parent is told before this screen closes back to it.
        parent.nodeEdited(node);
        method_25419();
    }

    /** Store the text areas' current text into the draft, before any navigation; false, with the
     *  error shown, when the raw JSON does not parse. */
    private boolean commitVisibleFields() {
        // Valid raw JSON replaces the whole draft in place, and the text areas below are committed
        // after it. Only the Advanced tab builds `raw`, so the other areas are null on that tab.
        if (raw != null) {
            try {
                JsonObject parsed = GraphModel.parseObject(raw.method_44405());
                List<String> keys = new ArrayList<>(draft.keySet());
                keys.forEach(draft::remove);
                parsed.entrySet().forEach(member -> draft.add(member.getKey(), member.getValue()));
                // The error of a switch refused for bad JSON goes once the text parses.
                error = "";
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
                return false;
            }
        }
        if (descriptionBox != null) {
            // Description and stage description keep blank lines as paragraph breaks; requires
            // drops them.
            setLines(draft, "description", descriptionBox.method_44405(), true);
        }
        if (requiresBox != null) {
            setLines(draft, "requires", requiresBox.method_44405());
        }
        if (stageDescriptionBox != null) {
            // The current stage is the one whose description the box loaded, because every control
            // that changes stageIndex commits before it changes.
            setLines(stage(), "description", stageDescriptionBox.method_44405(), true);
        }
        return true;
    }

    /** A single stage with nothing but tasks is stored as a top-level {@code tasks} list. */
    private void flatten() {
        // Only a single stage can be flattened; two or more stay as `stages`.
        JsonArray stages = stages();
        if (stages.size() != 1) {
            return;
        }
        JsonObject only = stages.get(0).getAsJsonObject();
        // A stage is bare when it has no title, description, actions or rewards; its tasks then
        // move to the top level, as an empty array if missing.
        boolean bare = !only.has("title") && !only.has("description") && !only.has("actions") && !only.has("rewards");
        if (bare) {
            draft.remove("stages");
            draft.add("tasks", arrayOf(only, "tasks"));
        }
    }

    private String idOf() {
        // A name without a namespace gets the "svrquests" one. For example, "intro" becomes
        // "svrquests:intro".
        return node.name.contains(":") ? node.name : "svrquests:" + node.name;
    }

    // -- drawing -------------------------------------------------------------

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Dims the whole screen, fills the panel, and draws one-pixel rules along its top and
        // bottom edges.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC8000000);
        context.method_25294(8, 12, this.field_22789 - 8, this.field_22790 - 8, PANEL);
        context.method_25294(8, 12, this.field_22789 - 8, 13, BORDER);
        context.method_25294(8, this.field_22790 - 9, this.field_22789 - 8, this.field_22790 - 8, BORDER);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Widgets are drawn first, so the labels, preview and messages below draw over them.
        super.method_25394(context, mouseX, mouseY, delta);
        formatBar.track(this.method_25399());
        if (tab == Tab.DESCRIPTION && descriptionBox != null) {
            // The preview column starts 12 past the box's right edge and fills the width that is
            // left, less 12.
            int px = 16 + descriptionWidth() + 12, pw = this.field_22789 - px - 12;
            int top = FORM_TOP - formScroll;
            context.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.field.description"), 16, top, LABEL);
            context.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.format_preview"), px, top, LABEL);
            context.method_25294(px - 3, top + 10, px + pw + 3, this.field_22790 - 32, 0xC0000000);

            // The formatted preview of the description, scrolled by the wheel.
            descriptionScroll = FormatBar.drawRows(context, FormatBar.wrapAll(descriptionBox.method_44405(), pw), px, top + 13,
                    pw, this.field_22790 - 46 - (top + 13), descriptionScroll);
        } else {
            formatBar.renderPreview(context, this.field_22789 - FormatBar.WIDTH - 8, 19, FormatBar.WIDTH);
        }
        context.method_27535(this.field_22793, class_2561.method_43470(node.name), 16, 2, TITLE_COLOUR);
        // Captions of rows scrolled out of the form area are not drawn.
        int floor = this.field_22790 - 32;
        for (Caption caption : captions) {
            if (caption.y() >= FORM_TOP - 2 && caption.y() + 8 <= floor) {
                context.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.field." + caption.key()),
                        caption.x(), caption.y(), LABEL);
            }
        }
        // When the form is taller than its room, say how much of it is in view.
        int room = this.field_22790 - 26 - 6 - FORM_TOP;
        if (formHeight > room) {
            class_2561 more = class_2561.method_43469("screen.svrquests.scrolled", Dial.seen(formScroll, formHeight, room));
            context.method_27535(this.field_22793, more, this.field_22789 - 24 - this.field_22793.method_27525(more), this.field_22790 - 20, DIM);
        }
        if (tab == Tab.STAGES) {
            // The counter is shown 1-based, for example "2 of 3".
            context.method_27535(this.field_22793, class_2561.method_43469("screen.svrquests.stage_of", stageIndex + 1, stages().size()), 204, 52, LABEL);
        }
        if (tab == Tab.OBJECTIVES) {
            context.method_27535(this.field_22793, class_2561.method_43469("screen.svrquests.stage_of", stageIndex + 1, stages().size()), 16, 74, DIM);
        }
        if (!notice.isEmpty()) {
            context.method_25303(this.field_22793, notice, 304, this.field_22790 - 20, DIM);
        }
        if (!error.isEmpty()) {
            // Only the first wrapped line is drawn; the loop stops after one pass.
            for (class_5481 line : this.field_22793.method_1728(class_2561.method_43470(error), this.field_22789 - 40)) {
                context.method_35720(this.field_22793, line, 16, this.field_22790 - 46, BAD);
                break;
            }
        }
    }

    @Override
    public void method_25419() {
        // Closing never applies, so unapplied edits in the draft are dropped.
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * A label and where to draw it.
     */
    @Environment(EnvType.CLIENT)
    private record Caption(String key, int x, int y) {
    }

    /** The quest editor's tabs. */
    @Environment(EnvType.CLIENT)
    private enum Tab {
        /**
         * Declaration order sets the strip's left-to-right order, and each lowercased name forms
         * its translation key, for example FAILURE gives screen.svrquests.tab.failure.
         */
        BASICS,
        DESCRIPTION,
        STAGES,
        OBJECTIVES,
        CONDITIONS,
        REWARDS,
        FAILURE,
        ADVANCED
    }
}
