package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.quest.Waypoint;

import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * What one objective consists of and how a player's standing toward it is read.
 * Implementations give a type, a requirement and a display, plus an optional
 * poll() for tasks whose truth depends on present state rather than an event.
 */
public interface QuestTask {

	/**
	 * Must equal the key this task was registered under in TaskTypes.
	 */
	String type();

	/** How much the objective requires to count as done; 1 for one-shot tasks. */
	int required();

	/** Sidebar line, given the player's current tally. */
	class_2561 describe(int progress);

	interface Factory {
		QuestTask parse(JsonObject json);
	}

	/** Empty unless a task or wrapper supplies installments. */
	default List<Integer> installments() { return List.of(); }

	/** Which worlds the objective counts in; empty for everywhere. */
	default List<class_2960> dimensions() { return List.of(); }

	/** What the task watches, if anything; null by default. */
	default String watches() { return null; }

	/** The task under whatever wrappers were applied. */
	default QuestTask actual() { return this; }

	/** A place to render while this objective is unfinished - null if not spatial. */
	default Waypoint waypoint() { return null; }

	/**
	 * Progress read from present state rather than accumulated from events.
	 * By default the stored tally is returned unchanged.
	 */
	default int poll(class_3222 player, int stored) { return stored; }

	/**
	 * A scratchpad a task may keep one number in.
	 */
	interface Marks {
		/** The stored number, or null if unset. */
		Integer get();

		/**
		 * Whatever is set here is what get() returns on the next poll.
		 */
		void set(int value);
	}

	/**
	 * The poll primitive with its scratchpad. Delegates to the marks-less
	 * overload for the common case.
	 */
	default int poll(class_3222 player, int stored, Marks marks) { return poll(player, stored); }

	/**
	 * Extra per-task state for saving; wrappers must forward it or it is lost.
	 */
	default void writeExtra(class_2487 nbt) { }

	default void readExtra(class_2487 nbt) { }
}
