/*
 * Stand-in for Minecraft's InventoryScreen (net.minecraft.client.gui.screen.ingame.InventoryScreen, run-time
 * name class_490): the player's inventory screen; here only its title and the static drawEntity, which
 * draws nothing but records the entity in the DrawContext.
 */
package net.minecraft;

public class class_490 extends class_437 {
	private final class_1657 player;

	public class_490(class_1657 player) {
		super(class_2561.method_48321("container.crafting", "Crafting"));
		this.player = player;
	}

	/** drawEntity(context, x1, y1, x2, y2, size, f, mouseX, mouseY, entity): a posed entity in a box; recorded. */
	public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float f,
			float mouseX, float mouseY, class_1309 entity) {
		context.recordEntity(entity);
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}
