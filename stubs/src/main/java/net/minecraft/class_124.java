/* Stand-in for Minecraft's Formatting (net.minecraft.util.Formatting, run-time name class_124): the sixteen chat
 * colours and the modifiers (obfuscated, bold, strikethrough, underline, italic) and reset, each with its code
 * character ("&l", "§c") and, for colours, its RGB value. */
package net.minecraft;

public enum class_124 {
	field_1074("BLACK", '0', 0x000000),
	field_1058("DARK_BLUE", '1', 0x0000AA),
	field_1077("DARK_GREEN", '2', 0x00AA00),
	field_1062("DARK_AQUA", '3', 0x00AAAA),
	field_1079("DARK_RED", '4', 0xAA0000),
	field_1064("DARK_PURPLE", '5', 0xAA00AA),
	field_1065("GOLD", '6', 0xFFAA00),
	field_1080("GRAY", '7', 0xAAAAAA),
	field_1063("DARK_GRAY", '8', 0x555555),
	field_1078("BLUE", '9', 0x5555FF),
	field_1060("GREEN", 'a', 0x55FF55),
	field_1075("AQUA", 'b', 0x55FFFF),
	field_1061("RED", 'c', 0xFF5555),
	field_1076("LIGHT_PURPLE", 'd', 0xFF55FF),
	field_1054("YELLOW", 'e', 0xFFFF55),
	field_1068("WHITE", 'f', 0xFFFFFF),
	field_1051("OBFUSCATED", 'k', null),
	field_1067("BOLD", 'l', null),
	field_1055("STRIKETHROUGH", 'm', null),
	field_1073("UNDERLINE", 'n', null),
	field_1056("ITALIC", 'o', null),
	field_1070("RESET", 'r', null);

	/** The section sign that starts a formatting code in legacy text. */
	public static final char FORMATTING_CODE_PREFIX = '\u00a7';

	private final String name;
	private final char code;
	private final Integer colorValue;

	class_124(String name, char code, Integer colorValue) {
		this.name = name.toLowerCase(java.util.Locale.ROOT);
		this.code = code;
		this.colorValue = colorValue;
	}

	/** getCode: the code character, e.g. 'c' for red. */
	public char method_36145() {
		return code;
	}

	/** getName: the lowercase name, e.g. "dark_red". */
	public String method_537() {
		return name;
	}

	/** getColorValue: the RGB value of a colour, null for modifiers and reset. */
	public Integer method_532() {
		return colorValue;
	}

	/** isColor: one of the sixteen colours. */
	public boolean method_543() {
		return colorValue != null;
	}

	/** byCode: the formatting with that code character (either case), or null. */
	public static class_124 method_544(char code) {
		char lower = Character.toLowerCase(code);
		for (class_124 formatting : values()) {
			if (formatting.code == lower) return formatting;
		}
		return null;
	}

	/** byName: the formatting with that name (any case, e.g. "red"), or null. */
	public static class_124 method_533(String name) {
		if (name == null) return null;
		for (class_124 formatting : values()) {
			// Only a case-insensitive match here; the game also drops non-letters first, so "dark
			// red" finds DARK_RED there but not here.
			if (formatting.name.equalsIgnoreCase(name)) return formatting;
		}
		return null;
	}

	/** The legacy code, "§" and the code character. */
	@Override
	public String toString() {
		return "" + FORMATTING_CODE_PREFIX + code;
	}
}
