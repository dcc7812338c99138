/*
 * Edits one look's JSON draft. One button opens the target fields in EntryEditScreen, and a
 * scrolling list shows one button per appearance variant, with a remove button beside each. The
 * constructor normalises the draft so it always holds a variants array, and all list operations
 * then work on that array in place, so edits made in EntryEditScreen land in the draft itself. The
 * shown index is set by hovering, editing or adding a variant, and it picks which variant
 * NpcPreview draws to the right of the list. Saving sends the whole draft, pretty-printed, through
 * ClientGraphs.save under the look kind and this id, and reports the outcome in the status line.
 */
package com.garnovel.svrquests.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import net.minecraft.class_7919;

/**
 * Edits a look: the target it applies to, and the list of weighted appearance
 * variants it picks among, with the hovered or last edited variant previewed
 * beside the list.
 */
@Environment(EnvType.CLIENT)
public final class LookEditScreen extends class_437 {

    private static final int PANEL = 0xF01C1710;
    private static final int BORDER = 0xFF6B5A33;
    private static final int TITLE_COLOUR = 0xFFE7C87A;
    private static final int LABEL = 0xFFC8BCA0;
    private static final int DIM = 0xFFA08E6A;
    private static final int BAD = 0xFFB4544A;
    private static final int ROW_H = 22;
    /**
     * ROW_H is the pitch of the variant rows and LIST_TOP the y of the first row; both the button
     * layout and the hover test in method_25394 use them.
     */
    private static final int LIST_TOP = 92;

    /** The appearance fields moved from a look without variants into its single variant. */
    private static final List<String> APPEARANCE = List.of(
            "look", "texture", "skin_player", "slim", "block", "scale");

    private final class_437 parent;
    private final String id;
    private final JsonObject draft;
    /** The draft's variants array, edited in place. */
    private final JsonArray variants;
    /**
     * A single preview instance, which is also handed to the variant editor through withPreview.
     */
    private final NpcPreview preview = new NpcPreview();
    /**
     * Index of the variant to preview; it can point past the end after a removal, so readers clamp
     * it.
     */
    private int shown;
    /**
     * Index of the first variant row on view, clamped on each layout.
     */
    private int scroll;
    private String status = "";
    private boolean statusBad;

    public LookEditScreen(class_437 parent, String id, JsonObject draft) {
        super(class_2561.method_43469("screen.svrquests.edit_look_title", id));
        this.parent = parent;
        this.id = id;
        this.draft = draft;
        // Must run before any layout, because the rows, labels and save all read variants.
        this.variants = normalise(draft);
    }

    /** Every look gets a variants array — even of one — with the appearance
     *  of a look that had none moved into a single variant. */
    private static JsonArray normalise(JsonObject draft) {
        // An existing array is returned as it is, with its elements and order kept.
        if (draft.has("variants") && draft.get("variants").isJsonArray()) {
            return draft.getAsJsonArray("variants");
        }
        JsonObject only = new JsonObject();
        for (String key : APPEARANCE) {
            // Each appearance key is removed from the draft as it is copied, so afterwards the
            // appearance lives only in the variant.
            if (draft.has(key)) only.add(key, draft.remove(key));
        }
        // look_entity is stored under the name entity inside the variant.
        if (draft.has("look_entity")) only.add("entity", draft.remove("look_entity"));
        JsonArray list = new JsonArray();
        // A draft with none of these keys gets an empty array rather than an empty variant, and
        // save refuses it until a variant is added.
        if (!only.isEmpty()) list.add(only);
        draft.add("variants", list);
        return list;
    }

    private int formWidth() {
        // Leaves 142 pixels on the right for the preview: a 400-wide screen gives min(380, 400 -
        // 40 - 142) = 218.
        return Math.min(380, field_22789 - 40 - 142);
    }

    private int rows() {
        // Reserves 60 pixels below the list for the add and bottom buttons: a height of 300 gives
        // (300 - 92 - 60) / 22 = 6 rows, and never fewer than one.
        return Math.max(1, (field_22790 - LIST_TOP - 60) / ROW_H);
    }

