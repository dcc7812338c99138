/* Stand-in for Minecraft's MutableText (net.minecraft.text.MutableText, run-time name class_5250): the text that
 * Text's factories build - its style can be set and siblings appended (each call returns this text). */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class class_5250 implements class_2561 {

	private final class_7417 content;
	private final List<class_2561> siblings;
	private class_2583 style;

	protected class_5250(class_7417 content, List<class_2561> siblings, class_2583 style) {
		this.content = Objects.requireNonNull(content, "text content");
		this.siblings = siblings;
		this.style = style;
	}

	/** of(content): a text with that content, the empty style and no siblings. */
	public static class_5250 method_43477(class_7417 content) {
		return new class_5250(content, new ArrayList<>(), class_2583.field_24360);
	}

	@Override
	public class_7417 method_10851() {
		return content;
	}

	/** The live list of siblings. */
	@Override
	public List<class_2561> method_10855() {
		return siblings;
	}

	@Override
	public class_2583 method_10866() {
		return style;
	}

	/** setStyle */
	public class_5250 method_10862(class_2583 newStyle) {
		this.style = Objects.requireNonNull(newStyle, "style");
		return this;
	}

	/** append(text): adds the text as the last sibling. */
	public class_5250 method_10852(class_2561 text) {
		siblings.add(Objects.requireNonNull(text, "appended text"));
		return this;
	}

	/** append(string): adds a literal text as the last sibling. */
	public class_5250 method_27693(String string) {
		return method_10852(class_2561.method_43470(string));
	}

	/** formatted(formatting): a colour sets the colour, a modifier turns it on, reset clears the style. */
	public class_5250 method_27692(class_124 formatting) {
		return method_10862(style.withFormatting(formatting));
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_5250 other && content.equals(other.content)
				&& style.equals(other.style) && siblings.equals(other.siblings));
	}

	@Override
	public int hashCode() {
		return Objects.hash(content, style, siblings);
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder(content.toString());
		if (!style.isEmpty()) out.append("[style=").append(style).append(']');
		if (!siblings.isEmpty()) out.append("[siblings=").append(siblings).append(']');
		return out.toString();
	}
}
