package com.garnovel.svrquests.ui;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The nine colours of the quest book, the HUD boxes and the dialogue box, each ARGB.
 *
 * <p>Colours are typed as {@code #RRGGBB} (opaque) or {@code #AARRGGBB}. A theme names one of the
 * {@linkplain #presetNames() presets} or sets its own colours ("custom").
 */
public record Palette(int background, int panel, int border, int accent, int text, int textDim,
                      int done, int pending, int locked) {

    /** The default look, a parchment page; the same colours as the client config's theme defaults. */
    public static final Palette BOOK = new Palette(
            0xFFE9DCBE, 0xFFD6C49B, 0xFF4A2F1B, 0x33A8742F, 0xFF3A2A18,
            0xFF5C462C, 0xFF3F6B36, 0xFF6E5024, 0xFF8A3B2A);

    /** Built-in palettes by name, in the order the appearance screen offers them. */
    private static final Map<String, Palette> PRESETS = new LinkedHashMap<>();

    static {
        // Insertion order is the order presetNames gives, so the first put is offered first.
        PRESETS.put("book", BOOK);
    }

    /** The preset of that name, ignoring case and spaces; {@code null} for "custom", an unknown name or null. */
    public static Palette preset(String name) {
        if (name == null) {
            return null;
        }
        // Trimmed and lower-cased, so " Book " finds book. Nothing is stored as "custom", so that
        // name gives null.
        return PRESETS.get(name.trim().toLowerCase(Locale.ROOT));
    }

    /** The presets' names, "book" first. "custom" is not among them. */
    public static List<String> presetNames() {
        // A copy, so callers cannot add presets through the list.
        return List.copyOf(PRESETS.keySet());
    }

    /** Whether the text is a colour: {@code #} and 6 or 8 hex digits, spaces around ignored. */
    public static boolean readable(String raw) {
        if (raw == null) {
            return false;
        }
        final String text = raw.trim();
        // Lengths 7 and 9 are '#' plus 6 or 8 digits. A three-digit short form is refused.
        if (!text.startsWith("#") || (text.length() != 7 && text.length() != 9)) {
            return false;
        }
        for (int i = 1; i < text.length(); i++) {
            final char c = text.charAt(i);
            // ASCII only: Character.digit would also take full-width letters.
            if (!(c >= '0' && c <= '9') && !(c >= 'a' && c <= 'f') && !(c >= 'A' && c <= 'F')) {
                return false;
            }
        }
        return true;
    }

    /**
     * The colour the text spells: 6 digits are opaque, 8 keep their alpha; anything else gives
     * {@code fallback}. For example {@code "#F2E3C0"} gives {@code 0xFFF2E3C0}.
     */
    public static int colour(String raw, int fallback) {
        if (!readable(raw)) {
            return fallback;
        }
        final String digits = raw.trim().substring(1);
        // Parsed as a long: eight digits with the top bit set do not fit a signed int.
        final int value = (int) Long.parseLong(digits, 16);
        // Six digits leave the top byte at 0, so it is set to FF to make the colour opaque.
        return digits.length() == 6 ? 0xFF000000 | value : value;
    }

    /** The nine colours as {@code #AARRGGBB} text, in the record's order. */
    public String[] hexes() {
        final int[] colours = { background, panel, border, accent, text, textDim, done, pending, locked };
        final String[] out = new String[colours.length];
        for (int i = 0; i < colours.length; i++) {
            // %08X pads to eight digits, so a transparent colour keeps its leading zeros and
            // colour() reads it back unchanged.
            out[i] = String.format("#%08X", colours[i]);
        }
        return out;
    }

    /** The same palette with the background's alpha set to {@code alpha}, held to 0-255. */
    public Palette withBackgroundOpacity(int alpha) {
        // Only the alpha byte changes. The mask keeps the background's RGB.
        final int a = Math.max(0, Math.min(255, alpha));
        return new Palette((a << 24) | (background & 0xFFFFFF), panel, border, accent, text, textDim,
                done, pending, locked);
    }
}
