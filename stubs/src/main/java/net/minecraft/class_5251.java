/* Stand-in for Minecraft's TextColor (net.minecraft.text.TextColor, run-time name class_5251): an RGB text colour,
 * named after its Formatting when it came from one. Written to JSON as that name or as "#RRGGBB". */
package net.minecraft;

import java.util.Locale;

public final class class_5251 {

	private final int rgb;
	/** The Formatting name ("red"), or null for a colour given as RGB. */
	private final String name;

	private class_5251(int rgb, String name) {
		this.rgb = rgb & 0xFFFFFF;
		this.name = name;
	}

	/** fromRgb */
	public static class_5251 method_27717(int rgb) {
		return new class_5251(rgb, null);
	}

	/** fromFormatting: the colour of a colour formatting, null for a modifier. */
	public static class_5251 method_27718(class_124 formatting) {
		return formatting.method_543() ? new class_5251(formatting.method_532(), formatting.method_537()) : null;
	}

	/** getRgb */
	public int method_27716() {
		return rgb;
	}

	/** getName: the formatting name, or "#RRGGBB". */
	public String method_27721() {
		return name != null ? name : String.format(Locale.ROOT, "#%06X", rgb);
	}

	/** parse: "#rrggbb" or a colour name ("red"); null when the text is neither. */
	public static class_5251 parse(String text) {
		if (text == null) return null;
		if (text.startsWith("#")) {
			if (text.length() != 7) return null;
			try {
				return method_27717(Integer.parseInt(text.substring(1), 16));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		class_124 formatting = class_124.method_533(text);
		return formatting == null ? null : method_27718(formatting);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof class_5251 other && rgb == other.rgb && java.util.Objects.equals(name, other.name));
	}

	@Override
	public int hashCode() {
		return 31 * rgb + (name == null ? 0 : name.hashCode());
	}

	@Override
	public String toString() {
		return method_27721();
	}
}
