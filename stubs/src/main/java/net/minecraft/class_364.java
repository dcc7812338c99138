/*
 * Stand-in for Minecraft's Element (net.minecraft.client.gui.Element, run-time name class_364): something
 * on a screen that takes mouse and keyboard input and can hold the focus. Every input method answers
 * whether it used the input; by default nothing is used.
 */
package net.minecraft;

public interface class_364 {

	/** mouseClicked. */
	default boolean method_25402(double mouseX, double mouseY, int button) {
		return false;
	}

	/** mouseReleased. */
	default boolean method_25406(double mouseX, double mouseY, int button) {
		return false;
	}

	/** mouseDragged. */
	default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		return false;
	}

	/** mouseScrolled. */
	default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}

	/** keyPressed. */
	default boolean method_25404(int keyCode, int scanCode, int modifiers) {
		return false;
	}

	/** keyReleased. */
	default boolean method_16803(int keyCode, int scanCode, int modifiers) {
		return false;
	}

	/** charTyped. */
	default boolean method_25400(char chr, int modifiers) {
		return false;
	}

	/** isMouseOver. */
	default boolean method_25405(double mouseX, double mouseY) {
		return false;
	}

	/** setFocused(boolean). */
	void method_25365(boolean focused);

	/** isFocused. */
	boolean method_25370();
}
