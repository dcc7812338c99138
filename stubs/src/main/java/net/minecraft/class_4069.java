/*
 * Stand-in for Minecraft's ParentElement (net.minecraft.client.gui.ParentElement, run-time name class_4069):
 * an element holding child elements, which routes input to them: a click goes to the first child that takes
 * it, which then gets the focus (and a left click starts a drag); drags and the release of a drag go to the
 * focused child; a scroll goes to the child under the mouse; keys and typed characters go to the focused child.
 */
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_4069 extends class_364 {
	/** children. */
	List<? extends class_364> method_25396();

	/** getFocused. */
	class_364 method_25399();

	/** setFocused(Element). */
	void method_25395(class_364 focused);

	/** isDragging. */
	boolean method_25397();

	/** setDragging. */
	void method_25398(boolean dragging);

	/** hoveredElement: the first child under the mouse. */
	default Optional<class_364> method_19355(double mouseX, double mouseY) {
		for (class_364 child : List.copyOf(method_25396())) {
			if (child.method_25405(mouseX, mouseY)) {
				return Optional.of(child);
			}
		}
		return Optional.empty();
	}

	@Override
	default boolean method_25402(double mouseX, double mouseY, int button) {
		for (class_364 child : List.copyOf(method_25396())) {
			if (child.method_25402(mouseX, mouseY, button)) {
				method_25395(child);
				if (button == 0) {
					method_25398(true);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	default boolean method_25406(double mouseX, double mouseY, int button) {
		if (button == 0 && method_25397()) {
			method_25398(false);
			class_364 focused = method_25399();
			if (focused != null) {
				return focused.method_25406(mouseX, mouseY, button);
			}
		}
		return false;
	}

	@Override
	default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		class_364 focused = method_25399();
		if (focused != null && method_25397() && button == 0) {
			return focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
		}
		return false;
	}

	@Override
	default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return method_19355(mouseX, mouseY)
				.filter(child -> child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount))
				.isPresent();
	}

	@Override
	default boolean method_25404(int keyCode, int scanCode, int modifiers) {
		class_364 focused = method_25399();
		return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	default boolean method_16803(int keyCode, int scanCode, int modifiers) {
		class_364 focused = method_25399();
		return focused != null && focused.method_16803(keyCode, scanCode, modifiers);
	}

	@Override
	default boolean method_25400(char chr, int modifiers) {
		class_364 focused = method_25399();
		return focused != null && focused.method_25400(chr, modifiers);
	}
}
