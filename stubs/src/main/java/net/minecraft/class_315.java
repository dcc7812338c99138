/*
 * Stand-in for Minecraft's GameOptions (net.minecraft.client.option.GameOptions, run-time name class_315):
 * the client's options; here the list of all key bindings (vanilla ones plus those registered through
 * Fabric's KeyBindingHelper) and whether the HUD is hidden (F1).
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

/**
 * Unlike the game, whose constructor takes the client and the options folder, this one loads no
 * options file, so every key keeps the default bound here.
 */
public class class_315 {
	private static final String MOVEMENT = "key.categories.movement";
	private static final String GAMEPLAY = "key.categories.gameplay";
	private static final String INVENTORY = "key.categories.inventory";
	private static final String MULTIPLAYER = "key.categories.multiplayer";
	private static final String MISC = "key.categories.misc";
	private static final String CREATIVE = "key.categories.creative";

	/** allKeys: every key binding, vanilla first, then the mods' in registration order. */
	public class_304[] field_1839;
	/** hudHidden: F1 pressed, the HUD is not drawn. */
	public boolean field_1842;

	public final class_304 keyForward = key("key.forward", 87, MOVEMENT);
	public final class_304 keyLeft = key("key.left", 65, MOVEMENT);
	public final class_304 keyBack = key("key.back", 83, MOVEMENT);
	public final class_304 keyRight = key("key.right", 68, MOVEMENT);
	public final class_304 keyJump = key("key.jump", 32, MOVEMENT);
	public final class_304 keySneak = key("key.sneak", 340, MOVEMENT);
	public final class_304 keySprint = key("key.sprint", 341, MOVEMENT);
	public final class_304 keyInventory = key("key.inventory", 69, INVENTORY);
	public final class_304 keySwapHands = key("key.swapOffhand", 70, INVENTORY);
	public final class_304 keyDrop = key("key.drop", 81, INVENTORY);
	public final class_304 keyUse = new class_304("key.use", class_3675.class_307.field_1672, 1, GAMEPLAY);
	public final class_304 keyAttack = new class_304("key.attack", class_3675.class_307.field_1672, 0, GAMEPLAY);
	public final class_304 keyPickItem = new class_304("key.pickItem", class_3675.class_307.field_1672, 2, GAMEPLAY);
	public final class_304 keyChat = key("key.chat", 84, MULTIPLAYER);
	public final class_304 keyPlayerList = key("key.playerlist", 258, MULTIPLAYER);
	public final class_304 keyCommand = key("key.command", 47, MULTIPLAYER);
	public final class_304 keySocialInteractions = key("key.socialInteractions", 80, MULTIPLAYER);
	public final class_304 keyScreenshot = key("key.screenshot", 291, MISC);
	public final class_304 keyTogglePerspective = key("key.togglePerspective", 294, MISC);
	public final class_304 keySmoothCamera = key("key.smoothCamera", class_3675.UNKNOWN_CODE, MISC);
	public final class_304 keyFullscreen = key("key.fullscreen", 300, MISC);
	public final class_304 keySpectatorOutlines = key("key.spectatorOutlines", class_3675.UNKNOWN_CODE, MISC);
	public final class_304 keyAdvancements = key("key.advancements", 76, MISC);
	public final class_304 keySaveToolbarActivator = key("key.saveToolbarActivator", 67, CREATIVE);
	public final class_304 keyLoadToolbarActivator = key("key.loadToolbarActivator", 88, CREATIVE);
	public final class_304[] hotbarKeys = new class_304[9];

	public class_315() {
		List<class_304> all = new ArrayList<>(List.of(keyAttack, keyUse, keyForward, keyLeft, keyBack, keyRight,
				keyJump, keySneak, keySprint, keyDrop, keyInventory, keyChat, keyPlayerList, keyPickItem, keyCommand,
				keySocialInteractions, keyScreenshot, keyTogglePerspective, keySmoothCamera, keyFullscreen,
				keySpectatorOutlines, keySwapHands, keySaveToolbarActivator, keyLoadToolbarActivator, keyAdvancements));
		for (int i = 0; i < 9; i++) {
			hotbarKeys[i] = key("key.hotbar." + (i + 1), 49 + i, INVENTORY);
			all.add(hotbarKeys[i]);
		}
		all.addAll(KeyBindingHelper.registered());
		field_1839 = all.toArray(new class_304[0]);
	}

	private static class_304 key(String name, int code, String category) {
		return new class_304(name, class_3675.class_307.field_1668, code, category);
	}

	/** Adds a binding to allKeys; it takes the place of a binding with the same translation key. Called by KeyBindingHelper. */
	public synchronized void addKeyBinding(class_304 binding) {
		for (int i = 0; i < field_1839.length; i++) {
			// A binding whose translation key is already listed replaces the old one here.
			// Fabric's registration instead throws when the same binding comes twice or a second
			// binding has the same translation key.
			if (field_1839[i] == binding || field_1839[i].method_1431().equals(binding.method_1431())) {
				field_1839[i] = binding;
				return;
			}
		}
		class_304[] grown = Arrays.copyOf(field_1839, field_1839.length + 1);
		grown[grown.length - 1] = binding;
		field_1839 = grown;
	}

	/** The binding with this translation key ("key.jump"), or null. */
	public class_304 byName(String translationKey) {
		for (class_304 binding : field_1839) {
			if (binding.method_1431().equals(translationKey)) {
				return binding;
			}
		}
		// A short name ("journal") finds the binding whose key ends with it ("key.svrquests.journal").
		for (class_304 binding : field_1839) {
			if (binding.method_1431().endsWith("." + translationKey)) {
				return binding;
			}
		}
		return null;
	}
}
