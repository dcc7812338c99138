/*
 * Edits one NPC's JSON draft through a menu of rows, each opening a sub-editor, with a preview
 * drawn next to the form on every frame. The identity fields write straight into the draft, while
 * gear and the first anchor are edited on deep copies that are written back by the entry screen's
 * callback. Dialogue sets are edited in place as the draft's own array. Save sends the
 * pretty-printed draft to the server under this id, and the reply is shown as the status line.
 */
package com.garnovel.svrquests.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.client.editor.ClientGraphs;
import com.garnovel.svrquests.client.editor.GraphModel;
import com.garnovel.svrquests.client.npc.NpcPreview;
import com.garnovel.svrquests.ui.EditorSchema;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Editor for one NPC record: who the NPC is, their equipment, where they stand and their
 *  dialogue sets, with a live preview beside the form. */
@Environment(EnvType.CLIENT)
public final class NpcEditScreen extends class_437 {
    private static final int PANEL_FILL = 0xF01C1710;
    private static final int BORDER = 0xFF6B5A33;
    private static final int TITLE_COLOUR = 0xFFE7C87A;
    private static final int LABEL = 0xFFC8BCA0;
    private static final int BAD = 0xFFB4544A;

    private final class_437 parent;
    private final String id;
    private final JsonObject draft;
    private String status = "";
    private final NpcPreview preview = new NpcPreview();

    public NpcEditScreen(class_437 parent, String id, JsonObject draft) {
        super(class_2561.method_43471("screen.svrquests.npc_title"));
        this.parent = parent;
        this.id = id;
        this.draft = draft;
    }

    /** A new NPC record holding only its name. */
    public static JsonObject blank(String id, String name) {
        // The record holds only the name; the id is not stored inside it.
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        return json;
    }

