/*
 * Edits checkpoint lists, stored as "installments" arrays, on those JSON tasks of a quest node
 * whose required count is above 1. Init gathers these tasks from the node's flat "tasks" array and
 * from each "stages" entry's "tasks". It builds one text field per task with preset buttons,
 * keeping rows and fields index-aligned. apply checks every line before writing or removing each
 * task's array in the live JSON, then notifies the parent NodeEditScreen and returns to it. Cancel
 * returns without writing, and any validation message is held in error and drawn at the panel's
 * foot.
 */
package com.garnovel.svrquests.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.client.editor.GraphModel;
import com.garnovel.svrquests.quest.task.QuestTask;
import com.garnovel.svrquests.quest.task.TaskTypes;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Popup for splitting counted objectives into installments — every
 * counted task of the node gets its own checkpoint pattern. One
 * comma-separated line per task: 100, 200, 300, 400. Preset buttons
 * spread the required count evenly to keep the typing down.
 */
@Environment(EnvType.CLIENT)
public final class InstallmentsScreen extends class_437 {

    private static final int PANEL = 0xF01C1710;
    private static final int BORDER = 0xFF6B5A33;
    private static final int TITLE = 0xFFE7C87A;
    private static final int LABEL = 0xFFC8BCA0;
    private static final int ERROR = 0xFFB4544A;
    /**
     * Vertical pitch of one task row. The label sits at the row's y, and the field and buttons
     * start 10–11 px below it.
     */
    private static final int ROW_H = 34;

    private final NodeEditScreen parent;
    private final GraphModel.Node node;
    /**
     * rows and fields share indices: fields.get(i) holds the text for rows.get(i), and apply
     * depends on that pairing.
     */
    private final List<Row> rows = new ArrayList<>();
    private final List<class_342> fields = new ArrayList<>();
    /**
     * An empty string means there is no error to draw.
     */
    private String error = "";

    /** One counted objective on the node — json is the live task object. */
    @Environment(EnvType.CLIENT)
    private record Row(JsonObject json, String label, int required) {}

    public InstallmentsScreen(NodeEditScreen parent, GraphModel.Node node) {
        super(class_2561.method_43471("screen.svrquests.installments"));
        this.parent = parent;
        this.node = node;
    }

    /** Whether this node has at least one counted objective. */
    public static boolean applies(GraphModel.Node node) {
        // This parses every task of the node to answer, so its cost grows with the task count.
        return !countedTasks(node).isEmpty();
    }

    /** Counted tasks (required > 1) on a node, flat or staged. */
    private static List<Row> countedTasks(GraphModel.Node node) {
        List<Row> found = new ArrayList<>();
        for (JsonObject task : taskObjects(node.json)) {
            try {
                // A task that fails to parse is skipped, so one malformed task neither hides the
                // others nor breaks the popup.
                QuestTask parsed = TaskTypes.parse(task);
                if (parsed.required() > 1) {
                    found.add(new Row(task, parsed.describe(0).getString(), parsed.required()));
                }
            } catch (Exception ignored) {
            }
        }
        return found;
    }

    /** All task objects, flat or across stages. */
    private static List<JsonObject> taskObjects(JsonObject quest) {
        List<JsonObject> tasks = new ArrayList<>();
        // Flat tasks are collected before staged ones, so rows list the flat tasks first and then
        // the stages in order.
        collect(quest.get("tasks"), tasks);
        if (quest.has("stages") && quest.get("stages").isJsonArray()) {
            for (JsonElement stage : quest.getAsJsonArray("stages")) {
                if (stage.isJsonObject()) {
                    collect(stage.getAsJsonObject().get("tasks"), tasks);
                }
            }
        }
        return tasks;
    }

    private static void collect(JsonElement array, List<JsonObject> into) {
        // A missing or non-array value adds nothing, and non-object entries are skipped.
        if (array == null || !array.isJsonArray()) {
            return;
        }
        for (JsonElement element : array.getAsJsonArray()) {
            if (element.isJsonObject()) {
                into.add(element.getAsJsonObject());
            }
        }
    }

