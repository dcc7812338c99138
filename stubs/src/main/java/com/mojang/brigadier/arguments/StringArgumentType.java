/* Stand-in for Brigadier's StringArgumentType: a single word, or a word or quoted phrase. */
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

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name, String.class);
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		if (type == StringType.SINGLE_WORD) {
			return reader.readUnquotedString();
		} else {
			return reader.readString();
		}
	}

	@Override
	public String toString() {
		return "string()";
	}

	/**
	 * There is no GREEDY_PHRASE here. Brigadier's greedyString() takes the rest of the line.
	 */
	public enum StringType {
		SINGLE_WORD,
		QUOTABLE_PHRASE
	}
}
