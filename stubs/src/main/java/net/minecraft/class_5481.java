/* Stand-in for Minecraft's OrderedText (net.minecraft.text.OrderedText, run-time name class_5481): a text as a
 * sequence of styled characters (what wrapping a text gives, one per line), read by handing a class_5224
 * (CharacterVisitor) to accept(...). */
package net.minecraft;

@FunctionalInterface
public interface class_5481 {

	/** OrderedText.EMPTY: no characters. */
	class_5481 field_26385 = visitor -> true;

	/** Hands each character to the visitor in order; false when the visitor stopped early. */
	boolean accept(class_5224 visitor);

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
