/*
 * Stand-in for Fabric API's AttachmentRegistry (net.fabricmc.fabric.api.attachment.v1): builds and
 * registers attachment types by id.
 */
package net.fabricmc.fabric.api.attachment.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_2960;

/** The attachment types, by id. */
public final class AttachmentRegistry {
	private static final Map<class_2960, AttachmentType<?>> TYPES = new LinkedHashMap<>();

	private AttachmentRegistry() {
	}

	public static <A> Builder<A> builder() {
		return new Builder<>();
	}

	private static synchronized <A> AttachmentType<A> register(AttachmentType<A> type) {
		if (TYPES.containsKey(type.identifier())) {
			throw new IllegalArgumentException("The attachment type " + type.identifier() + " is already registered");
		}
		TYPES.put(type.identifier(), type);
		return type;
	}

	/** Builds one attachment type. */
	public static final class Builder<A> {
		private Supplier<A> initializer;
		private Object codec;
		private boolean copyOnDeath;

		Builder() {
		}

		/** Saved with its target, written and read through {@code codec}. */
		public Builder<A> persistent(Object codec) {
			this.codec = codec;
			return this;
		}

		/**
		 * Here initializer is always null and copyOnDeath false; Fabric's builder can set both.
		 */
		public AttachmentType<A> buildAndRegister(class_2960 id) {
			return register(new AttachmentType<>(id, initializer, codec, copyOnDeath));
		}
	}
}
