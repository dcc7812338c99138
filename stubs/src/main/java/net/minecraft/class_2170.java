/* Stand-in for Minecraft's CommandManager (net.minecraft.server.command.CommandManager, run-time
 * name class_2170): owns the server's Brigadier dispatcher, fires Fabric's CommandRegistrationCallback
 * when created (as Fabric does), builds literal/argument nodes for ServerCommandSource, and runs
 * command lines, reporting failures to the source as errors. */
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	private final class_7157 registryAccess;
	private final class_5364 environment;

	/**
	 * Creates the dispatcher and lets every {@link CommandRegistrationCallback} listener register
	 * its commands.
	 */
	public class_2170(class_5364 environment, class_7157 registryAccess) {
		this.environment = environment;
		this.registryAccess = registryAccess;
		// Only mod listeners add commands here; the real CommandManager registers all vanilla
		// commands before firing this event, so none exist in this stub.
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
	}

	/** An integrated server's command manager with an empty registry access. */
	public class_2170() {
		this(class_5364.INTEGRATED, new class_7157());
	}

	/** literal: a fixed word for a ServerCommandSource command. */
	public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
		return LiteralArgumentBuilder.literal(literal);
	}

	/** argument: a named, typed argument for a ServerCommandSource command. */
	public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	/** executeWithPrefix: runs a command line, with or without its leading '/'. */
	public void method_44252(class_2168 source, String command) {
		execute(source, command);
	}

	/**
	 * Runs a command line (a leading '/' is dropped) and returns the command's result. A syntax
	 * error, an unknown command or a command that throws CommandSyntaxException is sent to the
	 * source as an error and gives 0; any other exception is reported the same way.
	 */
	public int execute(class_2168 source, String command) {
		String line = command.startsWith("/") ? command.substring(1) : command;
		try {
			ParseResults<class_2168> parse = dispatcher.parse(line, source);
			return dispatcher.execute(parse);
		} catch (CommandSyntaxException e) {
			source.method_9213(class_2561.method_43470(e.getMessage()));
			return 0;
		} catch (RuntimeException e) {
			e.printStackTrace();
			source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
			return 0;
		}
	}

	/** RegistrationEnvironment: which kind of server the commands are registered for. */
	public enum class_5364 {
		ALL,
		DEDICATED,
		INTEGRATED
	}
}
