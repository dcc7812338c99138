/*
 * Wraps another task so its objective is limited to a set of dimension ids, and forwards every
 * other QuestTask method to the inner task. wrap() runs during task parsing. It returns the task
 * unchanged when the JSON has no dimensions key, so an unrestricted task carries no wrapper.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.quest.Waypoint;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;

/**
 * An objective that counts only in a listed set of worlds, reported through
 * dimensions().
 */
public record RestrictedTask(QuestTask inner,
							 List<class_2960> where) implements QuestTask {

	public static QuestTask wrap(QuestTask task, JsonObject json) {
		if (!json.has("dimensions")) return task;

		var where = new ArrayList<class_2960>();
		// Each entry must parse as an id or parsing fails. Duplicates are dropped while first-seen
		// order is kept, so [a, b, a] becomes [a, b].
		for (var el : class_3518.method_15261(json, "dimensions")) {
			var id = class_2960.method_12829(el.getAsString());
			if (id == null) throw new IllegalArgumentException(
					"'dimensions' has an entry that is not an id: " + el.getAsString());
			if (!where.contains(id)) where.add(id);
		}

		// An explicitly empty array is rejected instead of being read as everywhere, because an
		// empty dimensions() already means no restriction.
		if (where.isEmpty()) throw new IllegalArgumentException(
				"'dimensions' is empty - an objective that counts in no world can never be finished. Leave the key out to count everywhere");

		// List.copyOf freezes the list, so dimensions() hands out an unmodifiable list.
		return new RestrictedTask(task, List.copyOf(where));
	}

	@Override public List<class_2960> dimensions() { return where; }

	// All the rest is the inner task's. Every default is re-forwarded here,
	// or a wrapper silently drops whatever the inner task overrides.
	@Override public String type() { return inner.type(); }
	@Override public int required() { return inner.required(); }
	@Override public class_2561 describe(int progress) { return inner.describe(progress); }
	@Override public List<Integer> installments() { return inner.installments(); }
	@Override public String watches() { return inner.watches(); }
	/**
	 * Going through inner.actual() lets nested wrappers unwind all the way down to the base task.
	 */
	@Override public QuestTask actual() { return inner.actual(); }
	@Override public Waypoint waypoint() { return inner.waypoint(); }
	@Override public int poll(class_3222 player, int stored) { return inner.poll(player, stored); }
	@Override public int poll(class_3222 player, int stored, Marks marks) { return inner.poll(player, stored, marks); }
	@Override public void writeExtra(class_2487 nbt) { inner.writeExtra(nbt); }
	@Override public void readExtra(class_2487 nbt) { inner.readExtra(nbt); }
}
