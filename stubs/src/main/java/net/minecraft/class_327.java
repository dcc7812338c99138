/*
 * Stand-in for Minecraft's TextRenderer (net.minecraft.client.font.TextRenderer, run-time name class_327):
 * measures and wraps text with a fixed width of 6 pixels per character and a line height of 9; draws
 * nothing. Formatting codes (a section sign and the character after it) take no width.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class class_327 {
	/** Width of every character, in GUI pixels. */
	public static final int CHAR_WIDTH = 6;

	private final TextHandler handler = new TextHandler(this);

	/** getWidth(String): 6 pixels per character, formatting codes excluded. */
	public int method_1727(String text) {
		// Bold text gets no extra width here. In the game each bold character is one pixel wider.
		return text == null ? 0 : visibleLength(text) * CHAR_WIDTH;
	}

	/** getWidth(StringVisitable): the width of the text's plain string. */
	public int method_27525(class_2561 text) {
		return text == null ? 0 : method_1727(text.getString());
	}

	/** getWidth(OrderedText). */
	public int method_30880(class_5481 text) {
		return text == null ? 0 : method_1727(class_5481.asString(text));
	}

	/** trimToWidth: the longest start of the string that fits in {@code maxWidth}. */
	public String method_27523(String text, int maxWidth) {
		if (text == null) {
			return "";
		}
		int width = 0;
		int i = 0;
		while (i < text.length()) {
			int codePoint = text.codePointAt(i);
			int size = Character.charCount(codePoint);
			if (codePoint == '\u00a7' && i + size < text.length()) {
				// a formatting code: the sign and its letter take no room
				i += size + Character.charCount(text.codePointAt(i + size));
				continue;
			}
			if (width + CHAR_WIDTH > maxWidth) {
				break;
			}
			width += CHAR_WIDTH;
			i += size;
		}
		return text.substring(0, i);
	}

	/**
	 * wrapLines: the text broken into lines no wider than {@code width}: at line breaks, then at the
	 * last space that fits (the space is dropped), or inside a word longer than a line. Styles are
	 * kept per character. An empty text gives no lines.
	 */
	public List<class_5481> method_1728(class_2561 text, int width) {
		List<class_5481> out = new ArrayList<>();
		for (Line line : wrap(styledChars(text), width)) {
			out.add(line.ordered());
		}
		return out;
	}

	/** wrapLines for a plain string (TextHandler.wrapLines by use): the lines as strings. */
	public List<String> wrapToStrings(String text, int width) {
		List<String> out = new ArrayList<>();
		for (Line line : wrap(styledChars(class_2561.method_43470(text == null ? "" : text)), width)) {
			out.add(line.plain());
		}
		return out;
	}

	/** getTextHandler. */
	public TextHandler method_27527() {
		return handler;
	}

	/**
	 * draw(Text, x, y, color, shadow, matrix, consumers, layerType, backgroundColor, light): world text
	 * (name tags, marks); nothing is drawn. Returns the x after the text.
	 */
	public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
			class_4597 consumers, class_6415 layerType, int backgroundColor, int light) {
		return (int) x + method_27525(text) + (shadow ? 1 : 0);
	}

	// ---- helpers shared with TextHandler and DrawContext ----

	/** The number of characters a string shows (code points, formatting codes left out). */
	static int visibleLength(String text) {
		int count = 0;
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			int size = Character.charCount(codePoint);
			if (codePoint == '\u00a7' && i + size < text.length()) {
				i += size + Character.charCount(text.codePointAt(i + size));
				continue;
			}
			count++;
			i += size;
		}
		return count;
	}

	/** A string without its formatting codes. */
	static String stripCodes(String text) {
		if (text == null || text.indexOf('\u00a7') < 0) {
			return text == null ? "" : text;
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			int size = Character.charCount(codePoint);
			if (codePoint == '\u00a7' && i + size < text.length()) {
				i += size + Character.charCount(text.codePointAt(i + size));
				continue;
			}
			out.appendCodePoint(codePoint);
			i += size;
		}
		return out.toString();
	}

	/** The shown characters of a text, each with its full style. */
	static List<StyledChar> styledChars(class_2561 text) {
		List<StyledChar> chars = new ArrayList<>();
		if (text == null) {
			return chars;
		}
		text.visitStyled((style, piece) -> {
			String shown = stripCodes(piece);
			for (int i = 0; i < shown.length(); ) {
				int codePoint = shown.codePointAt(i);
				chars.add(new StyledChar(codePoint, style));
				i += Character.charCount(codePoint);
			}
		});
		return chars;
	}

	/** The shown characters of an ordered text, each with its style. */
	static List<StyledChar> styledChars(class_5481 text) {
		List<StyledChar> chars = new ArrayList<>();
		if (text != null) {
			text.accept((index, style, codePoint) -> {
				chars.add(new StyledChar(codePoint, style));
				return true;
			});
		}
		return chars;
	}

	private static List<Line> wrap(List<StyledChar> chars, int width) {
		List<Line> lines = new ArrayList<>();
		if (chars.isEmpty()) {
			return lines;
		}
		int perLine = Math.max(1, width / CHAR_WIDTH);
		List<StyledChar> paragraph = new ArrayList<>();
		for (StyledChar c : chars) {
			if (c.codePoint() == '\n') {
				wrapParagraph(paragraph, perLine, lines);
				paragraph = new ArrayList<>();
			} else if (c.codePoint() != '\r') {
				paragraph.add(c);
			}
		}
		wrapParagraph(paragraph, perLine, lines);
		return lines;
	}

	private static void wrapParagraph(List<StyledChar> paragraph, int perLine, List<Line> lines) {
		if (paragraph.isEmpty()) {
			lines.add(new Line(List.of()));
			return;
		}
		int start = 0;
		while (start < paragraph.size()) {
			int end = start + perLine;
			if (end >= paragraph.size()) {
				lines.add(new Line(paragraph.subList(start, paragraph.size())));
				return;
			}
			// break at the last space that keeps the line within the width
			int space = -1;
			for (int i = end; i > start; i--) {
				if (paragraph.get(i).codePoint() == ' ') {
					space = i;
					break;
				}
			}
			if (space > start) {
				lines.add(new Line(paragraph.subList(start, space)));
				start = space + 1;
			} else {
				lines.add(new Line(paragraph.subList(start, end)));
				start = end;
			}
		}
	}

	/** One shown character and its style. */
	record StyledChar(int codePoint, class_2583 style) {
	}

	/** One wrapped line. */
	record Line(List<StyledChar> chars) {
		Line {
			chars = List.copyOf(chars);
		}

		String plain() {
			StringBuilder out = new StringBuilder();
			for (StyledChar c : chars) {
				out.appendCodePoint(c.codePoint());
			}
			return out.toString();
		}

		class_5481 ordered() {
			if (chars.isEmpty()) {
				return class_5481.field_26385;
			}
			List<StyledChar> held = chars;
			return visitor -> {
				int index = 0;
				for (StyledChar c : held) {
					if (!visitor.accept(index, c.style(), c.codePoint())) {
						return false;
					}
					index += Character.charCount(c.codePoint());
				}
				return true;
			};
		}
	}

	/** Stand-in for TextRenderer.TextLayerType: how world text is layered (no effect here). */
	public enum class_6415 {
		/** NORMAL */
		field_33993,
		/** SEE_THROUGH */
		field_33994,
		/** POLYGON_OFFSET */
		field_33995;
	}
}
