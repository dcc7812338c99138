/*
 * Edits a dialogue settings JSON object in place through a column of buttons built in
 * method_25426. Each button writes straight into root and then calls method_41843, which rebuilds
 * the widgets so that labels and the values captured by the click handlers match the JSON again.
 * The stages list and the auto conditions list are handed as live arrays to ConditionalListScreen
 * and JsonListScreen, with this screen as their parent. Closing drops an empty stages array and
 * reopens the parent screen.
 */
package com.garnovel.svrquests.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * Editor for a dialogue settings object — {@code {start, stages, auto}}.
 *
 * <p>Three knobs: <ul>
 * <li><b>start</b> — cycled through the dialogue keys;</li>
 * <li><b>stages</b> — a list edited in a {@link ConditionalListScreen};</li>
 * <li><b>auto</b> — the optional condition list plus its {@code once} toggle,
 *     the conditions edited in a {@link JsonListScreen}.</li>
 * </ul>
 * An empty {@code stages} list is removed again on close.
 */
@Environment(EnvType.CLIENT)
public final class DialogueSettingsScreen extends class_437 {

    private static final int TITLE_COLOUR = -1587078;
    private static final int DIM = -6254998;

    private final class_437 parent;
    private final JsonObject root;
    /**
     * Sorted copy of the dialogue keys. It fixes the order in which the start key and stage
     * targets cycle, whatever order the caller's collection had.
     */
    private final List<String> entries;

    public DialogueSettingsScreen(class_437 parent, JsonObject root, Collection<String> dialogueKeys) {
        super(class_2561.method_43471("screen.svrquests.dialogue_settings"));
        this.parent = parent;
        this.root = root;
        this.entries = new ArrayList<>(dialogueKeys);
        this.entries.sort(String::compareTo);
    }

    /** The next key in the (sorted) dialogue list after {@code current}, wrapping;
     *  an unknown key steps to the first one. */
    private String after(String current) {
        // With no keys there is nothing to cycle to, so the current value is kept.
        if (entries.isEmpty()) return current;
        // An unknown key gives -1, so the next line picks index 0. With keys [a, b, c], current c
        // gives (2+1)%3 = 0, which wraps to a.
        int at = entries.indexOf(current);
        return entries.get((at + 1) % entries.size());
    }

    /**
     * Runs again on every method_41843 rebuild. Values such as start, auto and once are read here
     * and captured by the button handlers, so they are only current as of the last rebuild.
     */
    @Override
    protected void method_25426() {
        int left = 20;
        int width = Math.min(420, field_22789 - 40);
        int y = 56;

        // start node — cycles through the dialogue keys
        String start = root.has("start") ? root.get("start").getAsString() : "start";
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43469("screen.svrquests.dialogue_start", new Object[]{start}),
                        b -> {
                            // This uses the start captured at build time, so the rebuild on the
                            // next line is needed. Without it, repeated clicks would keep writing
                            // the same successor key.
                            root.addProperty("start", after(start));
                            method_41843();
                        })
                .method_46434(left, y, width, 20).method_46431());
        y += 24;

        // stages — edited in their own screen
        if (!root.has("stages") || !root.get("stages").isJsonArray()) {
            // Makes sure a real array exists before it is shared with the stage editor, replacing
            // any non-array value. If it is left empty, method_25419 removes it again.
            root.add("stages", new JsonArray());
        }
        JsonArray stages = root.getAsJsonArray("stages");
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43469("screen.svrquests.dialogue_stages", new Object[]{stages.size()}),
                        b -> field_22787.method_1507(new ConditionalListScreen(this,
                                class_2561.method_43469("screen.svrquests.dialogue_stages", new Object[]{stages.size()}),
                                stages, "start", entries.isEmpty() ? "start" : entries.get(0),
                                (from, current, then) -> then.accept(after(current)),
                                class_2561.method_43471("screen.svrquests.dialogue_stages_note"))))
                .method_46434(left, y, width, 20).method_46431());
        // The larger step leaves a gap before the auto section.
        y += 34;

        // auto — the optional block, absent by default
        boolean auto = root.has("auto") && root.get("auto").isJsonObject();
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471(auto ? "screen.svrquests.dialogue_auto_on"
                                : "screen.svrquests.dialogue_auto_off"),
                        b -> {
                            // Turning auto off removes the whole block, so its conditions and once
                            // flag are discarded, not just hidden.
                            if (auto) {
                                root.remove("auto");
                            } else {
                                // new block: no conditions, once enabled
                                JsonObject added = new JsonObject();
                                added.add("conditions", new JsonArray());
                                added.addProperty("once", true);
                                root.add("auto", added);
                            }
                            method_41843();
                        })
                .method_46434(left, y, width, 20).method_46431());
        y += 24;

        // The nested auto controls are indented 16 pixels and narrowed to match, so they stay
        // inside the main column.
        if (auto) {
            JsonObject settings = root.getAsJsonObject("auto");
            // Repairs a missing or non-array conditions value before the array is handed to
            // JsonListScreen.
            if (!settings.has("conditions") || !settings.get("conditions").isJsonArray()) {
                settings.add("conditions", new JsonArray());
            }
            JsonArray conditions = settings.getAsJsonArray("conditions");
            this.method_37063(class_4185.method_46430(
                            class_2561.method_43469("screen.svrquests.dialogue_auto_conditions",
                                    new Object[]{conditions.size()}),
                            b -> field_22787.method_1507(new JsonListScreen(this, conditions,
                                    EntryEditScreen.Table.CONDITION,
                                    class_2561.method_43469("screen.svrquests.dialogue_auto_conditions",
                                            new Object[]{conditions.size()}))))
                    .method_46434(left + 16, y, width - 16, 20).method_46431());
            y += 24;

            // "once" counts as true when absent
            boolean once = !settings.has("once") || settings.get("once").getAsBoolean();
            this.method_37063(class_4185.method_46430(
                            class_2561.method_43471(once ? "screen.svrquests.dialogue_once_on"
                                    : "screen.svrquests.dialogue_once_off"),
                            b -> {
                                // Writes an explicit boolean, so after the first click the key is
                                // present even if it was absent and counted as true.
                                settings.addProperty("once", !once);
                                method_41843();
                            })
                    .method_46434(left + 16, y, width - 16, 20).method_46431());
        }

        // Done sits 26 pixels above the bottom edge. It closes the screen the same way as any
        // other close.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
                .method_46434(left, field_22790 - 26, 80, 20).method_46431());
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        // Fills the entire screen with one fixed colour in place of the default background.
        ctx.method_25294(0, 0, field_22789, field_22790, 0xC8000000);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        super.method_25394(ctx, mouseX, mouseY, partialTick);
        // The title sits at y 16 and the hint lines start at y 30, 10 pixels apart. The hint wraps
        // at the same width as the button column.
        ctx.method_27535(field_22793, this.method_25440(), 20, 16, TITLE_COLOUR);
        int y = 30;
        for (class_5481 line : field_22793.method_1728(
                class_2561.method_43471("screen.svrquests.dialogue_settings_hint"), Math.min(420, field_22789 - 40))) {
            ctx.method_51430(field_22793, line, 20, y, DIM, false);
            y += 10;
        }
    }

    /**
     * Only an empty stages array is removed. An empty auto conditions array is left in place.
     * Control then returns to the parent screen rather than closing to the game.
     */
    @Override
    public void method_25419() {
        // an emptied "stages" list is removed
        if (root.has("stages") && root.get("stages").isJsonArray()
                && root.getAsJsonArray("stages").isEmpty()) {
            root.remove("stages");
        }
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while the editor is open.
        return false;
    }
}
