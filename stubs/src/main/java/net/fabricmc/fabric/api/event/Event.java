/*
 * Stand-in for Fabric API's Event (net.fabricmc.fabric.api.event.Event): a list of listeners,
 * grouped into named phases, and an invoker that calls them. Listeners of a phase ordered before
 * another run first; the default phase exists from the start. Built by EventFactory.
 */
package net.fabricmc.fabric.api.event;

import net.minecraft.class_2960;

/**
 * An event that listeners register to and the game fires through {@link #invoker()}.
 *
 * @param <T> the listener type
 */
public abstract class Event<T> {
	/** The phase a listener registered without a phase goes to. */
	public static final class_2960 DEFAULT_PHASE = class_2960.method_60655("fabric", "default");

	/** The current invoker; rebuilt whenever listeners or phase orderings change. */
	protected volatile T invoker;

	/** The object that calls every listener, in phase order and then registration order. */
	public final T invoker() {
		return invoker;
	}

	/** Adds a listener to the default phase. */
	public abstract void register(T listener);

	/** Adds a listener to the given phase (created on first use). */
	public void register(class_2960 phase, T listener) {
		register(listener);
	}

	/**
	 * Declares that the listeners of {@code firstPhase} run before those of {@code secondPhase}.
	 * Phases are then run in a topological order of all such declarations.
	 */
	public void addPhaseOrdering(class_2960 firstPhase, class_2960 secondPhase) {
	}
}
