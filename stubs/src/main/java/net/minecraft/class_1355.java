/* Stand-in for Minecraft's GoalSelector (net.minecraft.entity.ai.goal.GoalSelector, run-time name class_1355):
 * a mob's goals by priority (lower number first). Each tick it stops goals that should not continue, starts goals
 * that can start and whose controls are free or held by a goal of a worse priority (which is stopped), and ticks
 * the running goals. */
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1355 {
	private final List<Entry> goals = new ArrayList<>();
	private final Map<class_1352.class_4134, Entry> controlHolders = new EnumMap<>(class_1352.class_4134.class);

	/** add: a goal at a priority; lower numbers win over higher ones. */
	public void method_6277(int priority, class_1352 goal) {
		goals.add(new Entry(priority, goal));
		// Stable order by priority, so equal priorities keep the order they were added in.
		goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
	}

	/** One game tick of the selector. */
	public void tick() {
		// The game runs this full pass only on every other tick; this stub runs it on every tick.
		for (Entry e : new ArrayList<>(goals)) {
			if (e.running && !e.goal.method_6266()) {
				stop(e);
			}
		}
		for (Entry e : new ArrayList<>(goals)) {
			if (e.running || !canTakeControls(e) || !e.goal.method_6264()) continue;
			for (class_1352.class_4134 control : e.goal.getControls()) {
				Entry holder = controlHolders.get(control);
				if (holder != null && holder != e && holder.running) stop(holder);
				controlHolders.put(control, e);
			}
			e.running = true;
			e.goal.method_6269();
		}
		for (Entry e : new ArrayList<>(goals)) {
			if (e.running) e.goal.method_6268();
		}
	}

	private boolean canTakeControls(Entry candidate) {
		for (class_1352.class_4134 control : candidate.goal.getControls()) {
			Entry holder = controlHolders.get(control);
			if (holder != null && holder.running
					&& (holder.priority <= candidate.priority || !holder.goal.canStop())) {
				return false;
			}
		}
		return true;
	}

	private void stop(Entry e) {
		e.running = false;
		for (class_1352.class_4134 control : e.goal.getControls()) {
			if (controlHolders.get(control) == e) controlHolders.remove(control);
		}
		e.goal.method_6270();
	}

	private static final class Entry {
		final int priority;
		final class_1352 goal;
		boolean running;

		Entry(int priority, class_1352 goal) {
			this.priority = priority;
			this.goal = goal;
		}
	}
}
