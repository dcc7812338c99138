/*
 * Stand-in for Fabric API's AttachmentTarget (net.fabricmc.fabric.api.attachment.v1): what a game
 * object that carries attachments offers. Entity (class_1297) implements it; the values are kept by
 * each AttachmentType per target.
 */
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Objects;
import java.util.function.UnaryOperator;

/** An object values can be attached to. */
public interface AttachmentTarget {
	/** The attached value, or null. */
	default <A> A getAttached(AttachmentType<A> type) {
		return type.getValue(this);
	}

	/** The attached value, or {@code fallback} when none is attached. */
	default <A> A getAttachedOrElse(AttachmentType<A> type, A fallback) {
		A value = getAttached(type);
		return value != null ? value : fallback;
	}

	/** The attached value, created with the type's initializer when none is attached. */
	default <A> A getAttachedOrCreate(AttachmentType<A> type) {
		A value = getAttached(type);
		if (value == null) {
			Objects.requireNonNull(type.initializer(), "The attachment type " + type.identifier() + " has no initializer");
			value = type.initializer().get();
			setAttached(type, value);
		}
		return value;
	}

	/** Attaches a value (null removes it); returns the previous one. */
	default <A> A setAttached(AttachmentType<A> type, A value) {
		return type.setValue(this, value);
	}

	default boolean hasAttached(AttachmentType<?> type) {
		return type.getValue(this) != null;
	}

	/** Removes the value; returns it. */
	default <A> A removeAttached(AttachmentType<A> type) {
		return setAttached(type, null);
	}

	/** Replaces the value with {@code modifier} applied to it (null when none); returns the new one. */
	default <A> A modifyAttached(AttachmentType<A> type, UnaryOperator<A> modifier) {
		A value = modifier.apply(getAttached(type));
		setAttached(type, value);
		return value;
	}
}
