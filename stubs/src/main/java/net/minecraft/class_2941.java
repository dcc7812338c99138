/* Stand-in for Minecraft's TrackedDataHandler (net.minecraft.entity.data.TrackedDataHandler, run-time name class_2941):
 * the kind of value a tracked entity field holds. Only copies values here; nothing is sent over a network. */
package net.minecraft;

import java.util.function.UnaryOperator;

public final class class_2941<T> {
	private final String name;
	private final UnaryOperator<T> copier;

	public class_2941(String name, UnaryOperator<T> copier) {
		this.name = name;
		this.copier = copier;
	}

	/** A handler for immutable values, copied as themselves. */
	public static <T> class_2941<T> immutable(String name) {
		return new class_2941<>(name, UnaryOperator.identity());
	}

	/** The value to store; immutable kinds return it unchanged. */
	public T copy(T value) {
		return copier.apply(value);
	}

	@Override
	public String toString() {
		return "TrackedDataHandler[" + name + "]";
	}
}
