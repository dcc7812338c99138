package com.garnovel.svrquests.client.config;

import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.ui.Palette;
import com.garnovel.svrquests.ui.TexturePath;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * The drawn look of the UI - colours and background artwork, resolved from
 * whatever is in {@code config/svrquests-client.json} right now.
 *
 * <p>Three surfaces read this: the book screens, the small HUD boxes, and the
 * dialogue box. Each lives at its own background opacity, from one palette.
 *
 * <p>A texture path that is malformed, or that resolves to nothing in the loaded
 * packs, is reported once and drawn as the built-in artwork instead.
 */
@Environment(EnvType.CLIENT)
public record Skin(
    Palette colours, Palette hudColours, Palette dialogueColours,
    class_2960 book, class_2960 hud, class_2960 dialogue
) {

	private static Skin cached;
	private static ClientConfig source;
	private static final Set<String> COMPLAINED = new HashSet<>();

	/** The skin for the config as it stands, rebuilt only when the config was reloaded. */
	public static Skin current() {
		ClientConfig config = ClientConfig.get();
		// Identity check: a reload puts a new ClientConfig in place, so the skin is rebuilt; edits
		// to fields of the same instance are not seen until invalidate.
		if (cached == null || source != config) {
			cached = build(config);
			source = config;
		}
		return cached;
	}

	/** Drop the resolved skin, so the next {@link #current()} builds it again. */
	public static void invalidate() {
		cached = null;
	}

	private static Skin build(ClientConfig config) {
		ClientConfig.Theme theme = config.theme;
		Palette base = Palette.preset(theme.preset);
		// A preset name that is not a built-in one takes the theme's own colours.
		Palette resolved = base != null ? base : custom(theme);

		// One palette, three copies that differ only in background opacity.
		Palette book = resolved.withBackgroundOpacity(theme.backgroundOpacity);
		Palette hud = resolved.withBackgroundOpacity(theme.hudOpacity);
		Palette dialogue = resolved.withBackgroundOpacity(theme.dialogueOpacity);

		return new Skin(book, hud, dialogue,
		    texture(theme.bookTexture), texture(theme.hudTexture), texture(theme.dialogueTexture));
	}

	/** The theme's own colours, each falling back to the book colour. */
	private static Palette custom(ClientConfig.Theme theme) {
		Palette fallback = Palette.BOOK;
		// Each theme colour that does not parse falls back to the matching colour of the book
		// preset.
		return new Palette(
		    Palette.colour(theme.background, fallback.background()),
		    Palette.colour(theme.panel, fallback.panel()),
		    Palette.colour(theme.border, fallback.border()),
		    Palette.colour(theme.accent, fallback.accent()),
		    Palette.colour(theme.text, fallback.text()),
		    Palette.colour(theme.textDim, fallback.textDim()),
		    Palette.colour(theme.done, fallback.done()),
		    Palette.colour(theme.pending, fallback.pending()),
		    Palette.colour(theme.locked, fallback.locked()));
	}

	// -------------------------------------------------------- texture resolution

	/** Where a background texture string stands: not set, a typo, a file that is
	 *  not there, or a working background. "No texture set" is not a problem and
	 *  is not reported as one. */
	@Environment(EnvType.CLIENT)
	public enum State { NONE, MALFORMED, MISSING, READY }

	/**
	 * The outcome of looking for a texture, and the id to hand to the draw call
	 * when there is one.
	 */
	@Environment(EnvType.CLIENT)
	public record Choice(State state, class_2960 id) { }

	/** Look at a texture string without complaining about it. */
	public static Choice inspect(String raw) {
		switch (TexturePath.of(raw)) {
			case BLANK:     return new Choice(State.NONE, null);
			case MALFORMED: return new Choice(State.MALFORMED, null);
			default: break;
		}

		class_2960 id;
		try {
			id = class_2960.method_60654(raw.trim());
		} catch (Exception e) {
			// Passed TexturePath but is not an id Minecraft accepts.
			return new Choice(State.MALFORMED, null);
		}

		class_310 client = class_310.method_1551();
		// Before resources load there is nothing to check against, so a well-formed id is taken as
		// ready.
		if (client == null || client.method_1478() == null) {
			// No resource manager yet - trust the well-formed id.
			return new Choice(State.READY, id);
		}
		// Looked up in the loaded resources on every call; a pack added or removed later changes
		// the answer.
		if (client.method_1478().method_14486(id).isEmpty()) {
			return new Choice(State.MISSING, null);
		}
		return new Choice(State.READY, id);
	}

	/**
	 * Look a texture up, logging each bad value once.
	 */
	public static Choice resolveTexture(String raw) {
		Choice choice = inspect(raw);
		switch (choice.state()) {
			case MALFORMED:
				complain(raw, "is not a complete .png resource id");
				break;
			case MISSING:
				complain(raw, "is not in any loaded resource pack");
				break;
			default: break; // NONE is normal, and stays quiet.
		}
		return choice;
	}

	private static class_2960 texture(String raw) {
		return resolveTexture(raw).id();
	}

	private static void complain(String raw, String why) {
		// Keyed on the raw string, so each bad value is logged once per session, even when a skin
		// rebuild meets it again.
		if (COMPLAINED.add(raw)) {
			SvrQuests.LOGGER.warn("Background texture '{}' {} - drawing the default instead", raw, why);
		}
	}
}
