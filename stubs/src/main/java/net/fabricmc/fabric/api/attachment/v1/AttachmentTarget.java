/*
 * Stand-in for Fabric API's AttachmentTarget (net.fabricmc.fabric.api.attachment.v1): what a game
 * object that carries attachments offers. Entity (class_1297) implements it; the values are kept by
 * each AttachmentType per target.
 */
package net.fabricmc.fabric.api.attachment.v1;

/** An object values can be attached to. */
public interface AttachmentTarget {
	/** The attached value, or null. */
	default <A> A getAttached(AttachmentType<A> type) {
		return type.getValue(this);
	}

	/** Attaches a value (null removes it); returns the previous one. */
	default <A> A setAttached(AttachmentType<A> type, A value) {
		return type.setValue(this, value);
	}
}
