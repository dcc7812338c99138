/* Stand-in for Minecraft's DataTracker (net.minecraft.entity.data.DataTracker, run-time name class_2945):
 * the tracked values of one entity, really held and read back. Keys come from registerData (method_12791);
 * an entity builds its tracker with a class_9222 Builder filled by Entity.initDataTracker (method_5693). */
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2945 {
	/** Next free id per entity class, so a subclass's ids follow its superclasses' as in the game. */
	private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

	private final Object trackedEntity;
	private final Map<Integer, Object> values;
	private final Map<Integer, class_2940<?>> keys;

	private class_2945(Object trackedEntity, Map<Integer, class_2940<?>> keys, Map<Integer, Object> values) {
		this.trackedEntity = trackedEntity;
		this.keys = keys;
		this.values = values;
	}

	/** registerData: a new key for {@code entityClass}. Ids count on from the superclass's keys. */
	public static <T> class_2940<T> method_12791(Class<?> entityClass, class_2941<T> handler) {
		synchronized (NEXT_ID) {
			int id = NEXT_ID.getOrDefault(entityClass, -1);
			if (id < 0) {
				id = 0;
				for (Class<?> c = entityClass.getSuperclass(); c != null; c = c.getSuperclass()) {
					Integer next = NEXT_ID.get(c);
					if (next != null) {
						id = next;
						break;
					}
				}
			}
			// The stub sets no upper limit on ids. The game throws once an id would go above 254.
			NEXT_ID.put(entityClass, id + 1);
			return new class_2940<>(id, handler, entityClass);
		}
	}

	/** get: the current value; a key that was never added to this tracker is an error, as in the game. */
	@SuppressWarnings("unchecked")
	public <T> T method_12789(class_2940<T> data) {
		if (!values.containsKey(data.getId()) || !data.equals(keys.get(data.getId()))) {
			throw new IllegalArgumentException("Data " + data + " was not added to the tracker of " + trackedEntity);
		}
		return (T) values.get(data.getId());
	}

	/** set: stores a new value for an added key. */
	public <T> void method_12778(class_2940<T> data, T value) {
		if (!values.containsKey(data.getId()) || !data.equals(keys.get(data.getId()))) {
			throw new IllegalArgumentException("Data " + data + " was not added to the tracker of " + trackedEntity);
		}
		// The stub always stores the value. The game stores it only when it differs from the old
		// one, then marks the entry dirty and calls the entity's onTrackedDataSet.
		values.put(data.getId(), data.getType().copy(value));
	}

	/** DataTracker.Builder: collects the starting values of an entity's tracked data. */
	public static class class_9222 {
		private final Object trackedEntity;
		private final Map<Integer, class_2940<?>> keys = new LinkedHashMap<>();
		private final Map<Integer, Object> values = new LinkedHashMap<>();

		/** @param trackedEntity the entity whose tracker this builds (only named in error messages) */
		public class_9222(Object trackedEntity) {
			this.trackedEntity = trackedEntity;
		}

		/** add: the starting value of a key; adding the same id twice is an error, as in the game. */
		public <T> class_9222 method_56912(class_2940<T> data, T value) {
			if (keys.containsKey(data.getId())) {
				throw new IllegalArgumentException("Duplicate id value for " + data);
			}
			keys.put(data.getId(), data);
			values.put(data.getId(), data.getType().copy(value));
			return this;
		}

		/** build: the tracker with the values added so far. */
		public class_2945 method_56914() {
			return new class_2945(trackedEntity, new HashMap<>(keys), new HashMap<>(values));
		}
	}
}
