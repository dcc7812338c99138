/* Stand-in for Minecraft's Style (net.minecraft.text.Style, run-time name class_2583): the immutable look of a piece of
 * text - colour, bold, italic, underlined, strikethrough, obfuscated, click and hover events, insertion, font. An unset
 * (null) property is taken from the parent text. */
package net.minecraft;

import java.util.Objects;

/**
 * Keeps an immutable text style whose with-methods copy every field except the one they replace,
 * and whose withParent fills each unset field from a parent style. Each with-method in this stub
 * always builds a new instance, whereas Minecraft's Style returns itself when the value is
 * unchanged and returns the shared empty style when nothing is left set.
 */
public final class class_2583 {

	/** Style.EMPTY: nothing set. */
	public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null, null, null);

	private final class_5251 color;
	private final Boolean bold;
	private final Boolean italic;
	private final Boolean underlined;
	private final Boolean strikethrough;
	private final Boolean obfuscated;
	private final class_2558 clickEvent;
	private final class_2568 hoverEvent;
	private final String insertion;
	private final class_2960 font;

	private class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
			Boolean obfuscated, class_2558 clickEvent, class_2568 hoverEvent, String insertion, class_2960 font) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.strikethrough = strikethrough;
		this.obfuscated = obfuscated;
		this.clickEvent = clickEvent;
		this.hoverEvent = hoverEvent;
		this.insertion = insertion;
		this.font = font;
	}

	// ---- getters ----

	/** getColor: the colour, or null when unset. */
	public class_5251 method_10973() {
		return color;
	}

	/** isBold */
	public boolean method_10984() {
		return bold == Boolean.TRUE;
	}

	/** getClickEvent */
	public class_2558 method_10970() {
		return clickEvent;
	}

	/** getHoverEvent */
	public class_2568 method_10969() {
		return hoverEvent;
	}

	public String getInsertion() {
		return insertion;
	}

	public class_2960 getFont() {
		return font;
	}

	/** The raw (nullable) flags, as written to JSON. */
	public Boolean getBoldRaw() {
		return bold;
	}

	public Boolean getItalicRaw() {
		return italic;
	}

	public Boolean getUnderlinedRaw() {
		return underlined;
	}

	public Boolean getStrikethroughRaw() {
		return strikethrough;
	}

	public Boolean getObfuscatedRaw() {
		return obfuscated;
	}

	/** Nothing is set. */
	public boolean isEmpty() {
		return this.equals(field_24360);
	}

	// ---- with ----

	/** withColor(TextColor) */
	public class_2583 method_27703(class_5251 newColor) {
		return new class_2583(newColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
	}

	/** withColor(Formatting): the formatting's colour (a non-colour formatting leaves the colour unset). */
	public class_2583 method_10977(class_124 formatting) {
		return method_27703(formatting == null ? null : class_5251.method_27718(formatting));
	}

	/** withBold */
	public class_2583 method_10982(Boolean value) {
		return new class_2583(color, value, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
	}

	/** withItalic */
	public class_2583 method_10978(Boolean value) {
		return new class_2583(color, bold, value, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
	}

	/** withUnderline */
	public class_2583 method_30938(Boolean value) {
		return new class_2583(color, bold, italic, value, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
	}

	/** withStrikethrough */
	public class_2583 method_36140(Boolean value) {
		return new class_2583(color, bold, italic, underlined, value, obfuscated, clickEvent, hoverEvent, insertion, font);
	}

	/** withObfuscated */
	public class_2583 method_36141(Boolean value) {
		return new class_2583(color, bold, italic, underlined, strikethrough, value, clickEvent, hoverEvent, insertion, font);
	}

	public class_2583 withClickEvent(class_2558 value) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, value, hoverEvent, insertion, font);
	}

	public class_2583 withHoverEvent(class_2568 value) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, value, insertion, font);
	}

	public class_2583 withInsertion(String value) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, value, font);
	}

	public class_2583 withFont(class_2960 value) {
		return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, value);
	}

	/** withFormatting: a colour sets the colour, a modifier turns its flag on, reset gives the empty style. */
	public class_2583 withFormatting(class_124 formatting) {
		if (formatting.method_543()) return method_10977(formatting);
		return switch (formatting) {
			case field_1051 -> method_36141(true);
			case field_1067 -> method_10982(true);
			case field_1055 -> method_36140(true);
			case field_1073 -> method_30938(true);
			case field_1056 -> method_10978(true);
			default -> field_24360;
		};
	}

	/** withParent: every property unset here is taken from the parent. */
	public class_2583 withParent(class_2583 parent) {
		// Here a style emptied through with-methods is a distinct object, unlike in Minecraft, so
		// it fails this identity test and is merged field by field, which yields a style equal to
		// the parent.
		if (this == field_24360) return parent;
		if (parent == field_24360) return this;
		return new class_2583(color != null ? color : parent.color,
				bold != null ? bold : parent.bold,
				italic != null ? italic : parent.italic,
				underlined != null ? underlined : parent.underlined,
				strikethrough != null ? strikethrough : parent.strikethrough,
				obfuscated != null ? obfuscated : parent.obfuscated,
				clickEvent != null ? clickEvent : parent.clickEvent,
				hoverEvent != null ? hoverEvent : parent.hoverEvent,
				insertion != null ? insertion : parent.insertion,
				font != null ? font : parent.font);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_2583 other
				&& Objects.equals(color, other.color)
				&& Objects.equals(bold, other.bold)
				&& Objects.equals(italic, other.italic)
				&& Objects.equals(underlined, other.underlined)
				&& Objects.equals(strikethrough, other.strikethrough)
				&& Objects.equals(obfuscated, other.obfuscated)
				&& Objects.equals(clickEvent, other.clickEvent)
				&& Objects.equals(hoverEvent, other.hoverEvent)
				&& Objects.equals(insertion, other.insertion)
				&& Objects.equals(font, other.font));
	}

	@Override
	public int hashCode() {
		return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("{");
		append(out, "color", color);
		append(out, "bold", bold);
		append(out, "italic", italic);
		append(out, "underlined", underlined);
		append(out, "strikethrough", strikethrough);
		append(out, "obfuscated", obfuscated);
		append(out, "clickEvent", clickEvent);
		append(out, "hoverEvent", hoverEvent);
		append(out, "insertion", insertion);
		append(out, "font", font);
		return out.append('}').toString();
	}

	private static void append(StringBuilder out, String name, Object value) {
		if (value == null) return;
		if (out.length() > 1) out.append(',');
		out.append(name).append('=').append(value);
	}
}
