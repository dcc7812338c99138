/*
 * Stand-in for Minecraft's GameMenuScreen (net.minecraft.client.gui.screen.GameMenuScreen, run-time name
 * class_433): the pause menu, opened by Escape in game. Here it has a "Back to Game" button only.
 */
package net.minecraft;

public class class_433 extends class_437 {
	private final boolean showMenu;

	public class_433(boolean showMenu) {
		super(showMenu ? class_2561.method_48321("menu.game", "Game Menu") : class_2561.method_48321("menu.paused", "Game Paused"));
		this.showMenu = showMenu;
	}

	@Override
	protected void method_25426() {
		if (showMenu) {
			method_37063(class_4185.method_46430(class_2561.method_48321("menu.returnToGame", "Back to Game"),
					button -> field_22787.method_1507(null))
					.method_46434(field_22789 / 2 - 102, field_22790 / 4 + 8, 204, 20).method_46431());
		}
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(field_22793, field_22785, field_22789 / 2, showMenu ? 40 : 10, 0xFFFFFFFF);
	}
}
