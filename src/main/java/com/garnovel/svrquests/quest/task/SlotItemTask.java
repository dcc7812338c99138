/*
 * A latching objective, met when the player's open window is the named station and every wanted
 * slot holds its item at the same time. It is checked by polling the open window's contents, not
 * by an event. parse() requires a station window and at least one slot want.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.text.Markup;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3518;

import java.util.List;

/**
 * Completed once every wanted slot holds its item together in the named
 * station window.
 */
public record SlotItemTask(String screen, List<Stations.Want> slots,
						   String label) implements QuestTask {

	@Override public String type() { return "svrquests:slot_item"; }

	/** Latches - once done it stays done. */
	@Override public int required() { return 1; }

	@Override
	public class_2561 describe(int progress) {
		// Without a label, the first want names the task, and further wants add a count of the
		// rest; three wants show the first plus 2.
		class_2561 what = label.isEmpty()
				? class_2561.method_43469("task.svrquests.slot_item",
				slots.get(0).name(), Stations.name(screen))
				: Markup.parse(label);
		if (label.isEmpty() && slots.size() > 1) {
			what = class_2561.method_43469("task.svrquests.slot_item_more", what, slots.size() - 1);
		}
		return class_2561.method_43473().method_10852(what)
				.method_27693("  (" + Math.min(progress, 1) + "/1)");
	}

	@Override
	public int poll(class_3222 player, int stored) {
		// Only the open window is searched.
		if (stored >= 1 || !screen.equals(Stations.screen(player.field_7512))) return stored;
		var contents = Stations.contents(player.field_7512);
		// On a miss, the stored value is returned unchanged rather than reset.
		return slots.stream().allMatch(want -> want.in(contents, player.method_56673())) ? 1 : stored;
	}

	public static SlotItemTask parse(JsonObject json) {
		var slots = Stations.parseWants(json, "slots", "", true);
		return new SlotItemTask(Stations.parseScreen(json, "screen", true), slots,
				class_3518.method_15253(json, "label", ""));
	}
}