    @Override
    protected void method_25426() {
        // The four rows each take a 20-pixel button and step down 26 pixels from y 44.
        int left = 20;
        int width = formWidth();
        int y = 44;
        y = row(left, y, width, "screen.svrquests.npc_who",
                () -> openFields(EditorSchema.npcFields(), "screen.svrquests.npc_who"));
        y = row(left, y, width, "screen.svrquests.npc_gear",
                this::openGear);
        y = row(left, y, width, "screen.svrquests.npc_where",
                this::openAnchors);
        y = row(left, y, width, "screen.svrquests.npc_dialogues",
                this::openDialogueSets);
        int bottom = this.field_22790 - 26;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
                .method_46434(left, bottom, 60, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.graph_save"),
                        b -> save())
                .method_46434(left + 64, bottom, 60, 20).method_46431());
    }

    /** Leaves room on the right for the preview column. */
    private int formWidth() {
        // 40 pixels of margin and 142 for the preview column are taken from the width, capped at
        // 380; a width of 600 gives 380.
        return Math.min(380, this.field_22789 - 40 - 142);
    }

    private int row(int left, int y, int width, String key, Runnable onOpen) {
        this.method_37063(class_4185.method_46430(class_2561.method_43471(key), b -> onOpen.run())
                .method_46434(left, y, width, 20).method_46431());
        return y + 26;
    }

    private void openDialogueSets() {
        // A missing or non-array value is replaced with an empty array, so the list screen below
        // always edits an array held by the draft itself.
        if (!draft.has("dialogues") || !draft.get("dialogues").isJsonArray()) {
            draft.add("dialogues", new JsonArray());
        }
        // The picker factory opens a dialogue PickScreen over whichever screen asked, starting
        // from the current value.
        this.field_22787.method_1507(new ConditionalListScreen(this, class_2561.method_43471("screen.svrquests.npc_dialogues"),
                draft.getAsJsonArray("dialogues"), "dialogue", "",
                (from, current, then) -> this.field_22787.method_1507(new PickScreen(from, "dialogue", current, then)),
                class_2561.method_43471("screen.svrquests.npc_dialogues_note")));
    }

    /** Opens one flat group of controls from the NPC schema, written straight into the draft. */
    private void openFields(List<EditorSchema.Field> fields, String titleKey) {
        // The commit callback is empty because the fields are written into the draft directly.
        this.field_22787.method_1507(new EntryEditScreen(this, draft, () -> { },
                fields, class_2561.method_43471(titleKey)).withPreview(preview::draw));
    }

    /** Gear is edited on a copy, written back into the draft by the entry screen's callback. */
    private void openGear() {
        // Gear is copied, so the draft only changes when the entry screen's callback runs; an
        // empty result removes the equipment key.
        JsonObject working = draft.has("equipment") && draft.get("equipment").isJsonObject()
                ? draft.getAsJsonObject("equipment").deepCopy() : new JsonObject();
        this.field_22787.method_1507(new EntryEditScreen(this, working, () -> {
            if (working.isEmpty()) {
                draft.remove("equipment");
            } else {
                draft.add("equipment", working);
            }
        }, EditorSchema.npcGearFields(), class_2561.method_43471("screen.svrquests.npc_gear"))
                .withPreview((context, gear, x1, y1, x2, y2, mouseX, mouseY) -> {
                    // The preview merges the unsaved gear into a copy of the draft, so the preview
                    // can show it without changing the draft.
                    JsonObject whole = draft.deepCopy();
                    whole.add("equipment", gear);
                    preview.draw(context, whole, x1, y1, x2, y2, mouseX, mouseY);
                }));
    }

    /** Edits only the first anchor; any further stored anchors are kept after it. */
    private void openAnchors() {
        // The anchor array is taken when the editor opens; the callback puts the edited first
        // anchor ahead of entries 1 onward from that array.
        JsonArray anchors = draft.has("anchors") && draft.get("anchors").isJsonArray()
                ? draft.getAsJsonArray("anchors") : new JsonArray();
        JsonObject first = !anchors.isEmpty() && anchors.get(0).isJsonObject()
                ? anchors.get(0).getAsJsonObject().deepCopy() : new JsonObject();
        this.field_22787.method_1507(new EntryEditScreen(this, first, () -> {
            // Clearing the first anchor removes the whole anchors key, including any anchors
            // stored after it.
            if (first.isEmpty()) {
                draft.remove("anchors");
                return;
            }
            JsonArray kept = new JsonArray();
            kept.add(first);
            for (int i = 1; i < anchors.size(); i++) {
                kept.add(anchors.get(i));
            }
            draft.add("anchors", kept);
        }, EditorSchema.npcAnchorFields(), class_2561.method_43471("screen.svrquests.npc_where")));
    }

    private void save() {
        // The reply callback passes the server's error, if any, to saved, which updates the status
        // line.
        ClientGraphs.save("npc", id, GraphModel.pretty(draft),
                reply -> saved(reply.error()));
        status = class_2561.method_43471("screen.svrquests.npc_saving").getString();
    }

    public void saved(String error) {
        // A null or empty error means success and shows the saved message; anything else is shown
        // as it is.
        status = error == null || error.isEmpty()
                ? class_2561.method_43471("screen.svrquests.npc_saved").getString() : error;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // A dimmed full screen is drawn first, then the panel with single-pixel rules at its top
        // and bottom.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC8000000);
        context.method_25294(8, 12, this.field_22789 - 8, this.field_22790 - 8, PANEL_FILL);
        context.method_25294(8, 12, this.field_22789 - 8, 13, BORDER);
        context.method_25294(8, this.field_22790 - 9, this.field_22789 - 8, this.field_22790 - 8, BORDER);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27535(this.field_22793, class_2561.method_43470(id), 16, 2, TITLE_COLOUR);
        // The preview column starts 12 pixels right of the form and is at most 130 wide; with
        // width 600 it spans x 412 to 542.
        int x1 = 20 + formWidth() + 12;
        // The draft is drawn on every frame, so changes made in sub-editors show up as soon as
        // this screen is shown again.
        preview.draw(context, draft, x1, 40, Math.min(this.field_22789 - 12, x1 + 130),
                this.field_22790 - 34, mouseX, mouseY);
        context.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.npc_hint"), 16, 26, LABEL);
        if (!status.isEmpty()) {
            context.method_27535(this.field_22793, class_2561.method_43470(status), 16, this.field_22790 - 46, BAD);
        }
    }

    @Override
    public void method_25419() {
        // Closing returns to the parent screen; the draft is only sent to the server by Save.
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
