/* Stand-in for Brigadier's CommandSyntaxException: the checked error of command parsing and of
 * commands themselves (also thrown by Minecraft's SNBT reader). getMessage() is the message text,
 * followed by the position in the input when the exception knows it. */
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
	/** How many characters of input before the cursor the message shows. */
	public static final int CONTEXT_AMOUNT = 10;
	public static BuiltInExceptionProvider BUILT_IN_EXCEPTIONS = new BuiltInExceptions();

	/** The kind of the exceptions made with the plain (String) constructor. */
	private static final CommandExceptionType PLAIN = new CommandExceptionType() {};

	private final CommandExceptionType type;
	private final Message message;
	private final String input;
	private final int cursor;

	/** An exception with only a message: getMessage() returns exactly this text. */
	public CommandSyntaxException(String message) {
		this(PLAIN, new LiteralMessage(message));
	}

	public CommandSyntaxException(CommandExceptionType type, Message message) {
		// Stack traces are never recorded here, while Brigadier records them by default.
		super(message.getString(), null, false, false);
		this.type = type;
		this.message = message;
		this.input = null;
		this.cursor = -1;
	}

	public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
		super(message.getString(), null, false, false);
		this.type = type;
		this.message = message;
		this.input = input;
		this.cursor = cursor;
	}

	@Override
	public String getMessage() {
		String text = message.getString();
		String context = getContext();
		return context == null ? text : text + " at position " + cursor + ": " + context;
	}

	/** Up to ten characters of the input before the cursor, marked with {@code <--[HERE]}; null without input. */
	public String getContext() {
		if (input == null || cursor < 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		int at = Math.min(input.length(), cursor);
		if (at > CONTEXT_AMOUNT) {
			builder.append("...");
		}
		builder.append(input, Math.max(0, at - CONTEXT_AMOUNT), at);
		builder.append("<--[HERE]");
		return builder.toString();
	}
}
