/* Stand-in for Minecraft's EntityArgumentType (net.minecraft.command.argument.EntityArgumentType,
 * run-time name class_2186): a player name, a UUID, or a selector @s (the source's entity),
 * @p (nearest player), @r (a random player), @a (all players), @e (all living entities), with
 * the options [type=<id or !id>, name=<name or !name>, limit=<n>, sort=nearest|furthest|random|arbitrary,
 * distance=<range like ..10, 2..8, 5>]. Resolved against the source when the command reads it. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.server.MinecraftServer;

public class class_2186 implements ArgumentType<class_2186.Selector> {
	private static final SimpleCommandExceptionType TOO_MANY_ENTITIES = new SimpleCommandExceptionType(
			new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
	private static final SimpleCommandExceptionType PLAYER_SELECTOR_HAS_ENTITIES = new SimpleCommandExceptionType(
			new LiteralMessage("Only players may be affected by this command, but the provided selector includes entities"));
	private static final SimpleCommandExceptionType ENTITY_NOT_FOUND =
			new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
	private static final SimpleCommandExceptionType PLAYER_NOT_FOUND =
			new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
	private static final SimpleCommandExceptionType INVALID_NAME_OR_UUID =
			new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));
	private static final SimpleCommandExceptionType MISSING_SELECTOR_TYPE =
			new SimpleCommandExceptionType(new LiteralMessage("Missing selector type"));
	private static final DynamicCommandExceptionType UNKNOWN_SELECTOR_TYPE =
			new DynamicCommandExceptionType(type -> new LiteralMessage("Unknown selector type '" + type + "'"));
	private static final DynamicCommandExceptionType UNKNOWN_OPTION =
			new DynamicCommandExceptionType(option -> new LiteralMessage("Unknown option '" + option + "'"));
	private static final DynamicCommandExceptionType INVALID_OPTION_VALUE =
			new DynamicCommandExceptionType(option -> new LiteralMessage("Invalid value for option '" + option + "'"));
	private static final SimpleCommandExceptionType UNTERMINATED_OPTIONS =
			new SimpleCommandExceptionType(new LiteralMessage("Expected end of options"));

	private static final class_2960 PLAYER_TYPE = class_2960.method_60655("minecraft", "player");

	private final boolean singleTarget;
	private final boolean playersOnly;

	protected class_2186(boolean singleTarget, boolean playersOnly) {
		this.singleTarget = singleTarget;
		this.playersOnly = playersOnly;
	}

	/** entity: exactly one entity. */
	public static class_2186 method_9309() {
		return new class_2186(true, false);
	}

	/** players: one or more players. */
	public static class_2186 method_9308() {
		return new class_2186(false, true);
	}

	/**
	 * getEntity: the one entity the argument selects.
	 *
	 * @throws CommandSyntaxException when it selects none
	 */
	public static class_1297 method_9313(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
		List<class_1297> found = context.getArgument(name, Selector.class).getEntities(context.getSource());
		if (found.isEmpty()) {
			throw ENTITY_NOT_FOUND.create();
		}
		if (found.size() > 1) {
			throw TOO_MANY_ENTITIES.create();
		}
		return found.get(0);
	}

	/**
	 * getPlayers: the players the argument selects, never empty.
	 *
	 * @throws CommandSyntaxException when it selects no player
	 */
	public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
		List<class_3222> players = new ArrayList<>();
		for (class_1297 entity : context.getArgument(name, Selector.class).getEntities(context.getSource())) {
			if (entity instanceof class_3222 player) {
				players.add(player);
			}
		}
		if (players.isEmpty()) {
			throw PLAYER_NOT_FOUND.create();
		}
		return players;
	}

	@Override
	public Selector parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		Selector selector = readSelector(reader);
		if (singleTarget && selector.mayMatchMany()) {
			reader.setCursor(start);
			throw TOO_MANY_ENTITIES.createWithContext(reader);
		}
		if (playersOnly && selector.mayMatchNonPlayers()) {
			reader.setCursor(start);
			throw PLAYER_SELECTOR_HAS_ENTITIES.createWithContext(reader);
		}
		return selector;
	}

	private static Selector readSelector(StringReader reader) throws CommandSyntaxException {
		if (reader.canRead() && reader.peek() == '@') {
			reader.skip();
			if (!reader.canRead()) {
				throw MISSING_SELECTOR_TYPE.createWithContext(reader);
			}
			char kind = reader.read();
			if ("spare".indexOf(kind) < 0) {
				reader.setCursor(reader.getCursor() - 1);
				throw UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + kind);
			}
			Selector selector = new Selector(kind, null, null);
			if (reader.canRead() && reader.peek() == '[') {
				reader.skip();
				readOptions(reader, selector);
			}
			return selector;
		}
		int start = reader.getCursor();
		String text = reader.readUnquotedString();
		if (text.isEmpty()) {
			throw INVALID_NAME_OR_UUID.createWithContext(reader);
		}
		if (text.length() == 36 && text.chars().filter(c -> c == '-').count() == 4) {
			try {
				return new Selector('u', null, UUID.fromString(text));
			} catch (IllegalArgumentException notUuid) {
				// a name after all
			}
		}
		if (text.length() > 16) {
			reader.setCursor(start);
			throw INVALID_NAME_OR_UUID.createWithContext(reader);
		}
		return new Selector('n', text, null);
	}

	private static void readOptions(StringReader reader, Selector selector) throws CommandSyntaxException {
		reader.skipWhitespace();
		while (reader.canRead() && reader.peek() != ']') {
			reader.skipWhitespace();
			int optionStart = reader.getCursor();
			String option = reader.readUnquotedString();
			reader.skipWhitespace();
			reader.expect('=');
			reader.skipWhitespace();
			switch (option) {
				// Accepted for every selector kind, so @a, @p and @r filter their players by it;
				// Minecraft rejects type on those selectors with "Option 'type' isn't applicable
				// here".
				case "type" -> {
					selector.typeNegated = readNegation(reader);
					int at = reader.getCursor();
					while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']' && reader.peek() != ' ') {
						reader.skip();
					}
					class_2960 type = class_2960.method_12829(reader.getString().substring(at, reader.getCursor()));
					if (type == null) {
						reader.setCursor(at);
						throw INVALID_OPTION_VALUE.createWithContext(reader, option);
					}
					selector.type = type;
				}
				case "name" -> {
					selector.nameNegated = readNegation(reader);
					selector.nameFilter = reader.readString();
				}
				case "limit" -> {
					int at = reader.getCursor();
					int limit = reader.readInt();
					if (limit < 1) {
						reader.setCursor(at);
						throw INVALID_OPTION_VALUE.createWithContext(reader, option);
					}
					selector.limit = limit;
				}
				case "sort" -> {
					int at = reader.getCursor();
					String sort = reader.readUnquotedString();
					if (!List.of("nearest", "furthest", "random", "arbitrary").contains(sort)) {
						reader.setCursor(at);
						throw INVALID_OPTION_VALUE.createWithContext(reader, option);
					}
					selector.sort = sort;
				}
				// Negative bounds such as "-3..5" are accepted here; Minecraft rejects them with
				// "Distance cannot be negative".
				case "distance" -> {
					int at = reader.getCursor();
					String range = reader.readUnquotedString();
					try {
						int dots = range.indexOf("..");
						if (dots < 0) {
							selector.minDistance = selector.maxDistance = Double.parseDouble(range);
						} else {
							String min = range.substring(0, dots);
							String max = range.substring(dots + 2);
							selector.minDistance = min.isEmpty() ? null : Double.parseDouble(min);
							selector.maxDistance = max.isEmpty() ? null : Double.parseDouble(max);
						}
					} catch (NumberFormatException e) {
						reader.setCursor(at);
						throw INVALID_OPTION_VALUE.createWithContext(reader, option);
					}
				}
				// Only type, name, limit, sort and distance are known here; Minecraft also accepts
				// options such as x, y, z, tag, team, gamemode, level, scores and nbt, which fail
				// in this stub as unknown.
				default -> {
					reader.setCursor(optionStart);
					throw UNKNOWN_OPTION.createWithContext(reader, option);
				}
			}
			reader.skipWhitespace();
			if (reader.canRead() && reader.peek() == ',') {
				reader.skip();
			} else if (!reader.canRead() || reader.peek() != ']') {
				throw UNTERMINATED_OPTIONS.createWithContext(reader);
			}
		}
		if (!reader.canRead()) {
			throw UNTERMINATED_OPTIONS.createWithContext(reader);
		}
		reader.skip();
	}

	private static boolean readNegation(StringReader reader) {
		if (reader.canRead() && reader.peek() == '!') {
			reader.skip();
			reader.skipWhitespace();
			return true;
		}
		return false;
	}

	/** Offers the online players' names and the selectors. */
	@Override
	public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		List<String> candidates = new ArrayList<>();
		if (context.getSource() instanceof class_2168 source && source.method_9211() != null) {
			for (class_3222 player : source.method_9211().method_3760().method_14571()) {
				candidates.add(player.method_5477().getString());
			}
		}
		candidates.addAll(playersOnly ? List.of("@a", "@p", "@r", "@s") : List.of("@a", "@e", "@p", "@r", "@s"));
		return builder.suggestMatching(candidates).buildFuture();
	}

	@Override
	public String toString() {
		return singleTarget ? "entity()" : playersOnly ? "players()" : "entities()";
	}

	/**
	 * The parsed argument: what to select ({@code kind} is the selector letter, or 'n' for a name,
	 * 'u' for a UUID) and the options given.
	 */
	public static final class Selector {
		private final char kind;
		private final String playerName;
		private final UUID uuid;
		private class_2960 type;
		private boolean typeNegated;
		private String nameFilter;
		private boolean nameNegated;
		private Integer limit;
		private String sort;
		private Double minDistance;
		private Double maxDistance;

		Selector(char kind, String playerName, UUID uuid) {
			this.kind = kind;
			this.playerName = playerName;
			this.uuid = uuid;
		}

		boolean mayMatchMany() {
			int max = limit != null ? limit : kind == 'a' || kind == 'e' ? Integer.MAX_VALUE : 1;
			return max > 1;
		}

		boolean mayMatchNonPlayers() {
			if (kind == 'e') {
				return type == null || typeNegated || !type.equals(PLAYER_TYPE);
			}
			// A UUID ('u') also gives false, so a players() argument accepts one; Minecraft treats
			// a UUID as possibly naming a non-player and rejects it there with the "Only players
			// may be affected" error.
			return false;
		}

		/** The entities selected for this source, in selection order. */
		public List<class_1297> getEntities(class_2168 source) {
			// No permission check is made: Minecraft refuses @-selectors from a source below
			// operator level 2 with "Selector not allowed", while this stub resolves them for any
			// source.
			MinecraftServer server = source.method_9211();
			List<class_1297> found = new ArrayList<>();
			switch (kind) {
				case 'n' -> {
					if (server != null) {
						for (class_3222 player : server.method_3760().method_14571()) {
							if (player.method_5477().getString().equalsIgnoreCase(playerName)) {
								found.add(player);
								break;
							}
						}
					}
					return found;
				}
				case 'u' -> {
					if (server != null) {
						for (class_3218 world : server.method_3738()) {
							for (class_1297 entity : world.method_27909()) {
								if (uuid.equals(entity.method_5667())) {
									found.add(entity);
									return found;
								}
							}
						}
						for (class_3222 player : server.method_3760().method_14571()) {
							if (uuid.equals(player.method_5667())) {
								found.add(player);
								return found;
							}
						}
					}
					return found;
				}
				case 's' -> {
					if (source.method_9228() != null) {
						found.add(source.method_9228());
					}
				}
				case 'a', 'p', 'r' -> {
					if (server != null) {
						for (class_3222 player : server.method_3760().method_14571()) {
							if (kind == 'a' || player.method_5805()) {
								found.add(player);
							}
						}
					}
					if (kind == 'p' && source.method_9225() != null) {
						found.removeIf(player -> player.method_37908() != source.method_9225());
					}
				}
				default -> {
					if (server != null) {
						for (class_3218 world : server.method_3738()) {
							for (class_1297 entity : world.method_27909()) {
								if (entity.method_5805() && !found.contains(entity)) {
									found.add(entity);
								}
							}
						}
					}
				}
			}
			found.removeIf(entity -> !matches(entity, source));
			String order = sort != null ? sort : kind == 'p' ? "nearest" : kind == 'r' ? "random" : "arbitrary";
			class_243 at = source.method_9222();
			switch (order) {
				case "nearest" -> found.sort(Comparator.comparingDouble(e -> e.method_5707(at)));
				case "furthest" -> found.sort(Comparator.comparingDouble((class_1297 e) -> e.method_5707(at)).reversed());
				case "random" -> Collections.shuffle(found);
				default -> {
				}
			}
			int max = limit != null ? limit : kind == 'p' || kind == 'r' ? 1 : Integer.MAX_VALUE;
			return found.size() > max ? new ArrayList<>(found.subList(0, max)) : found;
		}

		private boolean matches(class_1297 entity, class_2168 source) {
			if (type != null) {
				class_2960 entityType = class_7923.field_41177.method_10221(entity.method_5864());
				if (type.equals(entityType) == typeNegated) {
					return false;
				}
			}
			if (nameFilter != null) {
				if (entity.method_5477().getString().equals(nameFilter) == nameNegated) {
					return false;
				}
			}
			if (minDistance != null || maxDistance != null) {
				if (source.method_9225() != null && entity.method_37908() != source.method_9225()) {
					return false;
				}
				double distance = Math.sqrt(entity.method_5707(source.method_9222()));
				if (minDistance != null && distance < minDistance) {
					return false;
				}
				if (maxDistance != null && distance > maxDistance) {
					return false;
				}
			}
			return true;
		}

		@Override
		public String toString() {
			return kind == 'n' ? playerName : kind == 'u' ? uuid.toString() : "@" + kind;
		}
	}
}