    @Override
    protected void method_25426() {
        int left = 20;
        int w = formWidth();

        // The target editor edits the draft object itself with lookTargetFields; its callback does
        // nothing because the changes are already in place.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.look_target"), b ->
                field_22787.method_1507(new EntryEditScreen(this, draft, () -> {},
                        EditorSchema.lookTargetFields(),
                        class_2561.method_43471("screen.svrquests.look_target"))))
                .method_46434(left, 44, w, 20).method_46431());

        // Keeps scroll between 0 and the last start that still fills the view: 10 variants in 6
        // rows allow scroll 0 to 4, and with fewer variants than rows it becomes 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, variants.size() - rows())));
        for (int i = 0; i < rows() && i + scroll < variants.size(); i++) {
            // Captured per row, so each button acts on its own variant.
            int index = i + scroll;
            int y = LIST_TOP + i * ROW_H;

            method_37063(class_4185.method_46430(variantLabel(index), b -> editVariant(index))
                    .method_46434(left, y, w - 24, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("✕"), b -> {
                        variants.remove(index);
                        // Brings shown back into range after a removal; once the list is empty it
                        // becomes 0, and the preview is skipped because it checks for an empty
                        // list.
                        shown = Math.max(0, Math.min(shown, variants.size() - 1));
                        method_41843();
                    })
                    .method_46436(class_7919.method_47407(class_2561.method_43471("screen.svrquests.look_remove")))
                    .method_46434(left + w - 20, y, 20, 20).method_46431());
        }

        int bottom = field_22790 - 26;
        // A new variant starts as the default wide player skin and opens for editing.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.look_add"), b -> {
                    JsonObject added = new JsonObject();
                    added.addProperty("texture", "minecraft:textures/entity/player/wide/steve.png");
                    variants.add(added);
                    // The new variant becomes the previewed one, and its editor opens at once.
                    shown = variants.size() - 1;
                    editVariant(shown);
                })
                .method_46434(left, bottom - 26, w, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
                .method_46434(left, bottom, 60, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.graph_save"), b -> save())
                .method_46434(left + 64, bottom, 60, 20).method_46431());

    }

    /** What a variant is, in words — short enough to fit on its button. */
    private class_2561 variantLabel(int index) {
        // Expects every element to be an object and every named field to hold a primitive, since
        // getAsJsonObject, getAsString and getAsInt are called unguarded.
        JsonObject variant = variants.get(index).getAsJsonObject();
        String what;
        // The first key present among entity, block, skin_player and texture names the variant,
        // checked in that order.
        if (variant.has("entity")) what = variant.get("entity").getAsString();
        else if (variant.has("block")) what = variant.get("block").getAsString();
        else if (variant.has("skin_player")) what = variant.get("skin_player").getAsString();
        else if (variant.has("texture")) {
            String texture = variant.get("texture").getAsString();
            // Keeps only the file name, so a path ending in /wide/steve.png shows as steve.png; a
            // texture with no slash is kept whole, because lastIndexOf gives -1.
            what = texture.substring(texture.lastIndexOf('/') + 1);
        } else what = "?";
        // A variant with no weight is labelled with weight 1.
        int weight = variant.has("weight") ? variant.get("weight").getAsInt() : 1;
        return class_2561.method_43469("screen.svrquests.look_variant", index + 1, what, weight);
    }

    private void editVariant(int index) {
        shown = index;
        JsonObject variant = variants.get(index).getAsJsonObject();
        // The editor works on the element itself, so its callback does nothing; its preview draws
        // with this screen's NpcPreview.
        field_22787.method_1507(new EntryEditScreen(this, variant, () -> {},
                EditorSchema.lookVariantFields(),
                class_2561.method_43469("screen.svrquests.look_variant_title", index + 1))
                .withPreview(preview::draw));
    }

    private void save() {
        // An empty list is refused before anything is sent.
        if (variants.isEmpty()) {
            status = class_2561.method_43471("screen.svrquests.look_none").getString();
            statusBad = true;
            return;
        }
        status = class_2561.method_43471("screen.svrquests.npc_saving").getString();
        statusBad = false;
        // The callback fills in the status line when the result arrives: the saved message on
        // success, or the returned error text drawn in BAD. The screen stays open either way.
        ClientGraphs.save("look", id, GraphModel.pretty(draft), r -> {
            status = r.ok() ? class_2561.method_43471("screen.svrquests.npc_saved").getString() : r.error();
            statusBad = !r.ok();
        });
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC8000000);
        // Dims the screen, then draws a panel inset 8 pixels, with one-pixel border lines along
        // its top and bottom edges.
        context.method_25294(8, 12, field_22789 - 8, field_22790 - 8, PANEL);
        context.method_25294(8, 12, field_22789 - 8, 13, BORDER);
        context.method_25294(8, field_22790 - 9, field_22789 - 8, field_22790 - 8, BORDER);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27535(field_22793, method_25440(), 16, 2, TITLE_COLOUR);
        context.method_27535(field_22793, class_2561.method_43471("screen.svrquests.look_hint"), 16, 26, LABEL);
        context.method_27535(field_22793,
                class_2561.method_43469("screen.svrquests.look_variants", variants.size()), 20, 80, DIM);

        if (variants.isEmpty()) {
            context.method_27535(field_22793, class_2561.method_43471("screen.svrquests.look_none"), 20,
                    LIST_TOP + 6, BAD);
        }

        // Hovering a row makes its variant the one previewed beside the list.
        for (int i = 0; i < rows() && i + scroll < variants.size(); i++) {
            int y = LIST_TOP + i * ROW_H;
            // The hit box matches the variant's label button, not the remove button beside it.
            if (mouseX >= 20 && mouseX < 20 + formWidth() - 24
                    && mouseY >= y && mouseY < y + 20) {
                shown = i + scroll;
            }
        }
        // The preview column starts 12 pixels right of the form and is at most 130 pixels wide,
        // ending at least 12 pixels from the screen's right edge.
        int x1 = 20 + formWidth() + 12;
        if (!variants.isEmpty()) {
            // shown is clamped again here in case a removal left it past the end.
            JsonElement variant = variants.get(Math.min(shown, variants.size() - 1));
            preview.draw(context, variant.getAsJsonObject(), x1, 40, Math.min(field_22789 - 12, x1 + 130),
                    field_22790 - 34, mouseX, mouseY);
        }
        if (!status.isEmpty()) {
            context.method_27535(field_22793, class_2561.method_43470(status), 150, field_22790 - 20,
                    statusBad ? BAD : LABEL);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // signum turns any wheel amount into one row. Scrolling up stops at 0 here, while the
        // bound at the bottom is applied by method_25426 during the rebuild.
        scroll = Math.max(0, scroll - (int) Math.signum(vertical));
        method_41843();
        return true;
    }

    @Override
    public void method_25419() {
        // Leaves without saving, though edits already made remain in the draft object the opener
        // passed in.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }
}
