package com.garnovel.svrquests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The server's settings: whether villagers talk and how often they have errands, the optional
 * integrations, and where the editor writes.
 *
 * <p>One file, {@code config/svrquests-server.json}, read at start and again by the import
 * commands, so a hand edit takes effect without a restart there.
 */
public final class ServerConfig {

	/* ---- Villagers ---------------------------------------------------- */

	public Villagers villagers = new Villagers();

	/* ---- Integrations ------------------------------------------------- */

	public Integrations integrations = new Integrations();

	/* ---- Editor ------------------------------------------------------- */

	public Editor editor = new Editor();

	/**
	 * A group of fields read from and written to the JSON file by Gson; field names are the JSON
	 * keys.
	 */
	public static final class Villagers {
		/** Whether villagers and other speakers open their dialogues when right-clicked. */
		public boolean dialogue = true;
		/**
		 * The chance, from 0 to 1, that a villager has an errand for a player on a given day; 0
		 * never, 1 always.
		 */
		public double errandChance = 0.5;
	}

	public static final class Integrations {
		/** The RPG Dialogue import bridge; off until an admin turns it on. */
		public boolean rpgDialogue = false;
	}

	public static final class Editor {
		/**
		 * Where editor files go: "world" keeps them in each world's own datapack; anything else
		 * ("shared") in one pack in the config folder, shared by every world.
		 */
		public String scope = "shared";
	}

	/**
	 * Pretty printing is part of the round trip: load compares the file's trimmed text with this
	 * output, so a file formatted any other way is rewritten on the next load.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/** Replaced as a whole on each load. */
	private static ServerConfig current = new ServerConfig();

	/**
	 * Never null. load only replaces it with a complete object, and a failed read leaves the old
	 * one in place.
	 */
	public static ServerConfig get() {
		return current;
	}

	private static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("svrquests-server.json");
	}

	/** Reads the file again; a missing file is written with the defaults. */
	public static void load() {
		Path path = file();
		// On a first start the defaults are written, so there is a file to edit.
		if (!Files.exists(path)) {
			current = new ServerConfig();
			save();
			return;
		}
		try {
			String raw = Files.readString(path, StandardCharsets.UTF_8);
			// Gson returns null for an empty file; then the current settings stay.
			ServerConfig read = GSON.fromJson(raw, ServerConfig.class);
			if (read != null) {
				// Gson leaves a group null when the file on disk predates it: fill the holes and
				// write back, so the file grows with the mod.
				boolean filled = false;
				if (read.villagers == null) { read.villagers = new Villagers(); filled = true; }
				if (read.integrations == null) { read.integrations = new Integrations(); filled = true; }
				if (read.editor == null) { read.editor = new Editor(); filled = true; }
				// A "scope": null in the file sets the field to null, which the Editor initializer
				// does not prevent.
				if (read.editor.scope == null) { read.editor.scope = new Editor().scope; filled = true; }
				// Set only after the holes are filled, so get() never hands out a config with a
				// null group.
				current = read;
				// A hand-edited file may be missing fields Gson fills with defaults - write it back
				// so what is on disk is what is in effect.
				if (filled || !GSON.toJson(current).equals(raw.trim())) {
					save();
				}
			}
		} catch (Exception e) {
			// Keep whatever is in effect: a half-written file should not switch the server back to
			// the defaults.
			SvrQuests.LOGGER.error("Could not read {} - keeping the previous settings: {}", path.getFileName(), e.toString());
		}
	}

	/**
	 * Errors are logged, not thrown. If the config folder cannot be written, the settings in
	 * memory stay in effect and only the file is stale.
	 */
	private static void save() {
		Path path = file();
		try {
			// The config folder may not exist yet on a first start.
			Files.createDirectories(path.getParent());
			try (var writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
				GSON.toJson(current, writer);
			}
		} catch (IOException e) {
			SvrQuests.LOGGER.error("Could not write {}: {}", path.getFileName(), e.toString());
		}
	}
}
