/*
 * Stand-in for Minecraft's SliderWidget (net.minecraft.client.gui.widget.SliderWidget, run-time name
 * class_357): a slider holding a value from 0 to 1. A click or a drag sets the value from the mouse's x
 * (Left / Right keys step it); each change calls applyValue and updateMessage. It shows its message
 * centred.
 */
package net.minecraft;

public abstract class class_357 extends class_339 {
	/** value: 0 to 1. */
	protected double field_22753;

	public class_357(int x, int y, int width, int height, class_2561 text, double value) {
		super(x, y, width, height, text);
		this.field_22753 = value;
	}

	/** updateMessage: refreshes the message from the value. */
	protected abstract void method_25346();

	/** applyValue: hands the value on. */
	protected abstract void method_25344();

	private void setValue(double value) {
		double old = field_22753;
		field_22753 = Math.max(0.0, Math.min(1.0, value));
		if (old != field_22753) {
			method_25344();
		}
		method_25346();
	}

	private void setValueFromMouse(double mouseX) {
		setValue((mouseX - (method_46426() + 4)) / (field_22758 - 8));
	}

	@Override
	public void method_25348(double mouseX, double mouseY) {
		setValueFromMouse(mouseX);
	}

	@Override
	protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
		setValueFromMouse(mouseX);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (!method_25370()) {
			return false;
		}
		// 263 Left, 262 Right
		if (keyCode == 263 || keyCode == 262) {
			double step = keyCode == 263 ? -1.0 : 1.0;
			setValue(field_22753 + step / (field_22758 - 8));
			return true;
		}
		return false;
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		// Draws only the message; the game's slider also draws its track and handle.
		drawMessageCentered(context, class_310.method_1551().field_1772);
	}
}
