/* Stand-in for Brigadier's BuiltInExceptionProvider: the exception kinds the reader, the number
 * argument types and the dispatcher raise. */
package com.mojang.brigadier.exceptions;

/**
 * Declares only part of Brigadier's interface, which also has getters for the float, long, bool,
 * start-of-quote and parse-exception errors.
 */
public interface BuiltInExceptionProvider {
	Dynamic2CommandExceptionType doubleTooLow();

	Dynamic2CommandExceptionType doubleTooHigh();

	Dynamic2CommandExceptionType integerTooLow();

	Dynamic2CommandExceptionType integerTooHigh();

	DynamicCommandExceptionType literalIncorrect();

	SimpleCommandExceptionType readerExpectedEndOfQuote();

	DynamicCommandExceptionType readerInvalidEscape();

	DynamicCommandExceptionType readerInvalidInt();

	SimpleCommandExceptionType readerExpectedInt();

	DynamicCommandExceptionType readerInvalidDouble();

	SimpleCommandExceptionType readerExpectedDouble();

	DynamicCommandExceptionType readerExpectedSymbol();

	SimpleCommandExceptionType dispatcherUnknownCommand();

	SimpleCommandExceptionType dispatcherUnknownArgument();

	SimpleCommandExceptionType dispatcherExpectedArgumentSeparator();
}
