/* Stand-in for Brigadier's ArgumentCommandNode: a named argument of a command, read by its
 * ArgumentType, with optional custom suggestions. */
package com.mojang.brigadier.tree;

import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
	private final String name;
	private final ArgumentType<T> type;
	private final SuggestionProvider<S> customSuggestions;

	/**
	 * Unlike Brigadier's constructor, this one takes no redirect target, redirect modifier or fork
	 * flag, so argument nodes built here never redirect.
	 */
	public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement,
							   SuggestionProvider<S> customSuggestions) {
		super(command, requirement);
		this.name = name;
		this.type = type;
		this.customSuggestions = customSuggestions;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUsageText() {
		return "<" + name + ">";
	}

	@Override
	public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
		int start = reader.getCursor();
		T result = type.parse(reader);
		ParsedArgument<S, T> parsed = new ParsedArgument<>(start, reader.getCursor(), result);
		contextBuilder.withArgument(name, parsed);
		contextBuilder.withNode(this, parsed.getRange());
	}

	/** The custom suggestions when the builder gave some, else the type's own. */
	@Override
	public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
		if (customSuggestions == null) {
			return type.listSuggestions(context, builder);
		}
		return customSuggestions.getSuggestions(context, builder);
	}

	@Override
	protected String getSortedKey() {
		return name;
	}

	@Override
	public String toString() {
		return "<argument " + name + ":" + type + ">";
	}
}
