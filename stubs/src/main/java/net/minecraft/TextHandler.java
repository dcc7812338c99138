/*
 * Stand-in for Minecraft's TextHandler (net.minecraft.client.font.TextHandler; named here by its readable
 * name): finds the style of the character under an x position, with the fixed 6-pixel character width of
 * the stand-in TextRenderer (class_327).
 */
package net.minecraft;

import java.util.List;

public class TextHandler {
	private final class_327 renderer;

	public TextHandler(class_327 renderer) {
		this.renderer = renderer;
	}

	/** getStyleAt(OrderedText, x): the style of the character at x pixels from the start, or null past the end. */
	public class_2583 method_30876(class_5481 text, int x) {
		return at(class_327.styledChars(text), x);
	}

	/** getStyleAt(StringVisitable, x): as above, for a text. */
	public class_2583 method_27489(class_2561 text, int x) {
		return at(class_327.styledChars(text), x);
	}

	private static class_2583 at(List<class_327.StyledChar> chars, int x) {
		if (x < 0) {
			return null;
		}
		// Fixed width per character, while the game measures each glyph.
		int index = x / class_327.CHAR_WIDTH;
		return index < chars.size() ? chars.get(index).style() : null;
	}
}
