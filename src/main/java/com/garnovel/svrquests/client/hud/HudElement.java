package com.garnovel.svrquests.client.hud;

import com.garnovel.svrquests.client.config.HudPlacement;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * A position-configurable HUD panel. Elements own their content; {@link HudElements} handles
 * scaling and placement when drawing them.
 */
@Environment(EnvType.CLIENT)
public interface HudElement {

    /** Translation key naming the element. */
    String translationKey();

    /** Current placement. */
    HudPlacement placement();

    /** Default placement. */
    HudPlacement defaultPlacement();

    /** Unscaled content width; the placement's scale is applied when drawing. */
    int width(class_310 client);

    /** Unscaled content height. */
    int height(class_310 client);

    /**
     * Draws at content origin (0,0). {@code preview} asks for placeholder content where the real
     * state is empty.
     */
    void render(class_332 context, class_310 client, boolean preview);

    /** Whether the element currently has something to show. */
    default boolean visible(class_310 client) {
        // Always true by default; elements that can be empty override this so the HUD skips them.
        return true;
    }
}
