/* Stand-in for Fabric Loader's ModContainer (net.fabricmc.loader.api.ModContainer): an installed mod, its metadata and its files. */
package net.fabricmc.loader.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** An installed mod. */
public interface ModContainer {
	ModMetadata getMetadata();

	/**
	 * The folders (or jar roots) the mod's files are in: for a mod read from the classpath, the
	 * classpath root holding its fabric.mod.json; empty for the game's own ids and for mods that
	 * only the game.mods setting installs.
	 */
	List<Path> getRootPaths();

	/** The first existing {@code file} (a "/"-separated path) under the root paths. */
	default Optional<Path> findPath(String file) {
		for (Path root : getRootPaths()) {
			Path path = root.resolve(file.replace("/", root.getFileSystem().getSeparator()));
			if (Files.exists(path)) {
				return Optional.of(path);
			}
		}
		return Optional.empty();
	}
}
