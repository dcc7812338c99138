package com.garnovel.svrquests.ui;

/**
 * Tells a background or icon texture id apart from everything else typed into the same box: a
 * complete {@code namespace:path} resource id of a {@code .png}, checked by the same character
 * rules an identifier follows, without asking the game.
 */
public final class TexturePath {

    /** What a typed value amounts to. */
    public enum Shape { BLANK, MALFORMED, WELL_FORMED }

    private static final String PNG = ".png";

    private TexturePath() {
    }

    /** The shape of a typed texture id; surrounding spaces are ignored. Never throws. */
    public static Shape of(String raw) {
        if (raw == null || raw.isBlank()) {
            return Shape.BLANK;
        }
        final String id = raw.trim();
        final int colon = id.indexOf(':');
        // The namespace has to be spelled out: "textures/gui/book.png" alone is not complete.
        if (colon <= 0) {
            return Shape.MALFORMED;
        }
        // Everything after the first colon is the path. A second colon fails the path's character
        // check.
        final String path = id.substring(colon + 1);
        if (!namespace(id.substring(0, colon)) || !path(path)) {
            return Shape.MALFORMED;
        }
        // An item id such as minecraft:diamond is an id but not an image; ".png" on its own, or
        // after a slash, names no file.
        if (!path.endsWith(PNG) || path.length() == PNG.length() || path.endsWith("/" + PNG)) {
            return Shape.MALFORMED;
        }
        return Shape.WELL_FORMED;
    }

    /** A non-empty namespace of lower-case letters, digits, {@code _}, {@code -} and {@code .}. */
    static boolean namespace(String text) {
        if (text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!plain(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** A non-empty path: the namespace's characters plus {@code /}. */
    static boolean path(String text) {
        if (text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            // '/' is allowed only in the path. Repeated or trailing slashes pass this check.
            if (c != '/' && !plain(c)) {
                return false;
            }
        }
        return true;
    }

    private static boolean plain(char c) {
        // ASCII lower case only, so an upper-case letter anywhere makes the id malformed.
        return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.';
    }
}
