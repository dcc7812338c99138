/* Stand-in for Minecraft's TextContent (net.minecraft.text.TextContent, run-time name class_7417): what a text says
 * before its style and siblings - a literal string (class_8828.class_2585) or a translation (class_2588). */
package net.minecraft;

import java.util.function.BiConsumer;

/**
 * Visitors here cannot stop early, unlike the game's, which stop on a non-empty result.
 */
public interface class_7417 {

	/**
	 * Hands the content's pieces to the visitor in order, each with its full style: {@code style} is the style of the
	 * text that holds this content (already merged with its parents); pieces taken from translation arguments that
	 * are texts carry those texts' styles on top of it.
	 */
	void visitStyled(BiConsumer<class_2583, String> visitor, class_2583 style);
}
