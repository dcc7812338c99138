/*
 * Stand-in for Fabric API's AttachmentType (net.fabricmc.fabric.api.attachment.v1): a kind of value
 * that can be attached to game objects. The stand-in keeps the values itself, per target, in a
 * WeakHashMap keyed by the target (entities are never compared by value), so a value lives as long
 * as its target does.
 */
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.class_2960;

/** A kind of attached value. */
public final class AttachmentType<A> {
	private final class_2960 identifier;
	private final Supplier<A> initializer;
	/**
	 * Only kept: nothing is saved, unlike Fabric, which writes persistent attachments with their
	 * target.
	 */
	private final Object persistenceCodec;
	private final boolean copyOnDeath;
	private final Map<Object, A> values = Collections.synchronizedMap(new WeakHashMap<>());

	AttachmentType(class_2960 identifier, Supplier<A> initializer, Object persistenceCodec, boolean copyOnDeath) {
		this.identifier = identifier;
		this.initializer = initializer;
		this.persistenceCodec = persistenceCodec;
		this.copyOnDeath = copyOnDeath;
	}

	public class_2960 identifier() {
		return identifier;
	}

	/** The value attached to {@code target}, or null. */
	public A getValue(Object target) {
		return values.get(target);
	}

	/** Attaches {@code value} to {@code target} (null removes it); returns the previous value. */
	public A setValue(Object target, A value) {
		return value == null ? values.remove(target) : values.put(target, value);
	}

	@Override
	public String toString() {
		return "AttachmentType[" + identifier + "]";
	}
}
