/* Stand-in for Minecraft's StringNbtReader (net.minecraft.nbt.StringNbtReader, run-time name class_2522): parses SNBT
 * text (as written by the NBT elements' toString()) into NBT elements. Bad text throws Brigadier's
 * CommandSyntaxException, whose message names the problem and the position. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2522 {

	private static final Pattern DOUBLE_IMPLICIT = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
	private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
	private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
	private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
	private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
	private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
	private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

	private final String input;
	private int cursor;

	/**
	 * Takes the SNBT text itself and keeps its own cursor, where Minecraft's StringNbtReader is
	 * built around a Brigadier StringReader.
	 */
	public class_2522(String input) {
		this.input = input;
	}

	/** parse: the compound the whole text describes; anything else, or trailing text, throws. */
	public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
		class_2522 reader = new class_2522(snbt);
		class_2487 compound = reader.readCompound();
		reader.skipWhitespace();
		if (reader.canRead()) throw reader.error("Unexpected trailing data");
		return compound;
	}

	// ---- reading ----

	/** parseElement: the next element. */
	public class_2520 parseValue() throws CommandSyntaxException {
		skipWhitespace();
		if (!canRead()) throw error("Expected value");
		char c = peek();
		if (c == '{') return readCompound();
		if (c == '[') return readListOrArray();
		return readPrimitive();
	}

	public class_2487 readCompound() throws CommandSyntaxException {
		expect('{');
		class_2487 compound = new class_2487();
		skipWhitespace();
		while (canRead() && peek() != '}') {
			int start = cursor;
			String key = readKey();
			if (key.isEmpty()) {
				cursor = start;
				throw error("Expected key");
			}
			expect(':');
			compound.method_10566(key, parseValue());
			if (!readComma()) break;
			if (!canRead()) throw error("Expected key");
		}
		expect('}');
		return compound;
	}

	private class_2520 readListOrArray() throws CommandSyntaxException {
		if (cursor + 2 < input.length() && input.charAt(cursor + 2) == ';' && !isQuote(input.charAt(cursor + 1))) {
			return readArray();
		}
		return readList();
	}

	private class_2499 readList() throws CommandSyntaxException {
		expect('[');
		skipWhitespace();
		if (!canRead()) throw error("Expected value");
		class_2499 list = new class_2499();
		while (peek() != ']') {
			int start = cursor;
			class_2520 element = parseValue();
			if (!list.isEmpty() && list.method_10601() != element.method_10711()) {
				cursor = start;
				throw error("Can't insert " + class_2520.typeName(element.method_10711()) + " into list of "
						+ class_2520.typeName(list.method_10601()));
			}
			list.add(element);
			if (!readComma()) break;
			if (!canRead()) throw error("Expected value");
		}
		expect(']');
		return list;
	}

	private class_2520 readArray() throws CommandSyntaxException {
		expect('[');
		int start = cursor;
		char kind = read();
		read(); // ';'
		skipWhitespace();
		if (!canRead()) throw error("Expected value");
		byte wanted = switch (kind) {
			case 'B' -> class_2520.BYTE_TYPE;
			case 'I' -> class_2520.INT_TYPE;
			case 'L' -> class_2520.LONG_TYPE;
			default -> {
				cursor = start;
				throw error("Invalid array type '" + kind + "'");
			}
		};
		List<class_2514> values = new ArrayList<>();
		while (peek() != ']') {
			int at = cursor;
			class_2520 element = parseValue();
			if (element.method_10711() != wanted) {
				cursor = at;
				throw error("Can't insert " + class_2520.typeName(element.method_10711()) + " into "
						+ class_2520.typeName(wanted == class_2520.BYTE_TYPE ? class_2520.BYTE_ARRAY_TYPE
								: wanted == class_2520.INT_TYPE ? class_2520.INT_ARRAY_TYPE : class_2520.LONG_ARRAY_TYPE));
			}
			values.add((class_2514) element);
			if (!readComma()) break;
			if (!canRead()) throw error("Expected value");
		}
		expect(']');
		switch (wanted) {
			case class_2520.BYTE_TYPE -> {
				byte[] out = new byte[values.size()];
				for (int i = 0; i < out.length; i++) out[i] = values.get(i).method_10698();
				return new class_2479(out);
			}
			case class_2520.INT_TYPE -> {
				int[] out = new int[values.size()];
				for (int i = 0; i < out.length; i++) out[i] = values.get(i).method_10701();
				return new class_2495(out);
			}
			default -> {
				long[] out = new long[values.size()];
				for (int i = 0; i < out.length; i++) out[i] = values.get(i).method_10699();
				return new class_2501(out);
			}
		}
	}

	private class_2520 readPrimitive() throws CommandSyntaxException {
		skipWhitespace();
		int start = cursor;
		if (isQuote(peek())) return class_2519.method_23256(readQuoted());
		String text = readUnquoted();
		if (text.isEmpty()) {
			cursor = start;
			throw error("Expected value");
		}
		return typed(text);
	}

	/** The number or boolean an unquoted token spells, else the token as a string. */
	private static class_2520 typed(String text) {
		try {
			if (FLOAT.matcher(text).matches()) return class_2494.method_23244(Float.parseFloat(text.substring(0, text.length() - 1)));
			if (BYTE.matcher(text).matches()) return class_2481.method_23233(Byte.parseByte(text.substring(0, text.length() - 1)));
			if (LONG.matcher(text).matches()) return class_2503.method_23251(Long.parseLong(text.substring(0, text.length() - 1)));
			if (SHORT.matcher(text).matches()) return class_2516.method_23254(Short.parseShort(text.substring(0, text.length() - 1)));
			if (INT.matcher(text).matches()) return class_2497.method_23247(Integer.parseInt(text));
			if (DOUBLE.matcher(text).matches()) return class_2489.method_23241(Double.parseDouble(text.substring(0, text.length() - 1)));
			if (DOUBLE_IMPLICIT.matcher(text).matches()) return class_2489.method_23241(Double.parseDouble(text));
			if ("true".equalsIgnoreCase(text)) return class_2481.ONE;
			if ("false".equalsIgnoreCase(text)) return class_2481.ZERO;
		} catch (NumberFormatException ignored) {
			// Out of range: read as a string, as below.
		}
		return class_2519.method_23256(text);
	}

	private String readKey() throws CommandSyntaxException {
		skipWhitespace();
		if (!canRead()) throw error("Expected key");
		return isQuote(peek()) ? readQuoted() : readUnquoted();
	}

	private String readQuoted() throws CommandSyntaxException {
		char quote = read();
		StringBuilder out = new StringBuilder();
		boolean escaped = false;
		while (canRead()) {
			char c = read();
			if (escaped) {
				if (c != quote && c != '\\') {
					cursor--;
					throw error("Invalid escape sequence '" + c + "' in quoted string");
				}
				out.append(c);
				escaped = false;
			} else if (c == '\\') {
				escaped = true;
			} else if (c == quote) {
				return out.toString();
			} else {
				out.append(c);
			}
		}
		throw error("Unclosed quoted string");
	}

	private String readUnquoted() {
		int start = cursor;
		while (canRead() && isUnquotedChar(peek())) cursor++;
		return input.substring(start, cursor);
	}

	private static boolean isUnquotedChar(char c) {
		return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
				|| c == '_' || c == '-' || c == '.' || c == '+';
	}

	private static boolean isQuote(char c) {
		return c == '"' || c == '\'';
	}

	private boolean readComma() {
		skipWhitespace();
		if (canRead() && peek() == ',') {
			cursor++;
			skipWhitespace();
			return true;
		}
		return false;
	}

	private void expect(char c) throws CommandSyntaxException {
		skipWhitespace();
		if (!canRead() || peek() != c) throw error("Expected '" + c + "'");
		cursor++;
	}

	private boolean canRead() {
		return cursor < input.length();
	}

	private char peek() {
		return input.charAt(cursor);
	}

	private char read() {
		return input.charAt(cursor++);
	}

	private void skipWhitespace() {
		while (canRead() && Character.isWhitespace(peek())) cursor++;
	}

	/** The error at the cursor: "message at position N: ...ten chars before<--[HERE]". */
	private CommandSyntaxException error(String message) {
		int at = Math.min(cursor, input.length());
		String before = input.substring(Math.max(0, at - 10), at);
		return new CommandSyntaxException(message + " at position " + at + ": " + (at > 10 ? "..." : "") + before + "<--[HERE]");
	}
}
