/*
 * Draws the dialogue box from the state held in ClientDialogue. When no dialogue is open it draws
 * a preview instead, with a sample speaker and a translated sample line. height and render both
 * size the box from wrapped and portraitColumn, so the reserved space and the drawn content agree.
 * render draws, in order, the frame, the border, the portrait, the speaker, the body text up to
 * the typed character count, then either the numbered choices or a continue or close prompt. Which
 * choice is highlighted comes from the shared hovered index, which hover sets.
 */
package com.garnovel.svrquests.client.dialogue;

import com.garnovel.svrquests.client.config.ClientConfig;
import com.garnovel.svrquests.client.config.HudPlacement;
import com.garnovel.svrquests.client.config.Skin;
import com.garnovel.svrquests.client.hud.HudElement;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * The dialogue box, drawn as a HUD element.
 * <p>
 * Placement and size come from {@link ClientConfig}.
 */
@Environment(EnvType.CLIENT)
public final class DialogueHud implements HudElement {

    /**
     * The constructor is private, so this is the single instance.
     */
    public static final DialogueHud ELEMENT = new DialogueHud();

    /**
     * The speaker name in the preview.
     */
    private static final class_2561 PREVIEW_SPEAKER = class_2561.method_43470("Gerrick");

    /**
     * The choice the cursor is over, or {@code -1}.
     */
    private static int hovered = -1;

    /**
     * The index is not checked. Any value that matches no choice, such as -1, leaves every row
     * unhighlighted.
     */
    public static void hover(int index) {
        hovered = index;
    }

    private DialogueHud() {
    }

    @Override
    public String translationKey() {
        return "hud.svrquests.dialogue";
    }

    @Override
    public HudPlacement placement() {
        return ClientConfig.get().dialogue.placement;
    }

    @Override
    public HudPlacement defaultPlacement() {
        // A fresh ClientConfig is read rather than the loaded one, so this returns the built-in
        // placement, not the user's current setting.
        return new ClientConfig().dialogue.placement;
    }

    @Override
    public boolean visible(class_310 client) {
        return ClientConfig.get().dialogue.enabled && ClientDialogue.isOpen();
    }

    @Override
    public int width(class_310 client) {
        return Math.max(160, ClientConfig.get().dialogue.width);
    }

    @Override
    public int height(class_310 client) {
        ClientConfig.Dialogue cfg = ClientConfig.get().dialogue;
        int pad = cfg.padding;
        int portrait = portraitColumn(cfg) > 0 ? cfg.portraitSize : 0;
        // The body is at least as tall as the portrait beside it.
        int body = Math.max(portrait, wrapped(client, cfg).size() * 10);
        // The choices sit below the text, inside the same box.
        int choices = ClientDialogue.isOpen() ? ClientDialogue.choices().size() * 11 : 0;
        // Choices are counted even while text is still typing, so the box does not grow when they
        // appear. Example: padding 6, no portrait, three wrapped lines and two choices give 12 +
        // 12 + 30 + (22 + 4) + 10 = 90.
        return pad * 2 + 12 + body + (choices > 0 ? choices + 4 : 0) + 10;
    }