    @Override
    protected void method_25426() {
        // Rows are rebuilt from the current JSON on every init. The new fields start from the
        // stored installments, not from earlier typed text.
        rows.clear();
        rows.addAll(countedTasks(node));
        fields.clear();
        // The panel is up to 460 wide and keeps at least 20 px clear on each side. The same
        // formula is repeated in both render methods and must stay in step with them.
        int panelW = Math.min(460, field_22789 - 40);
        int left = (field_22789 - panelW) / 2;
        int top = 54;
        int inner = panelW - 24;
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            int y = top + i * ROW_H;
            // The field width inner-96 leaves room for three 22-wide presets at a 24 px pitch and
            // the 18-wide clear button. These start at inner-90 and finish exactly at inner.
            class_342 field = new class_342(field_22793, left + 12, y + 11, inner - 96, 16,
                    class_2561.method_43471("screen.svrquests.installments"));
            field.method_1880(128);
            field.method_1852(current(row.json()));
            fields.add(field);
            method_37063(field);
            // Preset buttons: auto-spread the required count into 2/3/4 checkpoints.
            int bx = left + 12 + inner - 90;
            for (int parts : new int[]{2, 3, 4}) {
                method_37063(class_4185.method_46430(
                                class_2561.method_43470("/" + parts), b -> field.method_1852(split(row.required(), parts)))
                        .method_46434(bx, y + 10, 22, 18).method_46431());
                bx += 24;
            }
            // Emptying the line is how installments are turned off, because apply treats blank
            // text as removal.
            method_37063(class_4185.method_46430(
                            class_2561.method_43471("screen.svrquests.installments_none"),
                            b -> field.method_1852(""))
                    .method_46434(bx, y + 10, 18, 18).method_46431());
        }
        int bottom = field_22790 - 30;
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
                .method_46434(left + panelW - 112, bottom, 52, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.node_apply"), b -> apply())
                .method_46434(left + panelW - 56, bottom, 52, 20).method_46431());
    }

    /** Evenly spread {@code required} into {@code parts} checkpoints, ending on it. */
    private static String split(int required, int parts) {
        // No more checkpoints than units, or rounding repeats one that apply then refuses: 2 in 3
        // parts would give 1, 1, 2, and gives 1, 2.
        parts = Math.min(parts, required);
        StringBuilder out = new StringBuilder();
        for (int i = 1; i <= parts; i++) {
            if (i > 1) {
                out.append(", ");
            }
            // For a required count of 100 in 3 parts, the values are round(33.3)=33,
            // round(66.7)=67 and 100, giving "33, 67, 100". The last value is always required *
            // parts / parts, so it equals required.
            out.append(Math.round((float) required * i / parts));
        }
        return out.toString();
    }

    private static String current(JsonObject task) {
        // A missing or non-array field shows an empty line, which apply would read as no
        // installments.
        if (!task.has("installments") || !task.get("installments").isJsonArray()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (JsonElement element : task.getAsJsonArray("installments")) {
            if (!out.isEmpty()) {
                out.append(", ");
            }
            out.append(element.getAsInt());
        }
        return out.toString();
    }

    private void apply() {
        error = "";
        // Parse everything first; any bad line aborts without touching the node.
        List<JsonArray> parsed = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            String text = fields.get(i).method_1882().trim();
            if (text.isEmpty()) {
                parsed.add(null); // no checkpoints — installments off
                continue;
            }
            JsonArray checkpoints = new JsonArray();
            int previous = 0;
            // Commas and whitespace both separate values, so "100 200,300" parses. A leading
            // separator yields an empty first part, which fails parseInt and reports it.
            for (String part : text.split("[,\\s]+")) {
                int value;
                try {
                    value = Integer.parseInt(part.trim());
                } catch (NumberFormatException e) {
                    error = class_2561.method_43469("screen.svrquests.installments_number", part).getString();
                    return;
                }
                // Because previous starts at 0, values must be positive and strictly increasing.
                // "100, 100" fails on the second value.
                if (value <= previous) {
                    error = class_2561.method_43469("screen.svrquests.installments_order", value).getString();
                    return;
                }
                previous = value;
                checkpoints.add(value);
            }
            // The last checkpoint must equal the required count. For a required count of 400,
            // "100, 200" is refused.
            if (previous != row.required()) {
                error = class_2561.method_43469("screen.svrquests.installments_last", row.required()).getString();
                return;
            }
            parsed.add(checkpoints);
        }
        // All parsed — write through.
        for (int i = 0; i < rows.size(); i++) {
            JsonArray checkpoints = parsed.get(i);
            if (checkpoints == null) {
                rows.get(i).json().remove("installments");
            } else {
                // Adding the array replaces any existing one. Since json is the node's own task
                // object, the node changes in place.
                rows.get(i).json().add("installments", checkpoints);
            }
        }
        // The parent is told before the screen closes, then method_25419 shows it again.
        parent.installmentsEdited();
        method_25419();
    }

    @Override
    public void method_25420(class_332 graphics, int mx, int my, float delta) {
        // Dims the whole screen, then fills the panel and draws a 1 px border on each of its four
        // sides.
        graphics.method_25294(0, 0, field_22789, field_22790, 0x99000000);
        int panelW = Math.min(460, field_22789 - 40);
        int left = (field_22789 - panelW) / 2;
        graphics.method_25294(left, 30, left + panelW, field_22790 - 8, PANEL);
        graphics.method_25294(left, 30, left + panelW, 31, BORDER);
        graphics.method_25294(left, field_22790 - 9, left + panelW, field_22790 - 8, BORDER);
        graphics.method_25294(left, 30, left + 1, field_22790 - 8, BORDER);
        graphics.method_25294(left + panelW - 1, 30, left + panelW, field_22790 - 8, BORDER);
    }

    @Override
    public void method_25394(class_332 graphics, int mx, int my, float delta) {
        super.method_25394(graphics, mx, my, delta);
        int panelW = Math.min(460, field_22789 - 40);
        int left = (field_22789 - panelW) / 2;
        graphics.method_27535(field_22793, class_2561.method_43471("screen.svrquests.installments"),
                left + 12, 38, TITLE);
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            // Each label is cut to the panel's inner width so long task descriptions do not spill
            // past the border.
            graphics.method_27535(field_22793, class_2561.method_43470(
                            field_22793.method_27523(row.label(), panelW - 24)),
                    left + 12, 54 + i * ROW_H, LABEL);
        }
        if (rows.isEmpty()) {
            graphics.method_27535(field_22793, class_2561.method_43471("screen.svrquests.installments_none_here"),
                    left + 12, 58, LABEL);
        }
        if (!error.isEmpty()) {
            // The error is limited to panelW-130 so it stays clear of the cancel and apply
            // buttons, which start 112 px from the panel's right edge.
            graphics.method_27535(field_22793, class_2561.method_43470(field_22793.method_27523(error, panelW - 130)),
                    left + 12, field_22790 - 26, ERROR);
        }
    }

    @Override
    public void method_25419() {
        // Both cancel and a successful apply end here. Nothing is written at this point, so
        // cancelling discards typed text.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
