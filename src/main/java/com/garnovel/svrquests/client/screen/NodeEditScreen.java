/*
 * Lets the user edit one dialogue node's JSON, either through a simple form or as raw text, and
 * hands the result back to the parent graph editor. The init method builds one of two layouts: a
 * raw JSON text area, or a speaker box with pick and detect buttons plus two text areas for lines
 * and choices. Nothing is written to the node until Apply, except that opening the installments
 * screen from advanced mode first commits the raw text. The simple form turns each choice into a
 * "text | target" row and parses the rows back the same way. isSimpleEditable tells callers
 * whether a node's shape survives that round trip.
 */
package com.garnovel.svrquests.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.client.editor.Detected;
import com.garnovel.svrquests.client.editor.FormatBar;
import com.garnovel.svrquests.client.editor.GraphModel;
import com.garnovel.svrquests.editor.Wording;
import com.garnovel.svrquests.ui.EditorSchema;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7529;

/** Form for editing one dialogue node: the speaker, what they say, and their replies with where
 *  each reply leads, as plain lines plus a speaker picker. Advanced mode edits the node's raw JSON
 *  instead. */
@Environment(EnvType.CLIENT)
public final class NodeEditScreen extends class_437 {
    private FormatBar formatBar;

    private static final int PANEL_FILL = 0xF01C1710;
    private static final int BORDER = 0xFF6B5A33;
    private static final int TITLE = 0xFFE7C87A;
    private static final int LABEL = 0xFFC8BCA0;
    private static final int ERROR = 0xFFB4544A;

    private final GraphEditorScreen parent;
    private final GraphModel model;
    private final GraphModel.Node node;
    private final boolean advanced;

    private class_342 speaker;
    private class_7529 lines;
    private class_7529 choices;
    private class_7529 raw;
    private String error = "";

    public NodeEditScreen(GraphEditorScreen parent, GraphModel model, GraphModel.Node node, boolean advanced) {
        super(class_2561.method_43470(node.name));
        this.parent = parent;
        this.model = model;
        this.node = node;
        this.advanced = advanced;
    }

