/*
 * Edits a JSON array of objects in place, each holding a value under valueKey and a conditions
 * array. method_25426 lays out one page of rows starting at scroll, and every button mutates list
 * directly and then rebuilds the widgets, so the caller's array changes at once. Values open the
 * supplied Chooser, conditions open a JsonListScreen on the row's own array, and add appends an
 * entry with the fallback value.
 */
package com.garnovel.svrquests.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

/**
 * A shared editor for conditional lists: one row per entry, in order, each with its value, its conditions, and
 * buttons to move it up or remove it.
 */
@Environment(EnvType.CLIENT)
public final class ConditionalListScreen extends class_437 {
    /** Opens the picker a value cell uses. */
    @Environment(EnvType.CLIENT)
    public interface Chooser {
        /**
         * The chosen callback writes the picked value into the row under valueKey and rebuilds
         * this screen.
         */
        void choose(class_437 parent, String current, Consumer<String> chosen);
    }

    private static final int TITLE_COLOUR = 0xFFE7C87A;
    private static final int LABEL = 0xFFC8BCA0;
    private static final int DIM = 0xFFA08E6A;
    /**
     * Row height in pixels, used for layout and for how many rows fit.
     */
    private static final int ROW = 24;

    private final class_437 parent;
    /**
     * Shared with the caller and edited in place; no copy is taken.
     */
    private final JsonArray list;
    private final String valueKey;
    private final String fallback;
    private final Chooser chooser;
    private final class_2561 note;
    /**
     * Index of the first visible entry, clamped on every rebuild.
     */
    private int scroll;

    public ConditionalListScreen(class_437 parent, class_2561 title, JsonArray list, String valueKey,
                                 String fallback, Chooser chooser, class_2561 note) {
        super(title);
        this.parent = parent;
        this.list = list;
        this.valueKey = valueKey;
        this.fallback = fallback;
        this.chooser = chooser;
        this.note = note;
    }

    private int rows() {
        // Rows that fit between the 60-pixel header and the footer, never below one: a 350-high
        // screen gives (350-110)/24 = 10.
        return Math.max(1, (this.field_22790 - 110) / ROW);
    }

    @Override
    protected void method_25426() {
        int left = 20;
        int width = Math.min(460, this.field_22789 - 40);
        // Clamped so the last page stays full: 15 entries and 10 rows allow scroll 0–5, and
        // removals pull scroll back.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, list.size() - rows())));

        for (int i = 0; i < rows() && i + scroll < list.size(); i++) {
            int index = i + scroll;
            int y = 60 + i * ROW;
            // Every element must be a JSON object; Gson's getAsJsonObject throws otherwise.
            JsonObject row = list.get(index).getAsJsonObject();
            // A missing or non-array conditions entry is replaced on the row itself, so merely
            // displaying the list can modify it, and the conditions editor always gets a real
            // array.
            if (!row.has("conditions") || !row.get("conditions").isJsonArray()) {
                row.add("conditions", new JsonArray());
            }
            JsonArray conditions = row.getAsJsonArray("conditions");
            // A missing value shows as "?" on the button.
            String value = row.has(valueKey) ? row.get(valueKey).getAsString() : "";

            this.method_37063(class_4185.method_46430(
                            class_2561.method_43470((index + 1) + ". " + (value.isEmpty() ? "?" : value)),
                            b -> chooser.choose(this, value, chosen -> {
                                row.addProperty(valueKey, chosen);
                                this.method_41843();
                            }))
                    .method_46434(left, y, width - 168, 20).method_46431());

            this.method_37063(class_4185.method_46430(
                            class_2561.method_43469("screen.svrquests.conditional_conditions", conditions.size()),
                            b -> this.field_22787.method_1507(new JsonListScreen(this, conditions,
                                    EntryEditScreen.Table.CONDITION,
                                    class_2561.method_43469("screen.svrquests.conditional_conditions", conditions.size()))))
                    .method_46434(left + width - 164, y, 116, 20).method_46431());

            // Swaps with the entry above; disabled on the first entry, so index - 1 is never
            // negative.
            class_4185 up = class_4185.method_46430(class_2561.method_43470("↑"), b -> {
                        JsonElement above = list.get(index - 1);
                        list.set(index - 1, list.get(index));
                        list.set(index, above);
                        this.method_41843();
                    }).method_46436(class_7919.method_47407(
                            class_2561.method_43471("screen.svrquests.conditional_up")))
                    .method_46434(left + width - 44, y, 20, 20).method_46431();
            up.field_22763 = index > 0;
            this.method_37063(up);

            this.method_37063(class_4185.method_46430(class_2561.method_43470("✕"), b -> {
                        list.remove(index);
                        this.method_41843();
                    }).method_46434(left + width - 20, y, 20, 20).method_46431());
        }

        int bottom = this.field_22790 - 26;
        // The new entry gets the fallback value and an empty conditions array.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.conditional_add"), b -> {
                    JsonObject added = new JsonObject();
                    added.addProperty(valueKey, fallback);
                    added.add("conditions", new JsonArray());
                    list.add(added);
                    this.method_41843();
                }).method_46434(left, bottom - 26, width, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
                .method_46434(left, bottom, 80, 20).method_46431());
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC8000000);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_27535(this.field_22793, this.method_25440(), 20, 16, TITLE_COLOUR);
        int y = 30;
        // The note wraps to the same width as the rows.
        for (class_5481 line : this.field_22793.method_1728(note, Math.min(460, this.field_22789 - 40))) {
            ctx.method_51430(this.field_22793, line, 20, y, DIM, false);
            y += 10;
        }
        if (list.isEmpty()) {
            ctx.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.conditional_none"), 20, 66, LABEL);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // One entry per wheel step; the lower bound is applied here, the upper bound by the clamp
        // in method_25426 during the rebuild.
        scroll = Math.max(0, scroll - (int) Math.signum(vertical));
        this.method_41843();
        return true;
    }

    @Override
    public void method_25419() {
        // Only returns to parent, since every edit has already been written into list.
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
