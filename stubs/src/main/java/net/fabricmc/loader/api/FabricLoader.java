/*
 * Stand-in for Fabric Loader's FabricLoader (net.fabricmc.loader.api.FabricLoader): the game folder
 * (system property game.dir, default "run"), its config folder, which mods are installed (svrquests
 * and whatever fabric.mod.json the classpath holds, the game's own ids, and the ids listed in the
 * system property game.mods), their containers, and their entrypoints.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.impl.FabricLoaderImpl;

/** The loader, reached through {@link #getInstance()}. */
public interface FabricLoader {
	/** The one loader. */
	static FabricLoader getInstance() {
		return FabricLoaderImpl.INSTANCE;
	}

	/**
	 * Every entrypoint declared under {@code key} in the classpath's fabric.mod.json files, each a
	 * new instance of its class, in classpath order.
	 */
	<T> List<T> getEntrypoints(String key, Class<T> type);

	/** Whether a mod with this id counts as installed. */
	boolean isModLoaded(String id);

	/** The container of an installed mod. */
	Optional<ModContainer> getModContainer(String id);

	/** Every installed mod. */
	Collection<ModContainer> getAllMods();

	/** {@code <game.dir>}, absolute. */
	Path getGameDir();

	/** {@code <game.dir>/config}, created when missing. */
	Path getConfigDir();
}