    @Override
    protected void method_25426() {
        // init can run again on an existing instance, so any text typed so far is read from the
        // old widgets before they are replaced; the kept values then win over the node's stored
        // JSON below.
        String keptSpeaker = speaker == null ? null : speaker.method_1882();
        String keptLines = lines == null ? null : lines.method_44405();
        String keptChoices = choices == null ? null : choices.method_44405();
        String keptRaw = raw == null ? null : raw.method_44405();

        // The format bar sits at the top right and is created anew on each init; its widgets are
        // added as children so they take input.
        this.formatBar = new FormatBar(this, this.field_22789 - FormatBar.WIDTH - 8, 3);
        this.formatBar.widgets().forEach(widget -> this.method_37063(widget));

        // The panel is at most 420 wide and centred; for example, a width of 500 gives panelW 420,
        // left 40 and inner 396.
        int panelW = Math.min(420, this.field_22789 - 40);
        int left = (this.field_22789 - panelW) / 2;
        int top = 40;
        int inner = panelW - 24;
        int bottom = this.field_22790 - 40;

        if (advanced) {
            raw = new class_7529(this.field_22793, left + 12, top + 24, inner, bottom - top - 60,
                    class_2561.method_43471("screen.svrquests.node_raw"), class_2561.method_43470(""));
            raw.method_44400(keptRaw != null ? keptRaw : GraphModel.pretty(node.json));
            this.method_37063(raw);
        } else {
            // The speaker box leaves 88 pixels for two 40-wide buttons with 4-pixel gaps; with
            // inner 396 the box is 308 wide, Pick starts at x 364 and Detect at 408, ending at
            // left + 12 + inner.
            int speakerBox = inner - 88;
            speaker = new class_342(this.field_22793, left + 12, top + 26, speakerBox, 18,
                    class_2561.method_43471("screen.svrquests.node_speaker"));
            speaker.method_1880(256);
            speaker.method_1852(keptSpeaker != null ? keptSpeaker : stringOf(node.json, "speaker"));
            this.method_37063(speaker);
            int kx = left + 12 + speakerBox + 4;
            this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.pick_button"),
                            b -> this.field_22787.method_1507(new PickScreen(this, "npc", speaker.method_1882(),
                                    id -> speaker.method_1852(id))))
                    .method_46434(kx, top + 26, 40, 18).method_46431());
            // Detection either fills the speaker box and clears any earlier message, or shows a
            // "nothing detected" error when it finds nothing.
            this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.detect"),
                            b -> Detected.run(this, EditorSchema.Detect.NPC, id -> {
                                this.error = "";
                                this.speaker.method_1852(id);
                            }, () -> this.error = class_2561.method_43471("screen.svrquests.detect_nothing").getString()))
                    .method_46434(kx + 44, top + 26, 40, 18).method_46431());

            int listTop = top + 60;
            // The space under the speaker row is split evenly between the lines and choices areas,
            // each at least 40 tall; a height of 300 gives bottom 260, listTop 100 and listH 60.
            int listH = Math.max(40, (bottom - listTop - 40) / 2);
            lines = new class_7529(this.field_22793, left + 12, listTop, inner, listH,
                    class_2561.method_43471("screen.svrquests.node_lines"), class_2561.method_43470(""));
            // The form edits "lines" when the node has it and otherwise "description"; applySimple
            // picks the same key when writing back.
            lines.method_44400(keptLines != null ? keptLines : joinArray(node.json, node.json.has("lines") ? "lines" : "description"));
            this.method_37063(lines);

            choices = new class_7529(this.field_22793, left + 12, listTop + listH + 22, inner, listH,
                    class_2561.method_43471("screen.svrquests.node_choices"), class_2561.method_43470(""));
            choices.method_44400(keptChoices != null ? keptChoices : joinChoices(node.json));
            this.method_37063(choices);
        }

        // The installments button only appears for quest graphs and nodes that InstallmentsScreen
        // accepts.
        if (model.kind == GraphModel.Kind.QUEST && InstallmentsScreen.applies(node)) {
            this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.installments"),
                            b -> openInstallments())
                    .method_46434(left + 12, bottom - 24, 76, 20).method_46431());
        }
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
                .method_46434(left + panelW - 112, bottom - 24, 52, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.node_apply"), b -> apply())
                .method_46434(left + panelW - 56, bottom - 24, 52, 20).method_46431());
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x99000000);
        int panelW = Math.min(420, this.field_22789 - 40);
        int left = (this.field_22789 - panelW) / 2;
        context.method_25294(left, 30, left + panelW, this.field_22790 - 30, PANEL_FILL);
        context.method_25294(left, 30, left + panelW, 31, BORDER);
        context.method_25294(left, this.field_22790 - 31, left + panelW, this.field_22790 - 30, BORDER);
        context.method_25294(left, 30, left + 1, this.field_22790 - 30, BORDER);
        context.method_25294(left + panelW - 1, 30, left + panelW, this.field_22790 - 30, BORDER);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // The format bar gets the first chance at a scroll; the screen's own widgets see it only
        // if the bar does not use it.
        return formatBar.scroll(mouseX, mouseY, vertical) || super.method_25401(mouseX, mouseY, horizontal, vertical);
    }
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // The format bar is told which widget has focus on every frame.
        this.formatBar.track(this.method_25399());
        formatBar.renderPreview(context, this.field_22789 - FormatBar.WIDTH - 8, 19, FormatBar.WIDTH);
        int panelW = Math.min(420, this.field_22789 - 40);
        int left = (this.field_22789 - panelW) / 2;
        int top = 40;
        context.method_27535(this.field_22793, class_2561.method_43470(node.name), left + 12, top, TITLE);
        if (advanced) {
            context.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.node_raw"), left + 12, top + 13, LABEL);
        } else {
            context.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.node_speaker"), left + 12, top + 15, LABEL);
            int listTop = top + 60;
            // This repeats the init layout formula with bottom written as height - 40, so the
            // labels line up with the text areas.
            int listH = Math.max(40, (this.field_22790 - 40 - listTop - 40) / 2);
            context.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.node_lines"), left + 12, listTop - 11, LABEL);
            context.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.node_choices"), left + 12, listTop + listH + 11, LABEL);
        }
        if (!error.isEmpty()) {
            // The error is cut to the panel width minus room for the buttons on the same row, so
            // long parse messages are shortened rather than wrapped.
            context.method_27535(this.field_22793, class_2561.method_43470(this.field_22793.method_27523(error, panelW - 130)),
                    left + 12, this.field_22790 - 44, ERROR);
        }
    }

    private void openInstallments() {
        // In advanced mode the raw text is committed first, so the installments screen works on
        // the current contents; on a parse error the user stays here and sees the message.
        if (advanced && !commitRaw()) {
            return;
        }
        this.field_22787.method_1507(new InstallmentsScreen(this, node));
    }

    /** Replaces the node's contents with the raw text parsed as a JSON object; on a parse failure
     *  the error is shown and the node is left as it was. */
    private boolean commitRaw() {
        JsonObject parsed;
        try {
            parsed = GraphModel.parseObject(raw.method_44405());
        } catch (Exception e) {
            this.error = e.getMessage() == null ? e.toString() : e.getMessage();
            return false;
        }
        // The keys are copied into a list before removal so the key set is not changed while it is
        // being iterated. The same JsonObject is emptied and refilled rather than replaced, so
        // anything that holds node.json sees the new contents.
        List<String> keys = new ArrayList<>(node.json.keySet());
        keys.forEach(node.json::remove);
        parsed.entrySet().forEach(member -> node.json.add(member.getKey(), member.getValue()));
        return true;
    }

    /** Called after the nested Installments screen edits this node's lists. */
    void installmentsEdited() {
        // The parent is notified, and the raw text is reloaded from the node; otherwise a later
        // Apply would overwrite the installment changes with the stale text.
        parent.nodeEdited(node);
        if (advanced && raw != null) {
            raw.method_44400(GraphModel.pretty(node.json));
        }
    }

    private static String stringOf(JsonObject json, String key) {
        return Wording.read(json.get(key));
    }

    /**
     * Only primitive entries are kept, one per line; a missing or non-array value gives an empty
     * string, and stripTrailing drops the final newline.
     */
    private static String joinArray(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonArray()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (JsonElement element : json.getAsJsonArray(key)) {
            if (element.isJsonPrimitive()) {
                out.append(element.getAsString()).append('\n');
            }
        }
        return out.toString().stripTrailing();
    }

    /**
     * Each object choice becomes "text" or "text | goto", one per line, which is the format
     * applySimple parses; entries that are not objects are skipped.
     */
    private static String joinChoices(JsonObject json) {
        if (!json.has("choices") || !json.get("choices").isJsonArray()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (JsonElement element : json.getAsJsonArray("choices")) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject choice = element.getAsJsonObject();
            out.append(stringOf(choice, "text"));
            if (choice.has("goto")) {
                out.append(" | ").append(choice.get("goto").getAsString());
            }
            out.append('\n');
        }
        return out.toString().stripTrailing();
    }

    /** True when the node's speaker, lines and choices can all be shown in the simple form. */
    public static boolean isSimpleEditable(GraphModel.Node node) {
        JsonObject json = node.json;
        // The checks mirror what the form can read and write back: a primitive speaker, arrays of
        // primitives under either body key, and choice objects with primitive text and goto.
        if (json.has("speaker") && !json.get("speaker").isJsonPrimitive()) {
            return false;
        }
        for (String key : new String[]{"lines", "description"}) {
            if (!json.has(key)) {
                continue;
            }
            if (!json.get(key).isJsonArray()) {
                return false;
            }
            for (JsonElement line : json.getAsJsonArray(key)) {
                if (!line.isJsonPrimitive()) {
                    return false;
                }
            }
        }
        if (json.has("choices")) {
            if (!json.get("choices").isJsonArray()) {
                return false;
            }
            for (JsonElement element : json.getAsJsonArray("choices")) {
                if (!element.isJsonObject()) {
                    return false;
                }
                JsonElement text = element.getAsJsonObject().get("text");
                if (text != null && !text.isJsonPrimitive()) {
                    return false;
                }
                // joinChoices reads "goto" as a string, so a null or object target keeps the node
                // out of this form too.
                JsonElement target = element.getAsJsonObject().get("goto");
                if (target != null && !target.isJsonPrimitive()) {
                    return false;
                }
            }
        }
        return true;
    }

    private void apply() {
        // Any earlier message is cleared first, so an error shown after Apply always comes from
        // this attempt.
        error = "";
        if (advanced) {
            if (!commitRaw()) {
                return;
            }
        } else {
            applySimple();
        }
        // The parent is only notified once the node has been written, and a raw parse failure
        // returns before this point so the screen stays open.
        parent.nodeEdited(node);
        this.method_25419();
    }

    private void applySimple() {
        // The speaker is trimmed, and a blank name removes the key rather than storing an empty
        // string.
        String name = speaker.method_1882().trim();
        if (name.isEmpty()) {
            node.json.remove("speaker");
        } else {
            node.json.addProperty("speaker", name);
        }
        String key = node.json.has("description") && !node.json.has("lines") ? "description" : "lines";
        JsonArray body = new JsonArray();
        // Blank lines are dropped but the remaining lines are kept untrimmed; if no lines remain,
        // the body key is removed.
        for (String line : lines.method_44405().split("\n", -1)) {
            if (!line.isBlank()) {
                body.add(line);
            }
        }
        if (body.isEmpty()) {
            node.json.remove(key);
        } else {
            node.json.add(key, body);
        }
        JsonArray existing = node.json.has("choices") && node.json.get("choices").isJsonArray()
                ? node.json.getAsJsonArray("choices") : new JsonArray();
        JsonArray rebuilt = new JsonArray();
        int index = 0;
        // Choice objects are reused by position among the non-blank rows, so extra properties on
        // the nth existing choice survive; blank rows do not advance the index.
        for (String row : choices.method_44405().split("\n", -1)) {
            if (row.isBlank()) {
                continue;
            }
            JsonObject choice = index < existing.size() && existing.get(index).isJsonObject()
                    ? existing.get(index).getAsJsonObject() : new JsonObject();
            // The last bar splits text from target, so "a | b | c" becomes text "a | b" and goto
            // "c". A row without a target, such as "Goodbye", gets "end": true instead of a goto,
            // and the two keys are never left together.
            int bar = row.lastIndexOf('|');
            String text = bar < 0 ? row.trim() : row.substring(0, bar).trim();
            String target = bar < 0 ? "" : row.substring(bar + 1).trim();
            choice.addProperty("text", text);
            if (target.isEmpty()) {
                choice.remove("goto");
                choice.addProperty("end", true);
            } else {
                choice.remove("end");
                choice.addProperty("goto", target);
            }
            rebuilt.add(choice);
            index++;
        }
        if (rebuilt.isEmpty()) {
            node.json.remove("choices");
        } else {
            node.json.add("choices", rebuilt);
        }
    }

    @Override
    public void method_25419() {
        // Closing goes back to the parent without writing, which is how Cancel discards the form.
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while this editor is open.
        return false;
    }
}
