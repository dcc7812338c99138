/*
 * Stand-in for Fabric API's EventFactory (net.fabricmc.fabric.api.event.EventFactory): builds
 * array-backed events whose invoker is made by the caller's factory from the current listeners,
 * ordered by phase (topological order of the declared phase orderings) and then by registration.
 */
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.class_2960;

/** Makes events. */
public final class EventFactory {
	private EventFactory() {
	}

	/**
	 * An event whose invoker is {@code invokerFactory} applied to the listeners in order (an empty
	 * array when there are none).
	 */
	public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
		return new ArrayBackedEvent<>(type, null, invokerFactory);
	}

	/** The event behind every factory method. */
	private static final class ArrayBackedEvent<T> extends Event<T> {
		private final Class<? super T> type;
		private final T emptyInvoker;
		private final Function<T[], T> invokerFactory;
		private final Object lock = new Object();
		/** Phases in creation order, each with its listeners in registration order. */
		private final Map<class_2960, List<T>> phases = new LinkedHashMap<>();
		/** For each phase, the phases that must run after it. */
		private final Map<class_2960, Set<class_2960>> after = new LinkedHashMap<>();

		ArrayBackedEvent(Class<? super T> type, T emptyInvoker, Function<T[], T> invokerFactory) {
			this.type = Objects.requireNonNull(type, "type");
			this.emptyInvoker = emptyInvoker;
			this.invokerFactory = Objects.requireNonNull(invokerFactory, "invokerFactory");
			phase(DEFAULT_PHASE);
			rebuild();
		}

		@Override
		public void register(T listener) {
			register(DEFAULT_PHASE, listener);
		}

		@Override
		public void register(class_2960 phase, T listener) {
			Objects.requireNonNull(phase, "phase");
			Objects.requireNonNull(listener, "listener");
			synchronized (lock) {
				phase(phase).add(listener);
				rebuild();
			}
		}

		@Override
		public void addPhaseOrdering(class_2960 firstPhase, class_2960 secondPhase) {
			Objects.requireNonNull(firstPhase, "firstPhase");
			Objects.requireNonNull(secondPhase, "secondPhase");
			if (firstPhase.equals(secondPhase)) {
				throw new IllegalArgumentException("Tried to order phase " + firstPhase + " after itself");
			}
			synchronized (lock) {
				phase(firstPhase);
				phase(secondPhase);
				after.get(firstPhase).add(secondPhase);
				rebuild();
			}
		}

		private List<T> phase(class_2960 id) {
			after.computeIfAbsent(id, k -> new LinkedHashSet<>());
			return phases.computeIfAbsent(id, k -> new ArrayList<>());
		}

		/**
		 * Kahn's algorithm: repeatedly takes the earliest-created phase that no remaining phase must
		 * precede. Phases caught in a cycle are taken in creation order.
		 */
		private List<class_2960> sortedPhases() {
			List<class_2960> remaining = new ArrayList<>(phases.keySet());
			List<class_2960> out = new ArrayList<>(remaining.size());
			while (!remaining.isEmpty()) {
				class_2960 next = null;
				for (class_2960 candidate : remaining) {
					boolean blocked = false;
					for (class_2960 other : remaining) {
						if (other != candidate && after.get(other).contains(candidate)) {
							blocked = true;
							break;
						}
					}
					if (!blocked) {
						next = candidate;
						break;
					}
				}
				if (next == null) {
					// A cycle: fall back to creation order for the rest.
					next = remaining.get(0);
				}
				remaining.remove(next);
				out.add(next);
			}
			return out;
		}

		@SuppressWarnings("unchecked")
		private void rebuild() {
			List<T> all = new ArrayList<>();
			for (class_2960 id : sortedPhases()) {
				all.addAll(phases.get(id));
			}
			if (all.isEmpty() && emptyInvoker != null) {
				invoker = emptyInvoker;
				return;
			}
			T[] array = (T[]) Array.newInstance(type, all.size());
			invoker = invokerFactory.apply(all.toArray(array));
		}
	}
}
