/* Stand-in for Minecraft's ServerWorld (net.minecraft.server.world.ServerWorld, run-time name class_3218):
 * one dimension of the server. Holds its entities (finds them by UUID, iterates them), its players, its
 * saved data (class_26 in <world folder>/[DIMxx/]data), and ticks every entity between Fabric's world
 * tick events. The clocks are shared by all worlds, as in the game, and kept by the server (which
 * advances them). Which players track which entities is decided by the networking stand-in. */
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
	private final MinecraftServer server;
	private final class_26 persistentStateManager;

	/** The world of dimension {@code key} of {@code server}; its saved data lives under the server's world folder. */
	public class_3218(MinecraftServer server, class_5321<class_1937> key) {
		super(key, false, server.method_30611());
		this.server = server;
		this.persistentStateManager = new class_26(directoryOf(server.method_27050(class_5218.field_24188), key).resolve("data"),
				server.method_30611());
	}

	/** The folder of a dimension inside the world folder, laid out as the game does. */
	public static Path directoryOf(Path worldFolder, class_5321<class_1937> key) {
		if (field_25179.equals(key)) {
			return worldFolder;
		}
		if (field_25180.equals(key)) {
			return worldFolder.resolve("DIM-1");
		}
		if (field_25181.equals(key)) {
			return worldFolder.resolve("DIM1");
		}
		class_2960 id = key.method_29177();
		return worldFolder.resolve("dimensions").resolve(id.method_12836()).resolve(id.method_12832());
	}

	@Override
	public MinecraftServer method_8503() {
		return server;
	}

	/** getPersistentStateManager */
	public class_26 method_17983() {
		return persistentStateManager;
	}

	@Override
	public long method_8510() {
		return server.getWorldTime();
	}

	@Override
	public long method_8532() {
		return server.getTimeOfDay();
	}

	@Override
	public List<class_3222> method_18456() {
		List<class_3222> players = new ArrayList<>();
		for (class_1297 entity : entityList()) {
			if (entity instanceof class_3222 player) {
				players.add(player);
			}
		}
		return players;
	}

	/** getEntity(UUID): the entity with that UUID in this world, or null. */
	public class_1297 method_14190(UUID uuid) {
		return entityByUuid(uuid);
	}

	/** iterateEntities: the world's entities (a copy, so they may be removed while iterating). */
	public Iterable<class_1297> method_27909() {
		return entityList();
	}

	/** tick: the world tick events around one tick of every entity still in the world. */
	public void method_18765(BooleanSupplier shouldKeepTicking) {
		ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(this);
		// shouldKeepTicking is ignored and only entities are ticked. The game's ServerWorld.tick
		// also runs weather, chunks and block entities.
		for (class_1297 entity : entityList()) {
			if (!entity.method_31481() && entity.method_37908() == this) {
				entity.method_5773();
			}
		}
		ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
	}

	/** Writes this world's dirty saved data (readable helper; the server's save calls it). */
	public void save() {
		persistentStateManager.method_125();
	}
}
