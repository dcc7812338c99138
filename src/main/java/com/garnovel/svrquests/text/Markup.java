/*
 * Converts strings carrying ampersand codes and "$(...)" tags into styled text. parse scans left
 * to right and gathers plain characters into a run. Each style change flushes that run with the
 * style then in force and switches to the new one, while line-break tags only add to the run.
 * Codes build on the current style until a reset code drops it, and isHex checks the digits of
 * colours.
 */
package com.garnovel.svrquests.text;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

public final class Markup {

    private Markup() {
    }

    /**
     * Text with no '&' and no "$(" skips scanning and comes back as one unstyled literal.
     */
    public static boolean hasCodes(String raw) {
        return raw.indexOf('&') >= 0 || raw.contains("$(");
    }

    /**
     * Turns "&x" formatting codes, "&#rrggbb" colours and "$(...)" tags into styled text.
     * "\&" yields a literal ampersand.
     */
    public static class_2561 parse(String raw) {
        if (!hasCodes(raw)) {
            return class_2561.method_43470(raw);
        }
        class_5250 out = class_2561.method_43473();
        StringBuilder run = new StringBuilder();
        class_2583 style = class_2583.field_24360;
        // Stays false when only escapes or line breaks occur, and the result is then a single
        // literal with no styled parts.
        boolean styled = false;
        int i = 0;
        while (i < raw.length()) {
            char c = raw.charAt(i);
            // The escape is checked before codes, so "\&l" yields the text "&l" rather than a
            // style change.
            if (c == '\\' && i + 1 < raw.length() && raw.charAt(i + 1) == '&') {
                run.append('&');
                i += 2;
                continue;
            }
            class_2583 next = null;
            String insert = null;
            int used = 0;
            if (c == '&' && i + 1 < raw.length()) {
                // Codes are matched case-insensitively, so "&L" acts as "&l".
                char code = Character.toLowerCase(raw.charAt(i + 1));
                // For example, "&#ff8800" consumes eight characters and sets that colour. A short
                // or non-hex value goes to apply with code '#' instead.
                if (code == '#' && i + 8 <= raw.length() && isHex(raw, i + 2, 6)) {
                    next = style.method_27703(class_5251.method_27717(Integer.parseInt(raw.substring(i + 2, i + 8), 16)));
                    used = 8;
                } else {
                    next = apply(style, code);
                    // An unknown code leaves used at zero, so the '&' stays as text and scanning
                    // resumes at the next character.
                    used = next == null ? 0 : 2;
                }
            } else if (c == '$' && raw.startsWith("$(", i)) {
                int close = raw.indexOf(')', i + 2);
                // Tags within the limit, such as "$(#rrggbb)" at 10 characters, pass; one whose ')'
                // lies more than 12 characters after the '$' stays literal.
                if (close > 0 && close - i <= 12) {
                    String inner = raw.substring(i + 2, close).toLowerCase();
                    if (inner.equals("br")) {
                        insert = "\n";
                    } else if (inner.equals("br2")) {
                        insert = "\n\n";
                    } else if (inner.isEmpty()) {
                        next = class_2583.field_24360;
                    } else if (inner.startsWith("#") && (inner.length() == 7 || inner.length() == 4)
                        && isHex(inner, 1, inner.length() - 1)) {
                        // A three-digit form doubles each digit, so "$(#f80)" becomes ff8800.
                        String hex = inner.length() == 4
                            ? "" + inner.charAt(1) + inner.charAt(1) + inner.charAt(2) + inner.charAt(2)
                                + inner.charAt(3) + inner.charAt(3)
                            : inner.substring(1);
                        next = style.method_27703(class_5251.method_27717(Integer.parseInt(hex, 16)));
                    } else if (inner.length() == 1) {
                        next = apply(style, inner.charAt(0));
                    }
                    // Unrecognised tags such as "$(foo)" consume nothing, so the '$' stays literal
                    // and scanning goes on from the '('.
                    if (next != null || insert != null) {
                        used = close - i + 1;
                    }
                }
            }
            if (used == 0) {
                run.append(c);
                i++;
                continue;
            }
            // Inserts join the current run without a flush, so a line break keeps the style around
            // it.
            if (insert != null) {
                run.append(insert);
            } else {
                // Text gathered so far takes the style that was in force before this code.
                if (!run.isEmpty()) {
                    out.method_10852(class_2561.method_43470(run.toString()).method_10862(style));
                    run.setLength(0);
                }
                style = next;
                styled = true;
            }
            i += used;
        }
        if (!styled) {
            return class_2561.method_43470(run.toString());
        }
        if (!run.isEmpty()) {
            out.method_10852(class_2561.method_43470(run.toString()).method_10862(style));
        }
        return out;
    }

    /**
     * l, m, n, o and k each set one flag to true on top of the current style, and r returns the
     * starting style. Any other code is looked up as a colour, and a null result tells parse to
     * leave the code literal.
     */
    private static class_2583 apply(class_2583 style, char code) {
        return switch (code) {
            case 'l' -> style.method_10982(true);
            case 'm' -> style.method_36140(true);
            case 'n' -> style.method_30938(true);
            case 'o' -> style.method_10978(true);
            case 'k' -> style.method_36141(true);
            case 'r' -> class_2583.field_24360;
            default -> {
                class_124 colour = class_124.method_544(code);
                yield colour != null && colour.method_543() ? style.method_10977(colour) : null;
            }
        };
    }

    /**
     * Rejects ranges that run past the end before reading any character. Character.digit accepts
     * both upper and lower case digits.
     */
    private static boolean isHex(String s, int from, int count) {
        if (from + count > s.length()) {
            return false;
        }
        for (int i = from; i < from + count; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
