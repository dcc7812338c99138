package com.garnovel.svrquests.client.dialogue;

import com.garnovel.svrquests.client.config.ClientConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5455;

/**
 * The line currently being shown to the local player.
 * <p>
 * Filled in from what the server sends; the client only paces the reveal.
 */
@Environment(EnvType.CLIENT)
public final class ClientDialogue {

    private ClientDialogue() {
    }

    private static boolean open;

    private static class_2561 speaker;
    private static class_2960 portrait;
    private static List<class_2561> lines = List.of();
    private static List<class_2561> choices = List.of();
    private static boolean last;

    // The text is typed out rather than appearing at once, counted in
    // characters of the plain string.
    private static float revealed;
    private static int totalCharacters;

    public static boolean isOpen() {
        return open;
    }

    public static class_2561 speaker() {
        return speaker;
    }

    public static class_2960 portrait() {
        return portrait;
    }

    public static List<class_2561> lines() {
        return lines;
    }

    public static List<class_2561> choices() {
        return choices;
    }

    public static boolean isLast() {
        return last;
    }

    /**
     * True when nothing was sent, since both counts are then zero.
     */
    public static boolean finishedTyping() {
        return revealed >= totalCharacters;
    }

    /**
     * How much of the text is visible, to the nearest whole character.
     */
    public static int revealedCharacters() {
        // The reveal advances by fractional speeds; a value of 3.5 shows 3 characters, and the
        // minimum keeps the result within the text.
        return (int) Math.min(totalCharacters, Math.floor(revealed));
    }

    public static int totalCharacters() {
        return totalCharacters;
    }

    public static void revealAll() {
        revealed = totalCharacters;
    }

    /**
     * Clears everything that is shown.
     */
    public static void close() {
        open = false;
        speaker = null;
        portrait = null;
        lines = List.of();
        choices = List.of();
        revealed = 0;
        totalCharacters = 0;
    }

    /**
     * Types out more of the text at the configured speed; a speed of zero or
     * less shows it all at once.
     */
    public static void tick() {
        if (!open || finishedTyping()) {
            return;
        }
        float speed = (float) ClientConfig.get().dialogue.typewriterSpeed;
        if (speed <= 0) {
            revealAll();
            return;
        }
        // Capped so a speed larger than what is left lands exactly on the total rather than past
        // it.
        revealed = Math.min(totalCharacters, revealed + speed);
    }

    public static void accept(class_2487 nbt) {
        // An empty or missing compound is how the box is shut, so it closes instead of opening
        // with no text.
        if (nbt == null || nbt.method_33133()) {
            close();
            return;
        }
        speaker = nbt.method_10545("speaker") ? text(nbt.method_10558("speaker")) : null;
        // A malformed portrait id yields no portrait rather than failing the whole line.
        portrait = nbt.method_10545("portrait") ? class_2960.method_12829(nbt.method_10558("portrait")) : null;
        last = nbt.method_10577("last");

        List<class_2561> read = new ArrayList<>();
        class_2499 list = nbt.method_10554("lines", 8);
        for (int i = 0; i < list.size(); i++) {
            read.add(text(list.method_10608(i)));
        }
        // Copies are stored so the lists handed out cannot be changed through the getters.
        lines = List.copyOf(read);

        List<class_2561> readChoices = new ArrayList<>();
        class_2499 choiceList = nbt.method_10554("choices", 8);
        for (int i = 0; i < choiceList.size(); i++) {
            readChoices.add(text(choiceList.method_10608(i)));
        }
        choices = List.copyOf(readChoices);

        // The count covers the plain strings of all lines together, so the reveal runs across line
        // breaks as one stream.
        totalCharacters = 0;
        for (class_2561 line : lines) {
            totalCharacters += line.getString().length();
        }
        // Each new line starts typing from nothing, even if the previous one was still being
        // typed.
        revealed = 0;
        open = true;
    }

    private static class_2561 text(String json) {
        if (json == null || json.isBlank()) {
            return class_2561.method_43473();
        }
        // Strings are read as serialised text components; anything that parses to nothing is shown
        // as literal text.
        class_2561 parsed = class_2561.class_2562.method_10877(json, class_5455.field_40585);
        return parsed != null ? parsed : class_2561.method_43470(json);
    }
}
