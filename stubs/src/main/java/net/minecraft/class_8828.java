/* Stand-in for Minecraft's PlainTextContent (net.minecraft.text.PlainTextContent, run-time name class_8828): content
 * that is a plain string; its one kind here is the nested Literal (class_2585). */
package net.minecraft;

import java.util.function.BiConsumer;

public interface class_8828 extends class_7417 {

	/** The empty literal. */
	class_8828 EMPTY = new class_2585("");

	/** string(): the text. */
	String comp_737();

	/** PlainTextContent.of: the literal content for that string. */
	static class_8828 of(String string) {
		return string.isEmpty() ? EMPTY : new class_2585(string);
	}

	@Override
	default void visitStyled(BiConsumer<class_2583, String> visitor, class_2583 style) {
		visitor.accept(style, comp_737());
	}

	/** PlainTextContent.Literal: a literal string. */
	record class_2585(String comp_737) implements class_8828 {

		public class_2585 {
			java.util.Objects.requireNonNull(comp_737, "literal text");
		}

		@Override
		public String toString() {
			return "literal{" + comp_737 + "}";
		}
	}
}
