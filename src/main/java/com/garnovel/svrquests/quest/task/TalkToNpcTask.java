/*
 * A one-shot objective met by talking to a given npc id, optionally only when a named entry is
 * reached. A caller applies satisfiedBy() with the npc spoken to and the entry reached.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.quest.Waypoint;
import com.garnovel.svrquests.text.Markup;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3518;

public record TalkToNpcTask(class_2960 npc, String entry, String label,
							Waypoint explicitWaypoint) implements QuestTask {

	@Override public String type() { return "svrquests:talk_to_npc"; }

	@Override public int required() { return 1; }

	@Override
	public class_2561 describe(int progress) {
		return class_2561.method_43469("task.svrquests.talk_to_npc",
				label.isEmpty()
						? class_2561.method_43470(npc.toString())
						: Markup.parse(label));
	}

	@Override
	public Waypoint waypoint() {
		// The default waypoint carries the npc id and no dimension or position.
		return explicitWaypoint != null ? explicitWaypoint
				: new Waypoint(label, null, null, npc, Waypoint.DEFAULT_COLOUR);
	}

	public boolean satisfiedBy(class_2960 who, String reached) {
		// An empty entry accepts any conversation with that npc. Otherwise the reached entry must
		// equal it exactly, and a null reached never matches.
		return npc.equals(who) && (entry.isEmpty() || entry.equals(reached));
	}

	public static TalkToNpcTask parse(JsonObject json) {
		// npc must be present; entry and label default to empty.
		class_2960 npc = class_2960.method_60654(class_3518.method_15265(json, "npc"));
		String entry = class_3518.method_15253(json, "entry", "");
		String label = class_3518.method_15253(json, "label", "");
		Waypoint waypoint = json.has("waypoint")
				? Waypoint.fromJson(class_3518.method_15296(json, "waypoint"))
				: null;

		return new TalkToNpcTask(npc, entry, label, waypoint);
	}
}
