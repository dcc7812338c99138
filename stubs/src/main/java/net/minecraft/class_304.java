/*
 * Stand-in for Minecraft's KeyBinding (net.minecraft.client.option.KeyBinding, run-time name class_304):
 * a named binding (translation key such as "key.jump") of one input, with its pressed state and the
 * number of presses not yet consumed by wasPressed().
 */
package net.minecraft;

public class class_304 implements Comparable<class_304> {
	private final String translationKey;
	private final String category;
	private final class_3675.class_307 defaultType;
	private final int defaultCode;
	private class_3675.class_307 type;
	private int code;
	private boolean pressed;
	private int timesPressed;

	public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
		this.translationKey = translationKey;
		this.category = category;
		this.defaultType = type;
		this.defaultCode = code;
		this.type = type;
		this.code = code;
	}

	/** getTranslationKey: the binding's name, e.g. "key.jump" or "key.svrquests.journal". */
	public String method_1431() {
		return translationKey;
	}

	/** isPressed: whether the bound input is held down. */
	public boolean method_1434() {
		return pressed;
	}

	/** wasPressed: consumes one press, true while presses remain. */
	public boolean method_1436() {
		if (timesPressed == 0) {
			return false;
		}
		timesPressed--;
		return true;
	}

	/** matchesKey: true when this binding is bound to that keyboard key (or to that scancode when the key code is unknown). */
	public boolean method_1417(int keyCode, int scanCode) {
		if (keyCode == class_3675.UNKNOWN_CODE) {
			return type == class_3675.class_307.field_1671 && code == scanCode;
		}
		return type == class_3675.class_307.field_1668 && code == keyCode;
	}

	/** matchesMouse: true when this binding is bound to that mouse button. */
	public boolean method_1433(int button) {
		return type == class_3675.class_307.field_1672 && code == button;
	}

	/** A press: held down, and one more press for wasPressed() to consume. */
	public void press() {
		pressed = true;
		timesPressed++;
	}

	public void release() {
		pressed = false;
	}

	@Override
	public int compareTo(class_304 other) {
		// The stub compares raw strings. The game orders categories by its category order and
		// bindings by their translated names.
		int byCategory = category.compareTo(other.category);
		return byCategory != 0 ? byCategory : translationKey.compareTo(other.translationKey);
	}

	@Override
	public String toString() {
		return translationKey + " (" + type + " " + code + ")";
	}
}
