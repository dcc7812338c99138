/* Stand-in for Minecraft's RegistryEntry (net.minecraft.registry.entry.RegistryEntry, run-time name
 * class_6880) and its Reference (class_6883): a registered value with its key, or a bare value. */
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {

	/** value(). */
	T comp_349();

	/** getKey: the entry's key, empty for a bare value. */
	Optional<class_5321<T>> method_40230();

	/** isIn: whether the entry is in the tag. */
	boolean method_40220(class_6862<T> tag);

	/** RegistryEntry.of: a bare value that belongs to no registry. */
	static <T> class_6880<T> method_40223(T value) {
		return new Direct<>(value);
	}

	/** Stand-in for RegistryEntry.Reference (class_6883): an entry registered in a registry. */
	final class class_6883<T> implements class_6880<T> {
		private final class_2378<T> registry;
		private final class_5321<T> key;
		private final T value;

		class_6883(class_2378<T> registry, class_5321<T> key, T value) {
			this.registry = registry;
			this.key = key;
			this.value = value;
		}

		@Override
		public T comp_349() {
			return value;
		}

		@Override
		public Optional<class_5321<T>> method_40230() {
			return Optional.of(key);
		}

		@Override
		public boolean method_40220(class_6862<T> tag) {
			return registry.isInTag(value, tag);
		}

		@Override
		public String toString() {
			return "Reference{" + key + "=" + value + "}";
		}
	}

	/** A bare value (the game's RegistryEntry.Direct). */
	final class Direct<T> implements class_6880<T> {
		private final T value;

		Direct(T value) {
			this.value = value;
		}

		@Override
		public T comp_349() {
			return value;
		}

		@Override
		public Optional<class_5321<T>> method_40230() {
			return Optional.empty();
		}

		@Override
		public boolean method_40220(class_6862<T> tag) {
			return false;
		}

		@Override
		public String toString() {
			return "Direct{" + value + "}";
		}
	}
}
