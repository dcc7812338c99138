/*
 * Lets the player edit the client's book theme on a detached draft and commit it in one step. The
 * constructor takes two copies of the live theme: opened, which is never edited, and draft, which
 * every widget callback writes into. method_25426 builds the preset buttons, one hex field per
 * Swatch, three Opacity sliders and three texture-path fields, all seeded from draft. The preset
 * and reset handlers replace draft values and rebuild the widgets. Each frame, method_25394 labels
 * fields by validity, enables Apply only while applicable() holds, and previews draft. apply()
 * copies draft into the live theme, saves, and invalidates Skin.
 */
package com.garnovel.svrquests.client.screen;

import com.garnovel.svrquests.client.config.ClientConfig;
import com.garnovel.svrquests.client.config.Skin;
import com.garnovel.svrquests.ui.Palette;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Book appearance: a palette preset and the nine colour slots layered from it, three opacity sliders, and the texture
 * paths, next to a preview of the book page, the objective tracker and the dialogue box. Every control edits a draft
 * off to the side — the live theme is left alone until Apply, which persists through {@link ClientConfig#save()} and
 * invalidates the cached {@link Skin}.
 */
@Environment(EnvType.CLIENT)
public final class AppearanceScreen extends class_437 {
    /** A colour slot: its translation key and how it reads/writes the draft theme. */
    @Environment(EnvType.CLIENT)
    private record Swatch(String key, Function<ClientConfig.Theme, String> read, BiConsumer<ClientConfig.Theme, String> write) {}

    /**
     * Order matters: choosePreset writes hexes[i] into SWATCHES.get(i), so this order must match a
     * preset's hexes() order, and method_25394 pairs colourFields index i with SWATCHES index i
     * for its labels.
     */
    private static final List<Swatch> SWATCHES = List.of(
            new Swatch("background", t -> t.background, (t, v) -> t.background = v),
            new Swatch("panel",      t -> t.panel,      (t, v) -> t.panel = v),
            new Swatch("border",     t -> t.border,     (t, v) -> t.border = v),
            new Swatch("accent",     t -> t.accent,     (t, v) -> t.accent = v),
            new Swatch("text",       t -> t.text,       (t, v) -> t.text = v),
            new Swatch("text_dim",   t -> t.textDim,    (t, v) -> t.textDim = v),
            new Swatch("done",       t -> t.done,       (t, v) -> t.done = v),
            new Swatch("pending",    t -> t.pending,    (t, v) -> t.pending = v),
            new Swatch("locked",     t -> t.locked,     (t, v) -> t.locked = v));

    /** Opaque ARGB label colours. */
    private static final int LABEL = 0xFFC8BCA0;
    private static final int TITLE = 0xFFE7C87A;
    /**
     * BAD marks unreadable colours and MALFORMED texture paths; WARN marks texture paths that
     * inspect as MISSING.
     */
    private static final int BAD = 0xFFB4544A;
    private static final int WARN = 0xFFD9A441;

    private final class_437 parent;
    /**
     * Snapshot taken at construction; method_25419 restores draft from it, so leaving without
     * Apply drops every edit.
     */
    private final ClientConfig.Theme opened;
    /**
     * Not final because resetToDefaults and method_25419 swap in new Theme objects; the callbacks
     * read this field at call time, so they always write into the current draft.
     */
    private ClientConfig.Theme draft;

    /**
     * Filled in SWATCHES order and cleared at the start of each method_25426, so a rebuild does
     * not leave stale fields that applicable() would still check.
     */
    private final List<class_342> colourFields = new ArrayList<>();
    private class_342 bookTexture;
    private class_342 hudTexture;
    private class_342 dialogueTexture;
    /**
     * Kept as a field so method_25394 can set its field_22763 from applicable() every frame.
     */
    private class_4185 applyButton;

    public AppearanceScreen(class_437 parent) {
        super(class_2561.method_43471("screen.svrquests.appearance"));
        this.parent = parent;
        // Two separate copies, so edits to draft reach neither opened nor the live theme before
        // apply().
        this.opened = copyOf(ClientConfig.get().theme);
        this.draft = copyOf(ClientConfig.get().theme);
    }

    /**
     * Field-by-field copy of Strings and ints, so the copy can be edited without touching the
     * source's fields.
     */
    private static ClientConfig.Theme copyOf(ClientConfig.Theme from) {
        ClientConfig.Theme to = new ClientConfig.Theme();
        to.preset = from.preset;
        to.background = from.background;
        to.panel = from.panel;
        to.border = from.border;
        to.accent = from.accent;
        to.text = from.text;
        to.textDim = from.textDim;
        to.done = from.done;
        to.pending = from.pending;
        to.locked = from.locked;
        to.backgroundOpacity = from.backgroundOpacity;
        to.hudOpacity = from.hudOpacity;
        to.dialogueOpacity = from.dialogueOpacity;
        to.bookTexture = from.bookTexture;
        to.hudTexture = from.hudTexture;
        to.dialogueTexture = from.dialogueTexture;
        return to;
    }

    @Override
    protected void method_25426() {
        // method_25426 runs again on every rebuild, so the list is emptied first to keep it in
        // step with the fields actually on screen.
        colourFields.clear();
        final int left = 16;
        int y = 42;

        /* Preset row — one small button per preset, plus custom. Picking one adopts its colours. */
        int px = left;
        // Buttons are 62 wide at a 64 stride, leaving a 2-pixel gap; the custom button lands right
        // after the last preset.
        for (String name : Palette.presetNames()) {
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43471("screen.svrquests.preset." + name),
                    b -> choosePreset(name))
                    .method_46434(px, y, 62, 18)
                    .method_46431());
            px += 64;
        }
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.svrquests.preset.custom"),
                b -> choosePreset("custom"))
                .method_46434(px, y, 62, 18)
                .method_46431());
        y += 30;

        /* Colour rows — a hex field per slot, in two columns. */
        final int colourTop = y;
        final int fieldW = 86;
        for (int i = 0; i < SWATCHES.size(); i++) {
            Swatch swatch = SWATCHES.get(i);
            int col = i % 2;
            int row = i / 2;
            // Two columns: i=4 gives col 0, row 2, so fx = 16+54 = 70 and fy = colourTop+40; col 1
            // shifts fx by 86+66 = 152, to 222.
            int fx = left + 54 + col * (fieldW + 66);
            int fy = colourTop + row * 20;

            class_342 field = new class_342(this.field_22793, fx, fy, fieldW, 16,
                    class_2561.method_43471("screen.svrquests.colour." + swatch.key()));
            field.method_1880(9);
            field.method_1852(swatch.read().apply(draft));
            // Only readable text reaches the draft; an unreadable entry stays in the field, where
            // applicable() sees it and withholds Apply, while the draft keeps its last good
            // colour.
            field.method_1863(value -> {
                if (Palette.readable(value)) {
                    swatch.write().accept(draft, value);
                    draft.preset = "custom"; // editing a colour makes the palette custom
                }
            });
            colourFields.add(field);
            this.method_37063(field);
        }
        // Rows round up: 9 swatches give (9+1)/2 = 5 rows, so the sliders start 5*20+8 = 108 below
        // colourTop.
        y = colourTop + ((SWATCHES.size() + 1) / 2) * 20 + 8;

        /* Opacities of the book, HUD and dialogue surfaces. */
        this.method_37063(new Opacity(left, y, 100, class_2561.method_43471("screen.svrquests.opacity_book"),
                draft.backgroundOpacity, value -> draft.backgroundOpacity = value));
        this.method_37063(new Opacity(left + 106, y, 100, class_2561.method_43471("screen.svrquests.opacity_hud"),
                draft.hudOpacity, value -> draft.hudOpacity = value));
        this.method_37063(new Opacity(left + 212, y, 100, class_2561.method_43471("screen.svrquests.opacity_dialogue"),
                draft.dialogueOpacity, value -> draft.dialogueOpacity = value));
        y += 26;

        /* Texture paths. */
        bookTexture = textureField(left, y, class_2561.method_43471("screen.svrquests.texture_book"), draft.bookTexture,
                value -> draft.bookTexture = value);
        hudTexture = textureField(left, y + 20, class_2561.method_43471("screen.svrquests.texture_hud"), draft.hudTexture,
                value -> draft.hudTexture = value);
        dialogueTexture = textureField(left, y + 40, class_2561.method_43471("screen.svrquests.texture_dialogue"),
                draft.dialogueTexture, value -> draft.dialogueTexture = value);

        /* Footer. */
        int bottom = this.field_22790 - 28;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.reset_defaults"),
                b -> resetToDefaults())
                .method_46434(left, bottom, 90, 20)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> method_25419())
                .method_46434(left + 98, bottom, 70, 20)
                .method_46431());
        // Built and added separately so the reference survives for the per-frame enable check.
        applyButton = class_4185.method_46430(class_2561.method_43471("screen.svrquests.apply"), b -> apply())
                .method_46434(left + 172, bottom, 70, 20)
                .method_46431();
        this.method_37063(applyButton);
    }

    private class_342 textureField(int x, int y, class_2561 label, String value,
                                   Consumer<String> into) {
        // The field starts 120 right of x, leaving room for the label that label() draws at the
        // field's x minus 118.
        class_342 field = new class_342(this.field_22793, x + 120, y, 190, 16, label);
        field.method_1880(256);
        field.method_1852(value);
        field.method_1863(into);
        this.method_37063(field);
        return field;
    }

    /**
     * A preset that Palette.preset resolves overwrites the colour slots in SWATCHES order,
     * stopping early if hexes() is shorter; an unresolved name only marks the draft custom and
     * keeps its colours. Either way the widgets are rebuilt so the hex fields show the draft.
     */
    private void choosePreset(String name) {
        Palette chosen = Palette.preset(name);
        if (chosen != null) {
            draft.preset = name;
            String[] hexes = chosen.hexes();
            for (int i = 0; i < SWATCHES.size() && i < hexes.length; i++) {
                SWATCHES.get(i).write().accept(draft, hexes[i]);
            }
        } else {
            draft.preset = "custom"; // "custom" adopts nothing
        }
        this.method_41843();
    }

    private void resetToDefaults() {
        // The draft takes Theme's own initial values; nothing is saved until apply().
        draft = new ClientConfig.Theme();
        this.method_41843();
    }

    /** Apply is withheld while any colour or texture path is not something we can use. */
    private boolean applicable() {
        for (class_342 field : colourFields) {
            if (!Palette.readable(field.method_1882())) return false;
        }
        for (class_342 field : new class_342[] { bookTexture, hudTexture, dialogueTexture }) {
            if (field != null && Skin.inspect(field.method_1882()).state() == Skin.State.MALFORMED) return false;
        }
        return true;
    }

    private void apply() {
        // Re-checked here so apply() never commits invalid input even though the button's enabled
        // state is only refreshed when a frame is drawn.
        if (!applicable()) return;
        ClientConfig.Theme live = ClientConfig.get().theme;
        // Values are written into the existing live Theme object rather than replacing it, so
        // anything holding ClientConfig.get().theme sees them.
        ClientConfig.Theme from = copyOf(draft);
        live.preset = from.preset;
        live.background = from.background;
        live.panel = from.panel;
        live.border = from.border;
        live.accent = from.accent;
        live.text = from.text;
        live.textDim = from.textDim;
        live.done = from.done;
        live.pending = from.pending;
        live.locked = from.locked;
        live.backgroundOpacity = from.backgroundOpacity;
        live.hudOpacity = from.hudOpacity;
        live.dialogueOpacity = from.dialogueOpacity;
        live.bookTexture = from.bookTexture;
        live.hudTexture = from.hudTexture;
        live.dialogueTexture = from.dialogueTexture;
        // Saving and invalidation happen before closing; method_25419 then resets draft to opened,
        // which no longer matters once the live theme holds the applied values.
        ClientConfig.save();
        Skin.invalidate();
        method_25419();
    }

    /**
     * The palette the preview draws with — the draft's preset if it names one, otherwise the draft colours with BOOK
     * filling in any that do not read.
     */
    private Palette preview() {
        // A resolvable preset wins outright, so per-slot draft colours only show once an edit sets
        // the preset to "custom" and that name does not resolve.
        Palette base = Palette.preset(draft.preset);
        if (base != null) return base;
        Palette fallback = Palette.BOOK;
        // Each slot falls back on its own: an unreadable panel uses BOOK's panel while the other
        // slots still show the draft.
        return new Palette(
                Palette.colour(draft.background, fallback.background()),
                Palette.colour(draft.panel, fallback.panel()),
                Palette.colour(draft.border, fallback.border()),
                Palette.colour(draft.accent, fallback.accent()),
                Palette.colour(draft.text, fallback.text()),
                Palette.colour(draft.textDim, fallback.textDim()),
                Palette.colour(draft.done, fallback.done()),
                Palette.colour(draft.pending, fallback.pending()),
                Palette.colour(draft.locked, fallback.locked()));
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        /* Translucent backdrop rather than the default one. */
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0000000);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The superclass draws the widgets first, so the labels, swatches and preview are painted
        // over them.
        super.method_25394(ctx, mouseX, mouseY, delta);

        ctx.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.appearance"), 16, 18, TITLE);
        ctx.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.appearance_note"), 16, 30, LABEL);

        /* Label each colour field (red while unreadable) and show a swatch beside each valid one. */
        for (int i = 0; i < colourFields.size(); i++) {
            class_342 field = colourFields.get(i);
            boolean ok = Palette.readable(field.method_1882());
            // Labels sit 52 pixels left of their field, inside the 54-pixel gap from method_25426;
            // a valid colour gets a 10×12 swatch just right of the field.
            ctx.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.colour." + SWATCHES.get(i).key()),
                    field.method_46426() - 52, field.method_46427() + 4, ok ? LABEL : BAD);
            if (ok) {
                int swatch = Palette.colour(field.method_1882(), 0);
                ctx.method_25294(field.method_46426() + field.method_25368() + 2, field.method_46427() + 2,
                        field.method_46426() + field.method_25368() + 12, field.method_46427() + 14, swatch);
            }
        }
        label(ctx, bookTexture, "screen.svrquests.texture_book");
        label(ctx, hudTexture, "screen.svrquests.texture_hud");
        label(ctx, dialogueTexture, "screen.svrquests.texture_dialogue");

        // Re-evaluated every frame so Apply follows each keystroke without per-field listeners;
        // null until method_25426 has run.
        if (applyButton != null) applyButton.field_22763 = applicable();

        // The preview takes a 230-wide column 250 pixels from the right edge, aligned with the
        // preset row at y 42, and is height minus 90 tall.
        drawPreview(ctx, this.field_22789 - 250, 42, 230, this.field_22790 - 90);
    }

    /**
     * Colour follows the Skin state: MALFORMED uses BAD, MISSING uses WARN, anything else LABEL.
     * Any state but NONE also gets a note, keyed by the lowercase state name, right of the field.
     */
    private void label(class_332 ctx, class_342 field, String key) {
        Skin.Choice choice = Skin.inspect(field.method_1882());
        int colour = switch (choice.state()) {
            case MALFORMED -> BAD;
            case MISSING -> WARN;
            default -> LABEL;
        };
        ctx.method_27535(this.field_22793, class_2561.method_43471(key), field.method_46426() - 118, field.method_46427() + 4, colour);
        if (choice.state() != Skin.State.NONE) {
            class_2561 note = class_2561.method_43471("screen.svrquests.texture." + choice.state().name().toLowerCase(Locale.ROOT));
            ctx.method_27535(this.field_22793, note, field.method_46426() + field.method_25368() + 4, field.method_46427() + 4, colour);
        }
    }

    /**
     * The book page, the tracker and the dialogue box, in the draft palette and over the draft textures.
     */
    private void drawPreview(class_332 ctx, int x, int y, int w, int h) {
        Palette p = preview();
        ctx.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.preview"), x, y - 12, LABEL);

        /* Page. */
        int bookH = h - 74;
        ctx.method_25294(x - 2, y - 2, x + w + 2, y + bookH + 2, p.border());
        // A texture that inspect resolves to an id is stretched over the page; otherwise the
        // background RGB is drawn with its alpha replaced by the clamped opacity, e.g. 300 becomes
        // 255 and -5 becomes 0.
        class_2960 book = Skin.inspect(draft.bookTexture).id();
        if (book != null) {
            ctx.method_25290(book, x, y, 0f, 0f, w, bookH, w, bookH);
        } else {
            ctx.method_25294(x, y, x + w, y + bookH, (Math.max(0, Math.min(255, draft.backgroundOpacity)) << 24) | (p.background() & 0xFFFFFF));
        }

        int cx = x + 8;
        int cy = y + 8;
        // OR-ing 0xFF000000 forces the accent opaque for text even if the palette value carries a
        // lower alpha.
        ctx.method_51439(this.field_22793, class_2561.method_43471("screen.svrquests.preview_title"), cx, cy, p.accent() | 0xFF000000, false);
        cy += 11;
        // The hairline keeps textDim's RGB at a fixed 0x60 alpha.
        ctx.method_25294(cx, cy, x + w - 8, cy + 1, 0x60000000 | (p.textDim() & 0xFFFFFF)); // hairline
        cy += 6;
        ctx.method_51439(this.field_22793, class_2561.method_43471("screen.svrquests.preview_body"), cx, cy, p.textDim(), false);
        cy += 14;
        ctx.method_51439(this.field_22793, class_2561.method_43470("✔ ").method_10852(class_2561.method_43471("screen.svrquests.preview_done")), cx, cy, p.done(), false);
        cy += 11;
        ctx.method_51439(this.field_22793, class_2561.method_43470("• ").method_10852(class_2561.method_43471("screen.svrquests.preview_pending")), cx, cy, p.pending(), false);
        cy += 11;
        ctx.method_51439(this.field_22793, class_2561.method_43471("screen.svrquests.preview_locked"), cx, cy, p.locked(), false);
        cy += 13;
        ctx.method_25294(cx, cy, cx + 62, cy + 12, p.accent()); // selection band
        ctx.method_51439(this.field_22793, class_2561.method_43471("screen.svrquests.preview_selected"), cx + 3, cy + 2, p.text(), false);

        /* Objective tracker. */
        int by = y + bookH + 10;
        // Same texture-or-colour rule as the page, using hudOpacity over a 28-pixel strip.
        class_2960 hud = Skin.inspect(draft.hudTexture).id();
        if (hud != null) {
            ctx.method_25290(hud, x, by, 0f, 0f, w, 28, w, 28);
        } else {
            ctx.method_25294(x, by, x + w, by + 28, (Math.max(0, Math.min(255, draft.hudOpacity)) << 24) | (p.background() & 0xFFFFFF));
        }
        ctx.method_25294(x, by, x + 1, by + 28, p.accent() | 0xFF000000); // accent spine
        ctx.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.preview_title"), x + 5, by + 4, p.accent() | 0xFF000000);
        ctx.method_27535(this.field_22793, class_2561.method_43470("• ").method_10852(class_2561.method_43471("screen.svrquests.preview_pending")), x + 5, by + 15, p.text());

        /* Dialogue box. */
        int dy = by + 34;
        // Same rule again with dialogueOpacity; the two border lines frame the box top and bottom.
        class_2960 dialogue = Skin.inspect(draft.dialogueTexture).id();
        if (dialogue != null) {
            ctx.method_25290(dialogue, x, dy, 0f, 0f, w, 28, w, 28);
        } else {
            ctx.method_25294(x, dy, x + w, dy + 28, (Math.max(0, Math.min(255, draft.dialogueOpacity)) << 24) | (p.background() & 0xFFFFFF));
        }
        ctx.method_25294(x, dy, x + w, dy + 1, p.border());
        ctx.method_25294(x, dy + 27, x + w, dy + 28, p.border());
        ctx.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.preview_speaker"), x + 5, dy + 4, p.accent() | 0xFF000000);
        ctx.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.preview_line"), x + 5, dy + 15, p.text());
    }

    @Override
    public void method_25419() {
        // Every exit, including Cancel and the close after apply(), resets draft to the opening
        // snapshot before showing parent.
        this.draft = copyOf(opened); // do not strand an unapplied preview
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /** An opacity slider over one 0–255 channel. */
    @Environment(EnvType.CLIENT)
    private static final class Opacity extends class_357 {
        private final class_2561 label;
        private final IntConsumer into;

        Opacity(int x, int y, int width, class_2561 label, int start, IntConsumer into) {
            // The slider holds 0–1: start is clamped then divided, e.g. 128 gives 128/255 ≈ 0.502.
            super(x, y, width, 20, label, Math.max(0, Math.min(255, start)) / 255.0);
            this.label = label;
            this.into = into;
            // Called once here so the message shows the start value before any drag.
            method_25346();
        }

        @Override
        protected void method_25346() {
            // Shows the label followed by the value scaled back to 0–255; 0.502 rounds to 128.
            this.method_25355(class_2561.method_43473().method_10852(label)
                    .method_10852(class_2561.method_43470(": " + (int) Math.round(field_22753 * 255.0))));
        }

        @Override
        protected void method_25344() {
            // Same rounding as the message, so the draft receives exactly the number displayed.
            into.accept((int) Math.round(field_22753 * 255.0));
        }
    }
}
