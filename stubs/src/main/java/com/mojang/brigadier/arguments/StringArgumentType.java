/* Stand-in for Brigadier's StringArgumentType: a single word, a word or quoted phrase, or the rest
 * of the line. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
	private final StringType type;

	private StringArgumentType(StringType type) {
		this.type = type;
	}

	/** Letters, digits and {@code _ - . +} up to the next space. */
	public static StringArgumentType word() {
		return new StringArgumentType(StringType.SINGLE_WORD);
	}

	/** A word, or a phrase in double or single quotes. */
	public static StringArgumentType string() {
		return new StringArgumentType(StringType.QUOTABLE_PHRASE);
	}

	/** Everything up to the end of the line. */
	public static StringArgumentType greedyString() {
		return new StringArgumentType(StringType.GREEDY_PHRASE);
	}

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name, String.class);
	}

	public StringType getType() {
		return type;
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		if (type == StringType.GREEDY_PHRASE) {
			String text = reader.getRemaining();
			reader.setCursor(reader.getTotalLength());
			return text;
		} else if (type == StringType.SINGLE_WORD) {
			return reader.readUnquotedString();
		} else {
			return reader.readString();
		}
	}

	@Override
	public String toString() {
		return "string()";
	}

	/** Quotes the text when it holds characters a bare word may not. */
	public static String escapeIfRequired(String input) {
		for (char c : input.toCharArray()) {
			if (!StringReader.isAllowedInUnquotedString(c)) {
				return escape(input);
			}
		}
		return input;
	}

	private static String escape(String input) {
		StringBuilder result = new StringBuilder("\"");
		for (char c : input.toCharArray()) {
			if (c == '\\' || c == '"') {
				result.append('\\');
			}
			result.append(c);
		}
		return result.append('"').toString();
	}

	public enum StringType {
		SINGLE_WORD,
		QUOTABLE_PHRASE,
		GREEDY_PHRASE
	}
}
