/* Stand-in for Brigadier's LiteralCommandNode: a fixed word of a command. */
package com.mojang.brigadier.tree;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class LiteralCommandNode<S> extends CommandNode<S> {
	private final String literal;
	private final String literalLowerCase;

	/**
	 * Unlike Brigadier's constructor, this one takes no redirect target, redirect modifier or fork
	 * flag, so literal nodes built here never redirect.
	 */
	public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
		super(command, requirement);
		this.literal = literal;
		this.literalLowerCase = literal.toLowerCase(Locale.ROOT);
	}

	@Override
	public String getName() {
		return literal;
	}

	/** Matches the literal as a whole word (followed by a space or the end of the input). */
	@Override
	public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
		int start = reader.getCursor();
		int end = match(reader);
		if (end < 0) {
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.literalIncorrect().createWithContext(reader, literal);
		}
		contextBuilder.withNode(this, StringRange.between(start, end));
	}

	private int match(StringReader reader) {
		int start = reader.getCursor();
		if (reader.canRead(literal.length())) {
			int end = start + literal.length();
			if (reader.getString().substring(start, end).equals(literal)) {
				reader.setCursor(end);
				if (!reader.canRead() || reader.peek() == ' ') {
					return end;
				}
				reader.setCursor(start);
			}
		}
		return -1;
	}

	@Override
	public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		if (literalLowerCase.startsWith(builder.getRemainingLowerCase())) {
			return builder.suggest(literal).buildFuture();
		}
		return Suggestions.empty();
	}

	@Override
	public String getUsageText() {
		return literal;
	}

	@Override
	protected String getSortedKey() {
		return literal;
	}

	@Override
	public String toString() {
		return "<literal " + literal + ">";
	}
}
