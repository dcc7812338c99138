/*
 * Counts finished operations of one station window toward a process objective, optionally
 * requiring certain inputs and a certain output item. A caller reports the window id, the result
 * and the slot contents from before and after the operation to wants(). parse() builds the record
 * from JSON, and describe() renders the sidebar line with progress capped at count.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.data.ItemNbt;
import com.garnovel.svrquests.data.Registered;
import com.garnovel.svrquests.text.Markup;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3518;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * Counts each time the station window {@code screen} finishes processing,
 * optionally requiring particular inputs and a particular output.
 */
public record ProcessTask(String screen, class_1792 item, class_2487 nbt,
		List<Stations.Want> inputs, int count, String label) implements QuestTask {

	/**
	 * Whether this particular leaving from a station is one this task counts.
	 */
	public boolean wants(String screenId, class_1799 result, List<class_1799> before,
			List<class_1799> after, class_7225.class_7874 lookup) {
		if (!screen.equals(screenId)) return false;
		// Every input want must be found in the before-contents; an empty inputs list passes
		// allMatch, so a task without inputs sets no input condition.
		if (!inputs.stream().allMatch(want -> want.in(before, lookup))) return false;

		// Bare process task - any leaving counts
		if (item == null) return true;

		// With a known result, that result alone decides, and the slot comparison below is
		// skipped.
		if (!result.method_7960()) return ItemNbt.matches(result, item, nbt, lookup);

		// Without a known result, look for a slot whose contents changed to the
		// wanted item
		for (int i = 0; i < after.size(); i++) {
			var now = after.get(i);
			// An index past the end of before counts as changed, so a slot that exists only in
			// after can match. For example, if before has 3 slots and after has 4, slot 3 counts
			// as changed.
			boolean changed = i >= before.size() || !class_1799.method_7973(now, before.get(i));
			if (changed && ItemNbt.matches(now, item, nbt, lookup)) return true;
		}

		return false;
	}

	@Override public String type() { return "svrquests:process"; }

	@Override public int required() { return count; }

	@Override
	public class_2561 describe(int progress) {
		// The heading takes the first option that applies: the label as markup, else the output
		// item with the station name, else the first input's name, else the station alone. Inputs
		// after the first are never named.
		class_2561 head = !label.isEmpty()
				? Markup.parse(label)
				: item != null
						? class_2561.method_43469("task.svrquests.process_item",
								Stations.name(screen), item.method_7848())
						: !inputs.isEmpty()
								? class_2561.method_43469("task.svrquests.process_item",
										Stations.name(screen), inputs.get(0).name())
								: class_2561.method_43469("task.svrquests.process", Stations.name(screen));
		// Progress is clamped so the line never shows more than count; 7 against a count of 5
		// shows (5/5).
		return class_2561.method_43473().method_10852(head)
				.method_27693("  (" + Math.min(progress, count) + "/" + count + ")");
	}

	public static ProcessTask parse(JsonObject json) {
		int count = Amounts.count(json, "count", 1);
		// Inputs come from an inputs list or from flat input_ keys, and the false argument lets
		// both be absent, which gives an empty list.
		var inputs = Stations.parseWants(json, "inputs", "input_", false);
		String screen = Stations.parseScreen(json, "screen", true);
		// An absent or blank item key leaves item null, so wants() then accepts any operation that
		// passes the screen and input checks.
		class_1792 item = json.has("item") && !class_3518.method_15265(json, "item").isBlank()
				? Registered.of(class_7923.field_41178, json, "item", "item")
				: null;

		return new ProcessTask(screen, item, ItemNbt.parse(json),
				inputs, count, class_3518.method_15253(json, "label", ""));
	}
}
