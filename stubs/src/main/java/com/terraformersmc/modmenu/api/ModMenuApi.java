/*
 * Stand-in for Mod Menu's ModMenuApi (com.terraformersmc.modmenu.api): the "modmenu" entrypoint a
 * mod implements to hand Mod Menu its config screen factory.
 */
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
	/** The factory of the mod's config screen; by default none (a factory giving null). */
	default ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> null;
	}
}
