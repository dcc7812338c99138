/*
 * Stand-in for Minecraft's ConfirmScreen (net.minecraft.client.gui.screen.ConfirmScreen, run-time name
 * class_410): asks a yes / no question; the callback gets true for Yes, false for No or Escape. It shows its
 * title, its message wrapped to the screen, and the two buttons.
 */
package net.minecraft;

import java.util.List;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

/**
 * Unlike the game's ConfirmScreen, this stub has no way to disable its two buttons for a number of
 * ticks.
 */
public class class_410 extends class_437 {
	protected final BooleanConsumer callback;
	private final class_2561 message;
	private final class_2561 yesText;
	private final class_2561 noText;
	private List<class_5481> messageLines = List.of();

	public class_410(BooleanConsumer callback, class_2561 title, class_2561 message) {
		this(callback, title, message, class_2561.method_48321("gui.yes", "Yes"), class_2561.method_48321("gui.no", "No"));
	}

	public class_410(BooleanConsumer callback, class_2561 title, class_2561 message, class_2561 yesText,
			class_2561 noText) {
		super(title);
		this.callback = callback;
		this.message = message;
		this.yesText = yesText;
		this.noText = noText;
	}

	private int messageY() {
		return 90;
	}

	@Override
	protected void method_25426() {
		messageLines = field_22793.method_1728(message, field_22789 - 50);
		int buttonsY = Math.max(field_22790 / 6 + 96, Math.min(messageY() + messageLines.size() * 9 + 20, field_22790 - 24));
		method_37063(class_4185.method_46430(yesText, button -> callback.accept(true))
				.method_46434(field_22789 / 2 - 155, buttonsY, 150, 20).method_46431());
		method_37063(class_4185.method_46430(noText, button -> callback.accept(false))
				.method_46434(field_22789 / 2 + 5, buttonsY, 150, 20).method_46431());
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFFFF);
		int y = messageY();
		for (class_5481 line : messageLines) {
			context.method_35719(field_22793, line, field_22789 / 2, y, 0xFFFFFFFF);
			y += 9;
		}
	}

	@Override
	public boolean method_25422() {
		return false;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// 256: Escape answers No
		if (keyCode == 256) {
			callback.accept(false);
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}
}
