/* Stand-in for Minecraft's IdentifierArgumentType (net.minecraft.command.argument.IdentifierArgumentType,
 * run-time name class_2232): reads a "namespace:path" id (the namespace defaults to minecraft). */
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class class_2232 implements ArgumentType<class_2960> {
	private static final SimpleCommandExceptionType INVALID =
			new SimpleCommandExceptionType(new LiteralMessage("Invalid ID"));

	/** identifier */
	public static class_2232 method_9441() {
		return new class_2232();
	}

	/** getIdentifier: the parsed id of the named argument. */
	public static class_2960 method_9443(CommandContext<class_2168> context, String name) {
		return context.getArgument(name, class_2960.class);
	}

	/** Reads the characters an id may hold, then checks them as an id. */
	@Override
	public class_2960 parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		while (reader.canRead() && isIdChar(reader.peek())) {
			reader.skip();
		}
		String text = reader.getString().substring(start, reader.getCursor());
		class_2960 id = text.isEmpty() ? null : class_2960.method_12829(text);
		if (id == null) {
			reader.setCursor(start);
			throw INVALID.createWithContext(reader);
		}
		return id;
	}

	/**
	 * Upper-case letters are read here, unlike Minecraft's Identifier.isCharValid, which ends the
	 * id at them.
	 */
	private static boolean isIdChar(char c) {
		return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z'
				|| c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
	}

	@Override
	public String toString() {
		return "identifier()";
	}
}
