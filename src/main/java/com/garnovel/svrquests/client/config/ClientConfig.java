package com.garnovel.svrquests.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garnovel.svrquests.SvrQuests;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Everything a player can change on the client: the HUD markers, the tracker,
 * the dialogue box, the theme, animations, and a dim behind the screens.
 *
 * <p>One file, {@code config/svrquests-client.json}, hand-edits and reloads in
 * place when it changes on disk.
 */
@Environment(EnvType.CLIENT)
public final class ClientConfig {

	/* ---- Markers ------------------------------------------------------ */

	public Markers markers = new Markers();

	/* ---- Quest tracker ------------------------------------------------- */

	public Tracker tracker = new Tracker();

	/* ---- Screens ------------------------------------------------------- */

	public Screens screens = new Screens();

	/* ---- Theme -------------------------------------------------------- */

	public Theme theme = new Theme();

	/* ---- Animations ----------------------------------------------------- */

	public Animations animations = new Animations();

	/* ---- Dialogue box --------------------------------------------------- */

	public Dialogue dialogue = new Dialogue();

	/**
	 * A group of fields read from and written to the JSON file by Gson; field names are the JSON
	 * keys.
	 */
	@Environment(EnvType.CLIENT)
	public static final class Markers {
		/** The master switch for all markers. */
		public boolean enabled = true;

		public boolean questWaypoints = true;
		/** "All quests" widens waypoints to everything active, not just tracked. */
		public boolean allActiveQuests = false;
		public boolean customMarkers = true;

		public boolean showLabels = true;
		public boolean showDistance = true;
		/** Arrows pinned to the screen edge for markers behind or off to the side. */
		public boolean offScreenArrows = true;
		public boolean followPrefix = true;

		/** Markers beyond this distance are hidden. */
		public double maxDistance = 512.0;
		/** Stand this close and a waypoint is hidden. */
		public double hideWithin = 2.0;
		/** At most this many markers are shown. */
		public int maxVisible = 8;

		public int iconSize = 4;
		/** The screen-edge arrow's size. */
		public int arrowSize = 6;
		public int edgeMargin = 18;
		/** Scales the label and distance text. */
		public double textScale = 1.0;

		/** Label / distance / outline colours, hex. */
		public String labelColour = "#F2E3C0";
		public String distanceColour = "#BFA878";
		public String outlineColour = "#000000";
	}

	@Environment(EnvType.CLIENT)
	public static final class Tracker {
		public boolean enabled = true;
		public int maxWidth = 150;
		/** Draw the waypoint glyph beside tracked objectives. */
		public boolean waypointGlyph = true;
		public boolean autoFocus = true;

		/**
		 * The tracker sits 6 pixels in from the right edge and 30 pixels down from the top.
		 */
		public HudPlacement placement = new HudPlacement("TOP_RIGHT", -6, 30, 1.0);
	}

	@Environment(EnvType.CLIENT)
	public static final class Dialogue {
		public boolean enabled = true;
		public int width = 320;
		public int padding = 8;
		public double typewriterSpeed = 1.5;
		public boolean showPortrait = true;
		public int portraitSize = 48;

		/** Outline the speech box with the theme border. */
		public boolean showBorder = true;
		/** The colour behind the portrait, hex. */
		public String portraitBackdrop = "#66000000";

		/** Centred across the bottom of the screen. */
		public HudPlacement placement = new HudPlacement("BOTTOM_CENTER", 0, -46, 1.0);
	}

	@Environment(EnvType.CLIENT)
	public static final class Animations {
		/** Whether animations play. */
		public boolean enabled = true;
	}

	@Environment(EnvType.CLIENT)
	public static final class Theme {
		public String preset = "book";

		/** The colours used when the preset is not a built-in one (blank = fall back). */
		public String background = "#FFE9DCBE";
		public String panel = "#FFD6C49B";
		public String border = "#FF4A2F1B";
		public String accent = "#33A8742F";
		public String text = "#FF3A2A18";
		public String textDim = "#FF5C462C";
		public String done = "#FF3F6B36";
		public String pending = "#FF6E5024";
		public String locked = "#FF8A3B2A";

		/** Background opacity 0-255 for the book screens, the small HUD boxes, and
		 *  the dialogue box. */
		public int backgroundOpacity = 255;
		public int hudOpacity = 102;
		public int dialogueOpacity = 204;

		/**
		 * Background textures, as resource ids ({@code namespace:path}, a {@code .png}):
		 * one for the book screens, one for the small HUD boxes, one for the dialogue
		 * box. Blank uses the built-in artwork.
		 *
		 * <p>A path that does not point at a loaded file draws the default instead.
		 */
		public String bookTexture = "";
		public String hudTexture = "";
		public String dialogueTexture = "";
	}

