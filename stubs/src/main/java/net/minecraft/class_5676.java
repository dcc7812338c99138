/*
 * Stand-in for Minecraft's CyclingButtonWidget (net.minecraft.client.gui.widget.CyclingButtonWidget, run-time
 * name class_5676): a button that steps through a list of values (backwards with Shift), shows
 * "caption: value" and tells its update callback of each new value. Built with the nested Builder.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class class_5676<T> extends class_4264 {
	private final class_2561 optionText;
	private final List<T> values;
	private final Function<T, class_2561> valueToText;
	private final UpdateCallback<T> callback;
	private final boolean omitKeyText;
	private int index;
	private T value;

	class_5676(int x, int y, int width, int height, class_2561 optionText, List<T> values, int index,
			Function<T, class_2561> valueToText, UpdateCallback<T> callback, boolean omitKeyText) {
		super(x, y, width, height, optionText);
		this.optionText = optionText;
		this.values = values;
		this.index = index;
		this.value = values.isEmpty() ? null : values.get(index);
		this.valueToText = valueToText;
		this.callback = callback;
		this.omitKeyText = omitKeyText;
		method_25355(compose(value));
	}

	private class_2561 compose(T shown) {
		class_2561 valueText = shown == null ? class_2561.method_43473() : valueToText.apply(shown);
		if (omitKeyText) {
			return valueText;
		}
		return class_2561.method_43473().method_10852(optionText).method_27693(": ").method_10852(valueText);
	}

	@Override
	public void method_25306() {
		cycle(class_437.method_25442() ? -1 : 1);
	}

	private void cycle(int amount) {
		if (values.isEmpty()) {
			return;
		}
		index = Math.floorMod(index + amount, values.size());
		value = values.get(index);
		method_25355(compose(value));
		callback.onValueChange(this, value);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		if (verticalAmount > 0) {
			cycle(-1);
		} else if (verticalAmount < 0) {
			cycle(1);
		}
		return true;
	}

	/** builder(Function valueToText). */
	public static <T> Builder<T> method_32606(Function<T, class_2561> valueToText) {
		return new Builder<>(valueToText);
	}

	/** onOffBuilder(Text on, Text off): true / false, shown as the given texts; starts at true. */
	public static Builder<Boolean> method_32607(class_2561 on, class_2561 off) {
		return new Builder<Boolean>(b -> b ? on : off).method_32624(Boolean.TRUE, Boolean.FALSE);
	}

	/** onOffBuilder(): true / false, shown as ON / OFF. */
	public static Builder<Boolean> method_32614() {
		return method_32607(class_2561.method_48321("options.on", "ON"), class_2561.method_48321("options.off", "OFF"));
	}

	/** onOffBuilder(boolean initialValue): ON / OFF, starting at the given value. */
	public static Builder<Boolean> method_32613(boolean initialValue) {
		return method_32614().method_32619(initialValue);
	}

	/** Stand-in for CyclingButtonWidget.UpdateCallback: told of each new value. */
	@FunctionalInterface
	public interface UpdateCallback<T> {
		void onValueChange(class_5676<T> button, T value);
	}

	/**
	 * Stand-in for CyclingButtonWidget.Builder. values(...) fixes the value type to that of the values given,
	 * so a builder made from a lambda over an untyped value can take a list of strings.
	 */
	public static class Builder<T> {
		private final Function<T, class_2561> valueToText;
		private List<T> values = List.of();
		private T initialValue;
		private boolean hasInitial;
		private boolean omitKeyText;
		/**
		 * Always null, as is omitKeyText: the builder has no setter for either, unlike the game's
		 * per-value tooltip and omitKeyText().
		 */
		private class_7919 tooltip;

		public Builder(Function<T, class_2561> valueToText) {
			this.valueToText = valueToText;
		}

		/** values(Collection). */
		@SuppressWarnings("unchecked")
		public <U extends T> Builder<U> method_32620(Collection<U> newValues) {
			this.values = (List<T>) List.copyOf(new ArrayList<>(newValues));
			return (Builder<U>) this;
		}

		/** values(T...). */
		@SafeVarargs
		@SuppressWarnings("unchecked")
		public final <U extends T> Builder<U> method_32624(U... newValues) {
			this.values = (List<T>) List.of(newValues);
			return (Builder<U>) this;
		}

		/** initially: the value shown first (the first value when not set or not listed). */
		public Builder<T> method_32619(T value) {
			this.initialValue = value;
			this.hasInitial = true;
			return this;
		}

		/** build(x, y, width, height, caption, callback). */
		public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 optionText,
				UpdateCallback<T> callback) {
			if (values.isEmpty()) {
				throw new IllegalStateException("No values for cycle button");
			}
			int index = 0;
			if (hasInitial) {
				int at = values.indexOf(initialValue);
				index = Math.max(0, at);
			}
			class_5676<T> button = new class_5676<>(x, y, width, height, optionText, values, index, valueToText,
					callback, omitKeyText);
			button.method_47400(tooltip);
			return button;
		}
	}
}
