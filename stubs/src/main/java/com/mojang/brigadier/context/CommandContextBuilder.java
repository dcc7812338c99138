/* Stand-in for Brigadier's CommandContextBuilder: the context the parser fills in as it walks the
 * command tree. */
package com.mojang.brigadier.context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;

public class CommandContextBuilder<S> {
	private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
	private final CommandNode<S> rootNode;
	private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
	private final CommandDispatcher<S> dispatcher;
	private S source;
	private Command<S> command;
	private StringRange range;

	public CommandContextBuilder(CommandDispatcher<S> dispatcher, S source, CommandNode<S> rootNode, int start) {
		this.rootNode = rootNode;
		this.dispatcher = dispatcher;
		this.source = source;
		this.range = StringRange.at(start);
	}

	public S getSource() {
		return source;
	}

	public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
		arguments.put(name, argument);
		return this;
	}

	public CommandContextBuilder<S> withCommand(Command<S> command) {
		this.command = command;
		return this;
	}

	public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) {
		nodes.add(new ParsedCommandNode<>(node, range));
		this.range = StringRange.encompassing(this.range, range);
		return this;
	}

	public CommandContextBuilder<S> copy() {
		CommandContextBuilder<S> copy = new CommandContextBuilder<>(dispatcher, source, rootNode, range.getStart());
		copy.command = command;
		copy.arguments.putAll(arguments);
		copy.nodes.addAll(nodes);
		copy.range = range;
		return copy;
	}

	public StringRange getRange() {
		return range;
	}

	/**
	 * Unlike Brigadier, the built context gets no child context, redirect modifier or fork flag,
	 * because this builder keeps none.
	 */
	public CommandContext<S> build(String input) {
		return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), command, rootNode, List.copyOf(nodes), range);
	}

	/**
	 * Where suggestions for the cursor position come from: the last node that ends before the
	 * cursor (its children are suggested), and where the text to complete starts.
	 */
	public SuggestionContext<S> findSuggestionContext(int cursor) {
		if (range.getStart() > cursor) {
			throw new IllegalStateException("Can't find node before cursor");
		}
		CommandNode<S> prev = rootNode;
		int start = range.getStart();
		for (ParsedCommandNode<S> node : nodes) {
			StringRange nodeRange = node.getRange();
			if (nodeRange.getStart() <= cursor && cursor <= nodeRange.getEnd()) {
				return new SuggestionContext<>(prev, nodeRange.getStart());
			}
			prev = node.getNode();
			start = nodeRange.getEnd() + 1;
		}
		return new SuggestionContext<>(prev, Math.min(start, cursor));
	}
}