    @Override
    public void render(class_332 context, class_310 client, boolean preview) {
        ClientConfig.Dialogue cfg = ClientConfig.get().dialogue;
        class_327 font = client.field_1772;
        int width = width(client);
        int height = height(client);
        int pad = cfg.padding;
        Skin skin = Skin.current();
        int panel = skin.dialogueColours().background();
        int border = skin.colours().border();
        // ORing in the top byte makes the accent fully opaque, whatever alpha the skin gives it.
        int nameColour = skin.colours().accent() | 0xFF000000;
        int bodyColour = skin.colours().text();
        int choiceColour = skin.colours().textDim();

        // The skin's painted frame when it has one, otherwise a flat panel.
        if (skin.dialogue() != null) {
            context.method_25290(skin.dialogue(), 0, 0, 0.0F, 0.0F, width, height, width, height);
        } else {
            context.method_25294(0, 0, width, height, panel);
        }

        if (cfg.showBorder) {
            context.method_25294(0, 0, width, 1, border);
            context.method_25294(0, height - 1, width, height, border);
            context.method_25294(0, 0, 1, height, border);
            context.method_25294(width - 1, 0, width, height, border);
        }

        int x = pad;
        int y = pad;
        int textLeft = x;

        class_2960 art = ClientDialogue.isOpen() ? ClientDialogue.portrait() : null;
        if (art != null && cfg.showPortrait) {
            int size = cfg.portraitSize;
            // The backdrop extends one pixel past the portrait on every side. Both sit 12 pixels
            // down, below the speaker row.
            context.method_25294(x - 1, y + 11, x + size + 1, y + 12 + size,
                    ClientConfig.colour(cfg.portraitBackdrop, 0x66000000));
            context.method_25290(art, x, y + 12, 0.0F, 0.0F, size, size, size, size);
            // The shift of size + 6 matches portraitColumn, so the width used for wrapping equals
            // the column the text is drawn in.
            textLeft = x + size + 6;
        }

        // The preview shows a sample speaker.
        class_2561 speaker = ClientDialogue.isOpen() ? ClientDialogue.speaker() : PREVIEW_SPEAKER;
        if (speaker != null) {
            context.method_27535(font, speaker, x, y, nameColour);
            if (cfg.showBorder) {
                context.method_25294(x, y + 10, width - pad, y + 11, border);
            }
        }

        y += 14;
        // In the preview every line counts as fully revealed, so the sample is drawn complete.
        int revealed = ClientDialogue.isOpen() ? ClientDialogue.revealedCharacters() : Integer.MAX_VALUE;
        int consumed = 0;
        for (class_5481 line : wrapped(client, cfg)) {
            String plain = flatten(line);
            int length = plain.length();
            // Example: with 25 characters revealed and wrapped lines of 20 and 15, the first is
            // drawn whole, the second shows its first 5, and the loop stops at the next line.
            if (revealed <= consumed) {
                break;
            }
            if (revealed >= consumed + length) {
                context.method_35720(font, line, textLeft, y, bodyColour);
            } else {
                // The visible prefix of a line still being typed is drawn as
                // plain text, without its styling.
                context.method_27535(font, class_2561.method_43470(plain.substring(0, revealed - consumed)), textLeft,
                        y, bodyColour);
            }
            consumed += length;
            y += 10;
        }

        List<class_2561> choices = ClientDialogue.isOpen() ? ClientDialogue.choices() : List.of();
        // Choices stay hidden until the typewriter finishes, although height already leaves room
        // for them.
        if (!choices.isEmpty() && ClientDialogue.finishedTyping()) {
            y += 4;
            int rowLeft = textLeft - 4;
            int rowRight = width - pad;
            int accent = skin.colours().accent() | 0xFF000000;
            // A wash of the accent with a bar at the edge marks the hovered choice.
            int wash = (accent & 0x00FFFFFF) | 0x33000000;
            for (int i = 0; i < choices.size(); i++) {
                boolean under = i == hovered;
                if (under) {
                    context.method_25294(rowLeft, y - 2, rowRight, y + 9, wash);
                    context.method_25294(rowLeft, y - 2, rowLeft + 2, y + 9, accent);
                }
                // Numbered from one.
                class_2561 numbered = class_2561.method_43470((i + 1) + ". ").method_10852(choices.get(i));
                context.method_27535(font, numbered, textLeft, y, under ? bodyColour : choiceColour);
                y += 11;
            }
        }

        // Shown only when there are no choices to pick. It is right-aligned in the bottom corner
        // and reads close on the last line, continue otherwise.
        if (ClientDialogue.isOpen() && choices.isEmpty() && ClientDialogue.finishedTyping()) {
            class_2561 prompt = class_2561.method_43471(ClientDialogue.isLast()
                    ? "dialogue.svrquests.close" : "dialogue.svrquests.continue");
            context.method_27535(font, prompt, width - pad - font.method_27525(prompt), height - pad - 8, choiceColour);
        }
    }

    /**
     * The lines wrapped to the width of the text column, or the preview line
     * when no dialogue is open.
     */
    public static List<class_5481> wrapped(class_310 client, ClientConfig.Dialogue cfg) {
        int width = Math.max(160, cfg.width);
        // Example: width 200, padding 6, portrait size 32 give a column of 38, so inner is 200 -
        // 12 - 38 = 150. Widths below 40 are raised to 40 when wrapping.
        int inner = width - cfg.padding * 2 - portraitColumn(cfg);
        List<class_5481> out = new ArrayList<>();
        List<class_2561> lines = ClientDialogue.isOpen() ? ClientDialogue.lines()
                : List.of(class_2561.method_43471("hud.svrquests.dialogue_preview"));
        for (class_2561 line : lines) {
            // Each dialogue line is wrapped on its own, so lines never merge and each starts a new
            // row.
            out.addAll(client.field_1772.method_1728(line, Math.max(40, inner)));
        }
        return out;
    }

    public static int portraitColumn(ClientConfig.Dialogue cfg) {
        return cfg.showPortrait && ClientDialogue.isOpen() && ClientDialogue.portrait() != null
                ? cfg.portraitSize + 6 : 0;
    }

    /**
     * The code points of the styled sequence are collected into a plain string. render uses it to
     * measure each wrapped line and to cut the typed prefix.
     */
    private static String flatten(class_5481 line) {
        StringBuilder builder = new StringBuilder();
        line.accept((index, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return builder.toString();
    }
}
