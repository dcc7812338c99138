/* Stand-in for Minecraft's PersistentState (net.minecraft.world.PersistentState, run-time name class_18):
 * a piece of saved world data that knows whether it changed since it was last written
 * (class_26 PersistentStateManager loads and saves it). */
package net.minecraft;

import java.util.function.Supplier;

public abstract class class_18 {
	private boolean dirty;

	/** writeNbt: puts this state's data into {@code nbt} and returns it. */
	public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

	/** markDirty: the state changed and is written with the next save. */
	public void method_80() {
		method_78(true);
	}

	/** setDirty */
	public void method_78(boolean dirty) {
		this.dirty = dirty;
	}

	/** isDirty */
	public boolean method_79() {
		return dirty;
	}

	/**
	 * Stand-in for PersistentState.Type (run-time name class_8645): how to make a fresh state and how to
	 * read one from its saved NBT. The third argument (a data fixer type in the game) is not used.
	 */
	public static final class class_8645<T extends class_18> {
		private final Supplier<T> constructor;
		private final Reader<T> deserializer;
		private final Object dataFixType;

		public class_8645(Supplier<T> constructor, Reader<T> deserializer, Object dataFixType) {
			this.constructor = constructor;
			this.deserializer = deserializer;
			this.dataFixType = dataFixType;
		}

		/** constructor(): a new empty state. */
		public Supplier<T> constructor() {
			return constructor;
		}

		/** deserializer(): reads a saved state. */
		public Reader<T> deserializer() {
			return deserializer;
		}
	}

	/**
	 * Reads a state from its saved NBT (a BiFunction of NbtCompound and WrapperLookup in the game; its own
	 * interface here so that a raw {@code new class_8645(X::new, X::fromNbt, null)} still accepts the
	 * method reference).
	 */
	@FunctionalInterface
	public interface Reader<T extends class_18> {
		T apply(class_2487 nbt, class_7225.class_7874 registries);
	}
}
