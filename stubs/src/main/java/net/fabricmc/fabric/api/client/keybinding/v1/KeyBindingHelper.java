/*
 * Stand-in for Fabric API's KeyBindingHelper (net.fabricmc.fabric.api.client.keybinding.v1):
 * registers a mod's key binding so it joins the game options' list of all bindings
 * (GameOptions.allKeys, class_315.field_1839) next to the vanilla ones.
 */
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_310;

public final class KeyBindingHelper {
	private static final List<class_304> MODDED = new ArrayList<>();

	private KeyBindingHelper() {
	}

	/**
	 * Adds the binding to the options of the running client (and of any client made later). Registering the
	 * same binding twice is refused, as Fabric does; a new binding with the name of an earlier one replaces
	 * it (so the stand-in game can be booted more than once in one process).
	 */
	public static class_304 registerKeyBinding(class_304 binding) {
		synchronized (MODDED) {
			if (MODDED.contains(binding)) {
				throw new IllegalArgumentException("Key binding is already registered: " + binding.method_1431());
			}
			// A same-named binding is replaced here; Fabric throws IllegalArgumentException for
			// equal ids instead.
			MODDED.removeIf(existing -> existing.method_1431().equals(binding.method_1431()));
			MODDED.add(binding);
		}
		class_310.method_1551().field_1690.addKeyBinding(binding);
		return binding;
	}

	/** Every binding registered so far, in registration order (for the game options). */
	public static List<class_304> registered() {
		synchronized (MODDED) {
			return List.copyOf(MODDED);
		}
	}
}
