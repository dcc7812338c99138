/* Stand-in for Minecraft's OrderedText (net.minecraft.text.OrderedText, run-time name class_5481): a text as a
 * sequence of styled characters (what wrapping a text gives, one per line), read by handing a class_5224
 * (CharacterVisitor) to accept(...). */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

@FunctionalInterface
public interface class_5481 {

	/** OrderedText.EMPTY: no characters. */
	class_5481 field_26385 = visitor -> true;

	/** Hands each character to the visitor in order; false when the visitor stopped early. */
	boolean accept(class_5224 visitor);

	/** The characters of a text with their inherited styles. */
	static class_5481 of(class_2561 text) {
		List<class_5481> parts = new ArrayList<>();
		text.visitStyled((style, piece) -> parts.add(styledForwardsVisitedString(piece, style)));
		return concat(parts);
	}

	/** The characters of a string, all in one style. */
	static class_5481 styledForwardsVisitedString(String string, class_2583 style) {
		return string.isEmpty() ? field_26385 : visitor -> {
			for (int i = 0; i < string.length(); ) {
				int codePoint = string.codePointAt(i);
				if (!visitor.accept(i, style, codePoint)) return false;
				i += Character.charCount(codePoint);
			}
			return true;
		};
	}

	/** The parts one after another; character indexes run on across the parts. */
	static class_5481 concat(List<class_5481> parts) {
		if (parts.isEmpty()) return field_26385;
		if (parts.size() == 1) return parts.get(0);
		List<class_5481> copy = List.copyOf(parts);
		return visitor -> {
			int[] offset = {0};
			for (class_5481 part : copy) {
				int[] length = {0};
				boolean go = part.accept((index, style, codePoint) -> {
					length[0] = index + Character.charCount(codePoint);
					return visitor.accept(offset[0] + index, style, codePoint);
				});
				if (!go) return false;
				offset[0] += length[0];
			}
			return true;
		};
	}

	static class_5481 concat(class_5481... parts) {
		return concat(List.of(parts));
	}

	/** The plain string of an ordered text. */
	static String asString(class_5481 text) {
		StringBuilder out = new StringBuilder();
		text.accept((index, style, codePoint) -> {
			out.appendCodePoint(codePoint);
			return true;
		});
		return out.toString();
	}
}
