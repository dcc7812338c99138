package com.garnovel.svrquests.client.screen;

import com.garnovel.svrquests.client.config.ClientConfig;
import com.garnovel.svrquests.client.dialogue.ClientDialogue;
import com.garnovel.svrquests.client.dialogue.DialogueHud;
import com.garnovel.svrquests.client.hud.HudElements;
import com.garnovel.svrquests.net.SvrQuestsNetworking;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * Dialogue as a screen; the visuals — portrait, text, reply choices — come from
 * the configurable {@link DialogueHud} element.
 *
 * <p>Line by line: the first input reveals the whole typewriter line, the next
 * moves on. When there are reply {@code choices}, number keys 1..9 or a click on
 * a choice pick one. Esc ends the conversation via a {@code close} reply.
 */
@Environment(EnvType.CLIENT)
public final class DialogueScreen extends class_437 {

    public DialogueScreen() {
        super(class_2561.method_43471("hud.svrquests.dialogue"));
    }

    /* No background is drawn behind the dialogue. */
    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        if (!ClientDialogue.isOpen()) {
            // Reached when the dialogue was ended elsewhere; because isOpen() is already false,
            // method_25419 sends no close reply, so the server is not told twice.
            method_25419(); // dialogue already closed — close the screen without notifying
            return;
        }
        super.method_25394(ctx, mouseX, mouseY, partialTick);
        // highlight the choice under the cursor while drawing
        DialogueHud.hover(choiceAt(mouseX, mouseY));
        HudElements.draw(ctx, DialogueHud.ELEMENT, field_22787, false);
        // Reset right after drawing so the highlight set for this frame never leaks into a later
        // draw that has no cursor position.
        DialogueHud.hover(-1);
        // text with a hover event shows its tooltip above everything
        class_2583 hovered = styleAt(mouseX, mouseY);
        if (hovered != null && hovered.method_10969() != null) {
            ctx.method_51441(field_22793, hovered, mouseX, mouseY);
        }
    }

    /* The game is never paused by this screen. */
    @Override
    public boolean method_25421() {
        return false;
    }

    /** Closing also notifies the server while the dialogue is still open. */
    @Override
    public void method_25419() {
        if (ClientDialogue.isOpen()) {
            // The check on isOpen() also stops a second close reply when this method is re-entered
            // after the dialogue state is cleared.
            ClientPlayNetworking.send(new SvrQuestsNetworking.DialogueReplyPayload("close", 0));
            ClientDialogue.close();
        }
        super.method_25419();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // Esc
            method_25419();
            return true;
        }
        // choices on screen → digit keys 1..9 pick one
        int choiceCount = ClientDialogue.choices().size();
        // Digits only count once the line has finished typing and choices exist; keyCode 49 is
        // '1', so '1'..'9' map to indices 0..8, and pick() drops any index past the last choice.
        if (choiceCount > 0 && ClientDialogue.finishedTyping()
                && keyCode >= 49 && keyCode <= 57) {
            pick(keyCode - 49);
            return true;
        }
        if (keyCode == 32 || keyCode == 257) { // Space or Enter
            advance();
            return true;
        }
        // Keys not handled here (including digits while the line is still typing or when there are
        // no choices) go to the base screen.
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return super.method_25402(mouseX, mouseY, button);
        }
        // a click on text with a click event is handled by that event; otherwise
        // it falls through to choosing or advancing
        class_2583 clicked = styleAt(mouseX, mouseY);
        // A text click event takes priority over choices and advancing; when method_25430 declines
        // it, the click still falls through.
        if (clicked != null && clicked.method_10970() != null
                && this.method_25430(clicked)) {
            return true;
        }
        int hovered = choiceAt(mouseX, mouseY);
        if (hovered >= 0) {
            pick(hovered);
            return true;
        }
        advance();
        return true; // every left click is consumed
    }

    private void advance() {
        // The first press only completes the typewriter text and sends nothing; a second press is
        // needed to request the next line.
        if (!ClientDialogue.finishedTyping()) {
            ClientDialogue.revealAll();
        } else if (ClientDialogue.choices().isEmpty()) {
            // while choices are shown, only picking one moves on
            ClientPlayNetworking.send(new SvrQuestsNetworking.DialogueReplyPayload("advance", 0));
        }
    }

    private void pick(int index) {
        // Out-of-range indices are ignored silently, so digit keys beyond the number of choices do
        // nothing.
        if (index < 0 || index >= ClientDialogue.choices().size()) return;
        ClientPlayNetworking.send(new SvrQuestsNetworking.DialogueReplyPayload("choose", index));
    }

    /* ---- choice hit-testing, mirroring DialogueHud's layout.
     * Row and text positions are in unscaled element pixels; they reach screen
     * space at left + coord * scale. ------ */

    /**
     * Where the resolved element box sits on screen. {@code textLeft} is the
     * text-area origin in unscaled element pixels (padding plus the portrait
     * column); {@code firstLine} is the first text line's y.
     */
    @Environment(EnvType.CLIENT)
    private record Box(int left, int top, int width, double scale, int textLeft, int firstLine) {

        static Box of(class_310 client) {
            int[] bounds = HudElements.bounds(DialogueHud.ELEMENT, client);
            ClientConfig.Dialogue cfg = ClientConfig.get().dialogue;
            return new Box(bounds[0], bounds[1], bounds[2],
                    DialogueHud.ELEMENT.placement().scale(),
                    cfg.padding + DialogueHud.portraitColumn(cfg), cfg.padding + 14);
        }

        /** The row index of a {@code rowHeight}-tall row stack starting at unscaled
         *  {@code rowTop} under the cursor, or -1 off the text area/span. */
        int rowAt(double mouseX, double mouseY, int rowTop, int rowHeight, int rows) {
            // Only the horizontal span from the text-area start to the element's right edge
            // counts; the portrait column and padding never hit.
            if (mouseX < left + textLeft * scale || mouseX > left + width) return -1;
            // For example, with top 100, scale 2, rowTop 20 and rowHeight 10, mouseY 165 gives
            // (165-100-40)/20 = 1.25, which is row 1.
            double rel = (mouseY - top - rowTop * scale) / (rowHeight * scale);
            // Math.floor rather than a cast, so a cursor just above rowTop gives -1 instead of
            // truncating to row 0.
            int index = (int) Math.floor(rel);
            return index < 0 || index >= rows ? -1 : index;
        }

        /** An X coordinate back in unscaled element pixels, for the font splitter's style lookup. */
        int textX(double mouseX) {
            // Inverse of left + coord * scale, relative to the text origin: with left 50, scale 2
            // and textLeft 30, mouseX 130 gives (130-50)/2-30 = 10.
            return (int) ((mouseX - left) / scale - textLeft);
        }
    }

    /**
     * The style of whatever formatted text is under the cursor — the wrapped
     * dialogue line or a reply choice. Null when the cursor is on none.
     */
    private class_2583 styleAt(double mouseX, double mouseY) {
        if (!ClientDialogue.isOpen()) return null;
        Box box = Box.of(field_22787);
        ClientConfig.Dialogue cfg = ClientConfig.get().dialogue;
        List<class_5481> lines = DialogueHud.wrapped(field_22787, cfg);
        int line = box.rowAt(mouseX, mouseY, box.firstLine(), 10, lines.size());
        if (line >= 0) {
            return field_22793.method_27527().method_30876(lines.get(line), box.textX(mouseX));
        }
        // choices: "N. text" rows, 11px each, below the text block + its gap
        List<class_2561> choices = ClientDialogue.choices();
        if (choices.isEmpty() || !ClientDialogue.finishedTyping()) return null;
        // Must match DialogueHud: lines are 10px apart and the choices start 4px below the last
        // line; choiceAt repeats this formula, so the two have to change together.
        int choicesTop = box.firstLine() + lines.size() * 10 + 4;
        int choice = box.rowAt(mouseX, mouseY, choicesTop, 11, choices.size());
        if (choice < 0) return null;
        // Rebuilt as the same "N. text" the HUD draws, so the x lookup lines up with the numbered
        // prompt rather than the bare choice text.
        class_2561 prompt = class_2561
                .method_43470((choice + 1) + ". ").method_10852(choices.get(choice));
        return field_22793.method_27527().method_27489(prompt, box.textX(mouseX));
    }

    /** Which reply choice the cursor is on (0-based), or -1 — the hover
     *  highlight and the mouse pick both read this. */
    private int choiceAt(double mouseX, double mouseY) {
        List<class_2561> choices = ClientDialogue.choices();
        if (choices.isEmpty() || !ClientDialogue.finishedTyping()) return -1;
        Box box = Box.of(field_22787);
        ClientConfig.Dialogue cfg = ClientConfig.get().dialogue;
        int lineCount = DialogueHud.wrapped(field_22787, cfg).size();
        int firstChoice = box.firstLine() + lineCount * 10 + 4;
        return box.rowAt(mouseX, mouseY, firstChoice, 11, choices.size());
    }
}
