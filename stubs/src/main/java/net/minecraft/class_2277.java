/* Stand-in for Minecraft's Vec3ArgumentType (net.minecraft.command.argument.Vec3ArgumentType,
 * run-time name class_2277): three coordinates "x y z", each absolute or relative to the source's
 * position ("~" or "~offset"). Local "^" coordinates are not supported and give an error. */
package net.minecraft;

import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class class_2277 implements ArgumentType<class_2277.Coordinates> {
	private static final SimpleCommandExceptionType INCOMPLETE =
			new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));
	private static final SimpleCommandExceptionType EXPECTED_DOUBLE =
			new SimpleCommandExceptionType(new LiteralMessage("Expected a coordinate"));
	private static final SimpleCommandExceptionType NO_LOCAL =
			new SimpleCommandExceptionType(new LiteralMessage("Local coordinates (^) are not supported here"));

	/** vec3 */
	public static class_2277 method_9737() {
		return new class_2277();
	}

	/** getVec3: the position of the named argument, relative parts resolved against the source's position. */
	public static class_243 method_9736(CommandContext<class_2168> context, String name) {
		return context.getArgument(name, Coordinates.class).resolve(context.getSource());
	}

	@Override
	public Coordinates parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		Coordinate x = Coordinate.parse(reader);
		if (!reader.canRead() || reader.peek() != ' ') {
			reader.setCursor(start);
			throw INCOMPLETE.createWithContext(reader);
		}
		reader.skip();
		Coordinate y = Coordinate.parse(reader);
		if (!reader.canRead() || reader.peek() != ' ') {
			reader.setCursor(start);
			throw INCOMPLETE.createWithContext(reader);
		}
		reader.skip();
		Coordinate z = Coordinate.parse(reader);
		return new Coordinates(x, y, z);
	}

	/** Offers "~ ~ ~" while nothing has been typed. */
	@Override
	public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		if (builder.getRemaining().isEmpty()) {
			builder.suggest("~ ~ ~");
		}
		return builder.buildFuture();
	}

	@Override
	public String toString() {
		return "vec3()";
	}

	/** One coordinate: a value, relative to the source's when {@code relative}. */
	public record Coordinate(boolean relative, double value) {
		static Coordinate parse(StringReader reader) throws CommandSyntaxException {
			if (reader.canRead() && reader.peek() == '^') {
				throw NO_LOCAL.createWithContext(reader);
			}
			if (!reader.canRead()) {
				throw EXPECTED_DOUBLE.createWithContext(reader);
			}
			if (reader.peek() == '~') {
				reader.skip();
				double offset = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
				return new Coordinate(true, offset);
			}
			int start = reader.getCursor();
			if (!StringReader.isAllowedNumber(reader.peek())) {
				throw EXPECTED_DOUBLE.createWithContext(reader);
			}
			double value = reader.readDouble();
			if (reader.getCursor() == start) {
				throw EXPECTED_DOUBLE.createWithContext(reader);
			}
			// Absolute values are kept as written here; the real vec3() adds 0.5 to an integer x
			// or z, so 10 becomes 10.5, while y and "~" values are left alone.
			return new Coordinate(false, value);
		}

		double resolve(double base) {
			return relative ? base + value : value;
		}
	}

	/** The parsed argument: three coordinates, resolved when the command reads them. */
	public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {
		public class_243 resolve(class_2168 source) {
			class_243 base = source.method_9222();
			return new class_243(x.resolve(base.field_1352), y.resolve(base.field_1351), z.resolve(base.field_1350));
		}
	}
}
