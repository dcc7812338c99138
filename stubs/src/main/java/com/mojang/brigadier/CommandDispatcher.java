/* Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a command line against
 * it (literals, typed arguments, requires checks), runs the command it ends on, and offers
 * completions. No redirects or forks (the mod uses none). */
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.SuggestionContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
	public static final String ARGUMENT_SEPARATOR = " ";
	public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

	/** Thrown when the line ends on a node that runs nothing. */
	private static final SimpleCommandExceptionType INCOMPLETE =
			new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));

	private final RootCommandNode<S> root;

	public CommandDispatcher(RootCommandNode<S> root) {
		this.root = root;
	}

	public CommandDispatcher() {
		this(new RootCommandNode<>());
	}

	/** Adds a top-level command; one registered again under the same name is merged into the first. */
	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> build = command.build();
		root.addChild(build);
		return build;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		return execute(new StringReader(input), source);
	}

	public int execute(StringReader input, S source) throws CommandSyntaxException {
		return execute(parse(input, source));
	}

	/**
	 * Runs the parsed command and returns its result.
	 *
	 * @throws CommandSyntaxException when the line was not fully understood (the error of the
	 *         failing argument, or "Unknown command" / "Incorrect argument for command"), when it
	 *         ends on a node without a command, or whatever the command itself throws
	 */
	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		if (parse.getReader().canRead()) {
			if (!parse.getExceptions().isEmpty()) {
				throw parse.getExceptions().values().iterator().next();
			} else if (parse.getContext().getRange().isEmpty()) {
				throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(parse.getReader());
			} else {
				throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(parse.getReader());
			}
		}
		String command = parse.getReader().getString();
		CommandContext<S> context = parse.getContext().build(command);
		if (context.getCommand() == null) {
			// A line that ends on a node without a command throws this stub's own INCOMPLETE
			// error. Brigadier throws its built-in dispatcherUnknownCommand there.
			throw INCOMPLETE.createWithContext(parse.getReader());
		}
		return context.getCommand().run(context);
	}

	public ParseResults<S> parse(String command, S source) {
		return parse(new StringReader(command), source);
	}

	public ParseResults<S> parse(StringReader command, S source) {
		CommandContextBuilder<S> context = new CommandContextBuilder<>(this, source, root, command.getCursor());
		return parseNodes(root, command, context);
	}

	/**
	 * Tries each relevant child of {@code node} the source may use; of the branches that parse, the
	 * one that reads the whole line without errors wins (the first such, in registration order).
	 */
	private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
		S source = contextSoFar.getSource();
		Map<CommandNode<S>, CommandSyntaxException> errors = null;
		List<ParseResults<S>> potentials = null;
		int cursor = originalReader.getCursor();

		for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
			if (!child.canUse(source)) {
				continue;
			}
			CommandContextBuilder<S> context = contextSoFar.copy();
			StringReader reader = new StringReader(originalReader);
			try {
				// A RuntimeException from a node's parse escapes from here uncaught. Brigadier
				// turns it into a dispatcherParseException and records it as that branch's error.
				child.parse(reader, context);
				if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
					throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
				}
			} catch (CommandSyntaxException ex) {
				if (errors == null) {
					errors = new LinkedHashMap<>();
				}
				errors.put(child, ex);
				continue;
			}

			context.withCommand(child.getCommand());
			ParseResults<S> result;
			if (reader.canRead(2)) {
				reader.skip();
				result = parseNodes(child, reader, context);
			} else {
				result = new ParseResults<>(context, reader, Map.of());
			}
			if (potentials == null) {
				potentials = new ArrayList<>(1);
			}
			potentials.add(result);
		}

		if (potentials != null) {
			potentials.sort(Comparator
					.comparing((ParseResults<S> r) -> r.getReader().canRead())
					.thenComparing(r -> !r.getExceptions().isEmpty()));
			return potentials.get(0);
		}
		StringReader stopped = new StringReader(originalReader);
		stopped.setCursor(cursor);
		return new ParseResults<>(contextSoFar, stopped, errors == null ? Map.of() : errors);
	}

	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
		return getCompletionSuggestions(parse, parse.getReader().getTotalLength());
	}

	/** Completions for the text before {@code cursor}: the children of the last node fully typed. */
	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
		CommandContextBuilder<S> context = parse.getContext();
		SuggestionContext<S> nodeBeforeCursor = context.findSuggestionContext(cursor);
		CommandNode<S> parent = nodeBeforeCursor.parent;
		int start = Math.min(nodeBeforeCursor.startPos, cursor);

		String fullInput = parse.getReader().getString();
		String truncatedInput = fullInput.substring(0, cursor);
		String truncatedInputLowerCase = truncatedInput.toLowerCase(Locale.ROOT);
		List<Suggestions> all = new ArrayList<>();
		for (CommandNode<S> node : parent.getChildren()) {
			if (!node.canUse(context.getSource())) {
				continue;
			}
			try {
				// Each provider's future is joined in turn, so the returned future is already
				// complete. A RuntimeException or failed future is also swallowed here. Brigadier
				// combines the futures without blocking and catches only CommandSyntaxException.
				all.add(node.listSuggestions(context.build(truncatedInput),
						new SuggestionsBuilder(truncatedInput, truncatedInputLowerCase, start)).join());
			} catch (CommandSyntaxException | RuntimeException ignored) {
				// a provider that fails offers nothing
			}
		}
		return CompletableFuture.completedFuture(Suggestions.merge(fullInput, all));
	}

	private void collectUsage(CommandNode<S> node, S source, List<String> result, String prefix, boolean restricted) {
		if (restricted && !node.canUse(source)) {
			return;
		}
		if (node.getCommand() != null && !prefix.isEmpty()) {
			result.add(prefix);
		}
		for (CommandNode<S> child : node.getChildren()) {
			collectUsage(child, source, result,
					prefix.isEmpty() ? child.getUsageText() : prefix + ARGUMENT_SEPARATOR + child.getUsageText(), restricted);
		}
	}
}
