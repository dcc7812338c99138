/*
 * Stand-in for Minecraft's PressableWidget (net.minecraft.client.gui.widget.PressableWidget, run-time name
 * class_4264): a widget pressed by a left click or by Enter / Space while focused; it shows its message
 * centred.
 */
package net.minecraft;

public abstract class class_4264 extends class_339 {
	protected class_4264(int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
	}

	/** onPress. */
	public abstract void method_25306();

	@Override
	public void method_25348(double mouseX, double mouseY) {
		method_25306();
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (!field_22763 || !field_22764) {
			return false;
		}
		// 257 Enter, 32 Space, 335 keypad Enter
		if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
			method_25306();
			return true;
		}
		return false;
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		// Draws only the text; the game also draws the button's texture.
		drawMessageCentered(context, class_310.method_1551().field_1772);
	}
}
