/*
 * A one-shot read objective that only supplies its display line: the label as markup, or a default
 * translated line when the label is empty.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.text.Markup;

import net.minecraft.class_2561;
import net.minecraft.class_3518;

public record ReadTask(String label) implements QuestTask {

	@Override public String type() { return "svrquests:read"; }

	@Override public int required() { return 1; }

	@Override
	public class_2561 describe(int progress) {
		return label.isEmpty()
				? class_2561.method_43471("task.svrquests.read")
				: Markup.parse(label);
	}

	public static ReadTask parse(JsonObject json) {
		return new ReadTask(class_3518.method_15253(json, "label", ""));
	}
}