	@Environment(EnvType.CLIENT)
	public static final class Screens {
		/** A blur behind the book screens. */
		public boolean blurBackground = false;
		/** A dim behind the book screens. */
		public int dimBackground = 100;
	}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * At 20 client ticks per second this checks the file about once a second.
	 */
	private static final int RELOAD_INTERVAL_TICKS = 20;

	/**
	 * Replaced as a whole on each load; Skin compares this reference to see that a reload
	 * happened.
	 */
	private static ClientConfig current = new ClientConfig();
	/**
	 * The file's modification time as of the last load or save, so the mod's own writes are not
	 * read back as outside edits.
	 */
	private static java.nio.file.attribute.FileTime stamp;
	private static int tick;

	public static ClientConfig get() {
		return current;
	}

	private static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("svrquests-client.json");
	}

	public static void load() {
		Path path = file();
		// No file yet: write the defaults so there is one to edit, and stamp it so the poll does
		// not reload it straight away.
		if (!Files.exists(path)) {
			current = new ClientConfig();
			save();
			stampNow(path);
			return;
		}
		try {
			String raw = Files.readString(path, StandardCharsets.UTF_8);
			// Gson returns null for an empty file; then the current settings stay and only the
			// stamp moves.
			ClientConfig read = GSON.fromJson(raw, ClientConfig.class);
			if (read != null) {
				// Gson leaves a group null when the file on disk predates it.
				// Fill the holes and write back, so the file grows with the mod.
				boolean filled = false;
				if (read.markers == null) { read.markers = new Markers(); filled = true; }
				if (read.tracker == null) { read.tracker = new Tracker(); filled = true; }
				if (read.screens == null) { read.screens = new Screens(); filled = true; }
				if (read.dialogue == null) { read.dialogue = new Dialogue(); filled = true; }
				if (read.theme == null) { read.theme = new Theme(); filled = true; }
				if (read.animations == null) { read.animations = new Animations(); filled = true; }
				// A placement can be missing while its group is not.
				if (read.dialogue.placement == null) { read.dialogue.placement = new Dialogue().placement; filled = true; }
				if (read.tracker.placement == null) { read.tracker.placement = new Tracker().placement; filled = true; }
				current = read;
				// A hand-edited file may be missing fields Gson fills with
				// defaults - write it back so what is on disk is what is in effect.
				if (filled || !GSON.toJson(current).equals(raw.trim())) {
					save();
					return;
				}
			}
		} catch (Exception e) {
			// Keep whatever is in effect - a half-written file should not
			// reset someone's whole HUD to defaults mid-session.
			SvrQuests.LOGGER.error("Could not read {} - keeping the previous settings: {}", path.getFileName(), e.toString());
		}
		stampNow(path);
	}

	public static void save() {
		Path path = file();
		try {
			Files.createDirectories(path.getParent());
			// This truncates the file before writing; a reader polling at that moment can see it
			// half-written, which load reports and ignores.
			try (var writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
				GSON.toJson(current, writer);
			}
			stampNow(path);
		} catch (IOException e) {
			SvrQuests.LOGGER.error("Could not write {}: {}", path.getFileName(), e.toString());
		}
	}

	/** Poll for an outside edit of the file every {@link #RELOAD_INTERVAL_TICKS} ticks. */
	public static void tickReload() {
		// The counter rises every tick; once it passes the int maximum and turns negative, the
		// modulo still hits zero every 20 ticks.
		if (++tick % RELOAD_INTERVAL_TICKS != 0) return;
		Path path = file();
		try {
			if (!Files.exists(path)) return;
			java.nio.file.attribute.FileTime modified = Files.getLastModifiedTime(path);
			// Only a strictly newer time reloads; a null stamp, after a failed read of the time,
			// always reloads.
			if (stamp == null || modified.compareTo(stamp) > 0) {
				load();
				SvrQuests.LOGGER.info("Reloaded {}", path.getFileName());
			}
		} catch (IOException ignored) {
		}
	}

	private static void stampNow(Path path) {
		try {
			stamp = Files.getLastModifiedTime(path);
		} catch (IOException e) {
			// Null makes the next poll reload regardless of time.
			stamp = null;
		}
	}

	// Colour parsing lives in com.garnovel.svrquests.ui.Palette.
	public static int colour(String raw, int fallback) {
		return com.garnovel.svrquests.ui.Palette.colour(raw, fallback);
	}
}
