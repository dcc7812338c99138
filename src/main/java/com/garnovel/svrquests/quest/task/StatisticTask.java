/*
 * Tracks one player statistic, picked by a statistic table id and an entry id, toward a target
 * count. parse() checks at load time that both the table and the entry exist, and builds the
 * display name once. poll() reads the current value on each call and passes it, with the stored
 * tally, the marks, the count and the lifetime flag, to CountedSince.poll, which decides the
 * progress returned.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.text.Markup;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3448;
import net.minecraft.class_3518;
import net.minecraft.class_7923;

public record StatisticTask(class_2960 statType, class_2960 stat, int count,
							boolean lifetime, String label,
							class_2561 name) implements QuestTask {

	@Override public String type() { return "svrquests:statistic"; }

	@Override public int required() { return count; }

	@Override
	public class_2561 describe(int progress) {
		return label.isEmpty()
				? class_2561.method_43469("task.svrquests.statistic",
						name, Math.min(progress, count), count)
				: class_2561.method_43473().method_10852(Markup.parse(label))
						.method_27693("  (" + Math.min(progress, count) + "/" + count + ")");
	}

	@Override
	public int poll(class_3222 player, int stored, Marks marks) {
		// The three-argument poll is overridden because the marks scratchpad must reach
		// CountedSince.
		return CountedSince.poll(read(player, class_7923.field_41193.method_10223(statType), stat),
				stored, marks, count, lifetime);
	}

	private static <T> int read(class_3222 player, class_3448<T> type, class_2960 id) {
		// A missing table or entry reads as 0 instead of throwing, so such a statistic adds no
		// progress at poll time.
		if (type == null || !type.method_14959().method_10250(id)) return 0;
		return player.method_14248().method_15024(type, type.method_14959().method_10223(id));
	}

	/**
	 * Every statistic table keys entries by a plain id, but the thing an id
	 * names is not always an item - blocks and entity types have their own
	 * names.
	 */
	private static class_2561 nameOf(class_2960 type, class_2960 stat) {
		// The custom table is named by a stat.<namespace>.<path> key, so minecraft:jump gives
		// stat.minecraft.jump.
		if (type.equals(class_2960.method_60655("minecraft", "custom"))) {
			return class_2561.method_43471("stat." + stat.method_12836() + "." + stat.method_12832());
		}

		var registry = class_7923.field_41193.method_10223(type).method_14959();
		Object value = registry.method_10223(stat);
		// The looked-up entry is named by its kind (block, item or entity type), and anything else
		// falls back to the raw id text.
		class_2561 targetName = value instanceof class_2248 block ? block.method_9518()
				: value instanceof class_1792 item ? item.method_7848()
				: value instanceof class_1299<?> entity ? entity.method_5897()
				: class_2561.method_43470(stat.toString());

		// The fallback text shows the table path followed by the target's name.
		return class_2561.method_48322("task.svrquests.stat." + type.method_12832(),
				type.method_12832() + ": %s", targetName);
	}

	public static StatisticTask parse(JsonObject json) {
		// stat_type defaults to minecraft:custom, while stat has no default and must be present.
		var type = class_2960.method_60654(class_3518.method_15253(json, "stat_type", "minecraft:custom"));
		var stat = class_2960.method_60654(class_3518.method_15265(json, "stat"));

		if (!class_7923.field_41193.method_10250(type)) {
			throw new IllegalArgumentException("no statistic table called " + type);
		}

		var statType = class_7923.field_41193.method_10223(type);

		if (!statType.method_14959().method_10250(stat)) {
			throw new IllegalArgumentException("the " + type + " statistics have no " + stat);
		}

		// count defaults to 1 and lifetime to false, and the name is built here so describe()
		// never queries the registries.
		return new StatisticTask(type, stat, Amounts.count(json, "count", 1),
				class_3518.method_15258(json, "lifetime", false),
				class_3518.method_15253(json, "label", ""),
				nameOf(type, stat));
	}
}
