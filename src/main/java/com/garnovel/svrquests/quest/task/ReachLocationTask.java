/*
 * Marks a player as having reached a point once they stand within a radius of it in the given
 * dimension. poll() reads completion from the player's present position rather than from an event,
 * and the result latches at 1. parse() reads the dimension, position triple, radius, label and
 * optional waypoint, and describe() shows the label or the rounded coordinates.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.quest.Waypoint;
import com.garnovel.svrquests.text.Markup;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;
import net.minecraft.class_5321;

public record ReachLocationTask(class_2960 dimension, class_243 pos, double radius,
		String label, Waypoint explicitWaypoint) implements QuestTask {

	@Override public String type() { return "svrquests:reach_location"; }

	@Override public int required() { return 1; }

	@Override
	public class_2561 describe(int progress) {
		// Without a label, coordinates are printed with no decimals, so 10.6, 64.0, -3.2 shows as
		// 11, 64, -3.
		return class_2561.method_43469("task.svrquests.reach_location",
				label.isEmpty()
						? class_2561.method_43470(String.format("%.0f, %.0f, %.0f", pos.field_1352, pos.field_1351, pos.field_1350))
						: Markup.parse(label));
	}

	@Override
	public Waypoint waypoint() {
		// When no waypoint was configured, one is built from the label, dimension and position.
		return explicitWaypoint != null ? explicitWaypoint
				: new Waypoint(label, dimension, pos, null, Waypoint.DEFAULT_COLOUR);
	}

	@Override
	public int poll(class_3222 player, int stored) {
		// Once reached, the tally stays, so leaving the area later does not undo the objective.
		if (stored > 0) return stored;

		class_5321<class_1937> here = player.method_37908().method_27983();

		// A dimension mismatch gives 0 before any distance test.
		if (!here.method_29177().equals(dimension)) return 0;

		return player.method_19538().method_24802(pos, radius) ? 1 : 0;
	}

	public static ReachLocationTask parse(JsonObject json) {
		class_2960 dimension = class_2960.method_60654(
				class_3518.method_15253(json, "dimension", "minecraft:overworld"));
		// pos must be an array of at least three numbers; only the first three are read.
		JsonArray arr = class_3518.method_15261(json, "pos");
		class_243 pos = new class_243(
				arr.get(0).getAsDouble(),
				arr.get(1).getAsDouble(),
				arr.get(2).getAsDouble()
		);

		// The radius defaults to 8 when the key is absent.
		double radius = Amounts.radius(json, "radius", 8.0);
		String label = class_3518.method_15253(json, "label", "");
		Waypoint waypoint = json.has("waypoint")
				? Waypoint.fromJson(class_3518.method_15296(json, "waypoint"))
				: null;

		return new ReachLocationTask(dimension, pos, radius, label, waypoint);
	}
}
