/*
 * Stand-in for Minecraft's ClickableWidget (net.minecraft.client.gui.widget.ClickableWidget, run-time name
 * class_339): a widget with a place, a size, a message, an active and a visible flag, and a focus. A left
 * click inside it, while active and visible, calls onClick; drags and releases call onDrag / onRelease.
 * Drawing records the widget's text in the DrawContext; nothing else is drawn.
 */
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, Widget {
	/** width. */
	protected int field_22758;
	/** height. */
	protected int field_22759;
	/** active: takes input. */
	public boolean field_22763 = true;
	/** visible: drawn and takes input. */
	public boolean field_22764 = true;
	private int x;
	private int y;
	private class_2561 message;
	private boolean focused;
	/** hovered, as of the last render. */
	protected boolean field_22762;
	private class_7919 tooltip;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.field_22758 = width;
		this.field_22759 = height;
		this.message = message;
	}

	// ---- place and size ----

	@Override
	public int method_46426() {
		return x;
	}

	@Override
	public int method_46427() {
		return y;
	}

	@Override
	public int method_25368() {
		return field_22758;
	}

	@Override
	public int method_25364() {
		return field_22759;
	}

	/** setWidth. */
	public void method_25358(int width) {
		this.field_22758 = width;
	}

	// ---- message and tooltip ----

	/** setMessage. */
	public void method_25355(class_2561 message) {
		this.message = message;
	}

	/** getMessage. */
	public class_2561 method_25369() {
		return message;
	}

	/** setTooltip. */
	public void method_47400(class_7919 tooltip) {
		// The tooltip is only kept and never shown here, unlike Minecraft, which draws it while
		// the widget is hovered.
		this.tooltip = tooltip;
	}

	// ---- drawing ----

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		if (!field_22764) {
			return;
		}
		field_22762 = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
		method_48579(context, mouseX, mouseY, delta);
	}

	/** renderWidget: draws the widget (records its text). */
	protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

	/** Records the message centred in the widget, as a button shows it. */
	protected void drawMessageCentered(class_332 context, class_327 renderer) {
		class_2561 shown = method_25369();
		if (shown == null || renderer == null) {
			return;
		}
		int textX = x + field_22758 / 2 - renderer.method_27525(shown) / 2;
		context.method_51439(renderer, shown, textX, y + (field_22759 - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0, true);
	}

	/** isHovered (as of the last render). */
	public boolean method_49606() {
		return field_22762;
	}

	// ---- input ----

	/** onClick: a left click landed on the widget. */
	public void method_25348(double mouseX, double mouseY) {
	}

	/** onRelease. */
	public void method_25357(double mouseX, double mouseY) {
	}

	/** onDrag. */
	protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
	}

	/** isValidClickButton: only the left button. */
	protected boolean method_25351(int button) {
		return button == 0;
	}

	/** clicked: active, visible and under the mouse. */
	protected boolean method_25361(double mouseX, double mouseY) {
		return field_22763 && field_22764 && mouseX >= x && mouseY >= y
				&& mouseX < x + field_22758 && mouseY < y + field_22759;
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (field_22763 && field_22764 && method_25351(button) && method_25361(mouseX, mouseY)) {
			// No sound plays here; Minecraft's widget plays the button click sound just before
			// onClick.
			method_25348(mouseX, mouseY);
			return true;
		}
		return false;
	}

	@Override
	public boolean method_25406(double mouseX, double mouseY, int button) {
		if (method_25351(button)) {
			method_25357(mouseX, mouseY);
			return true;
		}
		return false;
	}

	@Override
	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		if (method_25351(button)) {
			method_25349(mouseX, mouseY, deltaX, deltaY);
			return true;
		}
		return false;
	}

	@Override
	public boolean method_25405(double mouseX, double mouseY) {
		return field_22763 && field_22764 && mouseX >= x && mouseY >= y
				&& mouseX < x + field_22758 && mouseY < y + field_22759;
	}

	@Override
	public void method_25365(boolean focused) {
		this.focused = focused;
	}

	@Override
	public boolean method_25370() {
		return focused;
	}

	/** isNarratable / takes part in Tab focus: visible and active. */
	public boolean isFocusable() {
		return field_22764 && field_22763;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + (message == null ? "" : message.getString()) + " at " + x + ","
				+ y + " " + field_22758 + "x" + field_22759 + (field_22763 ? "" : ", inactive")
				+ (field_22764 ? "" : ", hidden") + "]";
	}
}
