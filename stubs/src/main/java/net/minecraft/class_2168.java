/* Stand-in for Minecraft's ServerCommandSource (net.minecraft.server.command.ServerCommandSource,
 * run-time name class_2168): who runs a command, where, in which world, at which permission
 * level. Immutable: the with* methods return changed copies. Feedback is printed to standard output
 * as "[feedback] <text>" and errors as "[error] <text>", both suppressed for a silent source. */
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
	private final class_243 position;
	private final class_241 rotation;
	private final class_3218 world;
	private final int level;
	private final String name;
	private final class_2561 displayName;
	private final MinecraftServer server;
	private final class_1297 entity;
	private final boolean silent;

	/**
	 * @param position  where the command runs
	 * @param rotation  (pitch, yaw)
	 * @param world     the world it runs in
	 * @param level     the operator level (0 a plain player, 2 enough for /svrquests, 4 the console)
	 * @param name      the source's name ("Server" for the console, else the entity's name)
	 * @param displayName the name as text
	 * @param server    the server
	 * @param entity    the entity running it, or null for the console
	 */
	public class_2168(class_243 position, class_241 rotation, class_3218 world, int level, String name,
					  class_2561 displayName, MinecraftServer server, class_1297 entity) {
		this(position, rotation, world, level, name, displayName, server, entity, false);
	}

	protected class_2168(class_243 position, class_241 rotation, class_3218 world, int level, String name,
						 class_2561 displayName, MinecraftServer server, class_1297 entity, boolean silent) {
		this.position = position;
		this.rotation = rotation;
		this.world = world;
		this.level = level;
		this.name = name;
		this.displayName = displayName;
		this.server = server;
		this.entity = entity;
		this.silent = silent;
	}

	/** withEntity: the same source run as (and named after) another entity. */
	public class_2168 method_9232(class_1297 entity) {
		if (this.entity == entity) {
			return this;
		}
		// The game takes the display name from getDisplayName (team colours, hover). This stub
		// uses the plain name for both.
		class_2561 name = entity.method_5477();
		return new class_2168(position, rotation, world, level, name.getString(), name, server, entity, silent);
	}

	/** withPosition */
	public class_2168 method_9208(class_243 position) {
		// This always makes a copy. The game returns this source when the position is equal.
		return new class_2168(position, rotation, world, level, name, displayName, server, entity, silent);
	}

	/** withWorld */
	public class_2168 method_9227(class_3218 world) {
		if (this.world == world) {
			return this;
		}
		// The position is kept as is. The game scales it by the two dimensions' coordinate scale
		// (8 between overworld and nether).
		return new class_2168(position, rotation, world, level, name, displayName, server, entity, silent);
	}

	/** withSilent: a copy whose feedback and errors are not shown. */
	public class_2168 method_9217() {
		if (silent) {
			return this;
		}
		return new class_2168(position, rotation, world, level, name, displayName, server, entity, true);
	}

	/** withLevel: a copy at exactly this operator level. */
	public class_2168 method_9206(int level) {
		if (this.level == level) {
			return this;
		}
		return new class_2168(position, rotation, world, level, name, displayName, server, entity, silent);
	}

	/** hasPermissionLevel */
	@Override
	public boolean method_9259(int level) {
		return this.level >= level;
	}

	/** getServer */
	public MinecraftServer method_9211() {
		return server;
	}

	/** getWorld */
	public class_3218 method_9225() {
		return world;
	}

	/** getPosition */
	public class_243 method_9222() {
		return position;
	}

	/** getRotation: (pitch x, yaw y). */
	public class_241 method_9210() {
		return rotation;
	}

	/** getEntity: the entity running the command, or null. */
	public class_1297 method_9228() {
		return entity;
	}

	/** getPlayer: the player running the command, or null when it is not a player. */
	public class_3222 method_44023() {
		return entity instanceof class_3222 player ? player : null;
	}

	/**
	 * getPlayerOrThrow
	 *
	 * @throws CommandSyntaxException when the source is not a player
	 */
	public class_3222 method_9207() throws CommandSyntaxException {
		if (entity instanceof class_3222 player) {
			return player;
		}
		throw new CommandSyntaxException("A player is required to run this command here");
	}

	/**
	 * sendFeedback: prints "[feedback] text" unless the source is silent. The text is only made when
	 * it is shown. {@code broadcastToOps} changes nothing here (it is printed once).
	 */
	public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) {
		if (silent) {
			return;
		}
		System.out.println("[feedback] " + feedbackSupplier.get().getString());
	}

	/** sendError: prints "[error] text" unless the source is silent. */
	public void method_9213(class_2561 message) {
		if (silent) {
			return;
		}
		System.out.println("[error] " + message.getString());
	}

	@Override
	public String toString() {
		return "CommandSource{" + name + ", level " + level + (silent ? ", silent" : "") + "}";
	}
}
