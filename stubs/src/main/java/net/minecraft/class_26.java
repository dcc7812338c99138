/* Stand-in for Minecraft's PersistentStateManager (net.minecraft.world.PersistentStateManager, run-time
 * name class_26): one world's saved data. getOrCreate loads {@code <data folder>/<key>.dat}, written as
 * SNBT text ({"data": {...}, "DataVersion": ...}), or makes a new state; save writes the dirty states back. */
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
	/** The data version written next to the data (that of Minecraft 1.21.1). */
	private static final int DATA_VERSION = 3955;

	private final Path directory;
	private final class_7225.class_7874 registries;
	private final Map<String, class_18> loaded = new LinkedHashMap<>();

	/**
	 * @param directory  the world's {@code data} folder
	 * @param registries the registry access handed to the states' read and write
	 */
	public class_26(Path directory, class_7225.class_7874 registries) {
		this.directory = directory;
		this.registries = registries;
	}

	/** The file of the state saved under {@code id}. */
	public Path fileOf(String id) {
		return directory.resolve(id + ".dat");
	}

	/**
	 * getOrCreate: the state kept under {@code id}; the first call reads its file, or makes a new state when
	 * there is none. The state's class is the caller's (a raw Type is accepted, as the mod passes one).
	 */
	@SuppressWarnings("unchecked")
	public <T extends class_18> T method_17924(class_18.class_8645<?> type, String id) {
		class_18 state = loaded.get(id);
		if (state == null) {
			state = read(type, id);
			if (state == null) {
				state = type.constructor().get();
			}
			loaded.put(id, state);
		}
		return (T) state;
	}

	private class_18 read(class_18.class_8645<?> type, String id) {
		Path file = fileOf(id);
		if (!Files.isRegularFile(file)) {
			return null;
		}
		try {
			String text = Files.readString(file, StandardCharsets.UTF_8);
			class_2487 root = class_2522.method_10718(text);
			// The stored DataVersion is ignored on reading; Minecraft first upgrades older data
			// through its data fixer.
			return type.deserializer().apply(root.method_10562("data"), registries);
		} catch (Exception e) {
			// A damaged file is reported and a fresh state used, as the game does.
			System.err.println("[persistent state] could not read " + file + ": " + e);
			return null;
		}
	}

	/** save: writes every dirty state to its file and marks it clean. */
	public void method_125() {
		loaded.forEach((id, state) -> {
			if (!state.method_79()) {
				return;
			}
			class_2487 root = new class_2487();
			root.method_10566("data", state.method_75(new class_2487(), registries));
			root.method_10569("DataVersion", DATA_VERSION);
			try {
				Files.createDirectories(directory);
				// Minecraft writes these files as compressed binary NBT instead.
				Files.writeString(fileOf(id), root.toString(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new UncheckedIOException("Could not save " + fileOf(id), e);
			}
			state.method_78(false);
		});
	}
}
