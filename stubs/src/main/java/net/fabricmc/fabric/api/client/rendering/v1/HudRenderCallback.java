/*
 * Stand-in for Fabric API's HudRenderCallback (net.fabricmc.fabric.api.client.rendering.v1):
 * fired when the in-game HUD is drawn. The stand-in client fires it from
 * class_310.renderHud() with a recording DrawContext (class_332).
 */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.RenderTickCounter;
import net.minecraft.class_332;

@FunctionalInterface
public interface HudRenderCallback {
	Event<HudRenderCallback> EVENT = EventFactory.createArrayBacked(HudRenderCallback.class,
			listeners -> (drawContext, tickCounter) -> {
				for (HudRenderCallback listener : listeners) {
					listener.onHudRender(drawContext, tickCounter);
				}
			});

	void onHudRender(class_332 drawContext, RenderTickCounter tickCounter);
}
