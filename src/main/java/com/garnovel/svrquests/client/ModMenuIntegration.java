/*
 * Gives Mod Menu a factory for the mod's config screen, so its config button opens
 * SvrQuestsConfigScreen.
 */
package com.garnovel.svrquests.client;

import com.garnovel.svrquests.client.screen.SvrQuestsConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Mod Menu's entry point for the config screen. */
@Environment(EnvType.CLIENT)
public final class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		// The constructor reference is the factory: each time, Mod Menu passes in the parent
		// screen and gets back a fresh config screen.
		return SvrQuestsConfigScreen::new;
	}
}
