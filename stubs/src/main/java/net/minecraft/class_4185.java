/*
 * Stand-in for Minecraft's ButtonWidget (net.minecraft.client.gui.widget.ButtonWidget, run-time name
 * class_4185): a pressable button that runs its press action; built with the nested class_7840 Builder.
 */
package net.minecraft;

import java.util.function.Supplier;

public class class_4185 extends class_4264 {
	/** The narration a button gives by default: its message. */
	public static final NarrationSupplier DEFAULT_NARRATION_SUPPLIER = Supplier::get;

	protected final class_4241 onPress;
	protected final NarrationSupplier narrationSupplier;

	protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress,
			NarrationSupplier narrationSupplier) {
		super(x, y, width, height, message);
		this.onPress = onPress;
		this.narrationSupplier = narrationSupplier;
	}

	/** builder(Text, PressAction). */
	public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	@Override
	public void method_25306() {
		onPress.onPress(this);
	}

	/** Stand-in for ButtonWidget.PressAction: what a press does. */
	@FunctionalInterface
	public interface class_4241 {
		void onPress(class_4185 button);
	}

	/** Stand-in for ButtonWidget.NarrationSupplier: the narration, from the default one. */
	@FunctionalInterface
	public interface NarrationSupplier {
		class_5250 createNarrationMessage(Supplier<class_5250> textSupplier);
	}

	/** Stand-in for ButtonWidget.Builder: message and action first, then place, size and tooltip. */
	public static class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private class_7919 tooltip;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;
		/**
		 * With no setter for this, every button narrates by default; the game's builder has
		 * narrationSupplier.
		 */
		private NarrationSupplier narrationSupplier = DEFAULT_NARRATION_SUPPLIER;

		public class_7840(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		/** position. */
		public class_7840 method_46433(int x, int y) {
			this.x = x;
			this.y = y;
			return this;
		}

		/** size. */
		public class_7840 method_46437(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		/** dimensions(x, y, width, height). */
		public class_7840 method_46434(int x, int y, int width, int height) {
			return method_46433(x, y).method_46437(width, height);
		}

		/** tooltip. */
		public class_7840 method_46436(class_7919 tooltip) {
			this.tooltip = tooltip;
			return this;
		}

		/** build. */
		public class_4185 method_46431() {
			class_4185 button = new class_4185(x, y, width, height, message, onPress, narrationSupplier);
			button.method_47400(tooltip);
			return button;
		}
	}
}
