/* Stand-in for Brigadier's CommandContext: what a running command sees - its source, the parsed
 * arguments by name, and the input. */
package com.mojang.brigadier.context;

import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

/**
 * The input, nodes, range and root node are stored but have no getters here. Brigadier exposes
 * them through getInput, getNodes, getRange and getRootNode.
 */
public class CommandContext<S> {
	private static final Map<Class<?>, Class<?>> PRIMITIVES = Map.of(
			boolean.class, Boolean.class, byte.class, Byte.class, short.class, Short.class,
			char.class, Character.class, int.class, Integer.class, long.class, Long.class,
			float.class, Float.class, double.class, Double.class);

	private final S source;
	private final String input;
	private final Map<String, ParsedArgument<S, ?>> arguments;
	private final Command<S> command;
	private final CommandNode<S> rootNode;
	private final List<ParsedCommandNode<S>> nodes;
	private final StringRange range;

	public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command,
						  CommandNode<S> rootNode, List<ParsedCommandNode<S>> nodes, StringRange range) {
		this.source = source;
		this.input = input;
		this.arguments = arguments;
		this.command = command;
		this.rootNode = rootNode;
		this.nodes = nodes;
		this.range = range;
	}

	public S getSource() {
		return source;
	}

	public Command<S> getCommand() {
		return command;
	}

	/**
	 * The parsed value of the named argument.
	 *
	 * @throws IllegalArgumentException when the command has no such argument or it is of another type
	 */
	@SuppressWarnings("unchecked")
	public <V> V getArgument(String name, Class<V> clazz) {
		ParsedArgument<S, ?> argument = arguments.get(name);
		if (argument == null) {
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		}
		Object result = argument.getResult();
		Class<?> wanted = PRIMITIVES.getOrDefault(clazz, clazz);
		if (!wanted.isAssignableFrom(result.getClass())) {
			throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
					+ ", not " + clazz);
		}
		return (V) result;
	}
}
