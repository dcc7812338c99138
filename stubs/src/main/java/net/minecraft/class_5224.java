/* Stand-in for Minecraft's CharacterVisitor (net.minecraft.text.CharacterVisitor, run-time name class_5224): receives
 * the characters of an OrderedText (class_5481) one code point at a time, with the style of each. */
package net.minecraft;

@FunctionalInterface
public interface class_5224 {

	/**
	 * @param index the position of the character in the text (in chars)
	 * @return false to stop the visit
	 */
	boolean accept(int index, class_2583 style, int codePoint);
}
