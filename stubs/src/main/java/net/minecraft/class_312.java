/*
 * Stand-in for Minecraft's Mouse (net.minecraft.client.Mouse, run-time name class_312): the cursor
 * position in window pixels and the mouse-button entry point. A press goes to the open screen (at
 * the GUI-scaled position); without a screen it presses the key bindings bound to that button.
 */
package net.minecraft;

public class class_312 {
	/** client: the owning client. */
	private final class_310 field_1779;
	private double x;
	private double y;

	public class_312(class_310 client) {
		this.field_1779 = client;
	}

	/** getX: cursor x in window pixels. */
	public double method_1603() {
		return x;
	}

	/** getY: cursor y in window pixels. */
	public double method_1604() {
		return y;
	}

	/** Moves the cursor (window pixels). */
	public void setPos(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** The cursor x in GUI-scaled pixels. */
	public double scaledX() {
		return x * field_1779.method_22683().method_4486() / field_1779.method_22683().method_4480();
	}

	/** The cursor y in GUI-scaled pixels. */
	public double scaledY() {
		return y * field_1779.method_22683().method_4502() / field_1779.method_22683().method_4507();
	}

	/**
	 * onMouseButton: action 1 is a press, 0 a release. With a screen open the press or release goes to
	 * the screen; otherwise the key bindings bound to the button are held or released.
	 */
	public void method_1601(long window, int button, int action, int mods) {
		if (window != field_1779.method_22683().method_4490()) {
			return;
		}
		class_437 screen = field_1779.field_1755;
		if (screen != null) {
			if (action == 1) {
				screen.method_25402(scaledX(), scaledY(), button);
			} else if (action == 0) {
				screen.method_25406(scaledX(), scaledY(), button);
			}
			return;
		}
		for (class_304 binding : field_1779.field_1690.field_1839) {
			if (binding.method_1433(button)) {
				if (action == 1) {
					binding.press();
				} else if (action == 0) {
					binding.release();
				}
			}
		}
	}
}
