/*
 * Maps each task type id to the factory that parses it. The map is filled with the built-in types
 * when the class loads and can be extended through register(). parse() reads the type key, finds
 * its factory and wraps the parsed task.
 */
package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_3518;

/**
 * Registered task types, keyed by type id.
 */
public final class TaskTypes {

	/**
	 * LinkedHashMap keeps registration order, and all() preserves that order in its copy.
	 */
	private static final Map<String, QuestTask.Factory> FACTORIES = new LinkedHashMap<>();

	static {
		register("svrquests:collect_item", CollectItemTask::parse);
		register("svrquests:kill_entity", KillEntityTask::parse);
		register("svrquests:reach_location", ReachLocationTask::parse);
		register("svrquests:talk_to_npc", TalkToNpcTask::parse);
		register("svrquests:dialogue", DialogueTask::parse);
		register("svrquests:advancement", AdvancementTask::parse);
		register("svrquests:trigger", TriggerTask::parse);
		register("svrquests:use_item", UseItemTask::parse);
		register("svrquests:press_key", PressKeyTask::parse);
		// Both damage types share one parser; the flag is true for take_damage and false for
		// deal_damage.
		register("svrquests:deal_damage", json -> DamageTask.parse(json, false));
		register("svrquests:take_damage", json -> DamageTask.parse(json, true));
		register("svrquests:effect", EffectTask::parse);
		register("svrquests:statistic", StatisticTask::parse);
		register("svrquests:read", ReadTask::parse);
		register("svrquests:use_block", UseBlockTask::parse);
		register("svrquests:craft", CraftTask::parse);
		register("svrquests:slot_item", SlotItemTask::parse);
		register("svrquests:process", ProcessTask::parse);
	}

	private TaskTypes() { }

	public static void register(String type, QuestTask.Factory factory) {
		// Registering an existing id replaces its factory.
		FACTORIES.put(type, factory);
	}

	public static Map<String, QuestTask.Factory> all() {
		// This returns an unmodifiable snapshot, so registrations made later do not show in it.
		return Collections.unmodifiableMap(new LinkedHashMap<>(FACTORIES));
	}

	public static QuestTask parse(JsonObject json) {
		String type = class_3518.method_15265(json, "type");
		var factory = FACTORIES.get(type);

		// An unregistered type fails with the type named in the message.
		if (factory == null) throw new IllegalArgumentException("unknown task type '" + type + "'");

		// The wrappers apply innermost first: dimension restriction, then installments, then
		// description, each reading the same json.
		return DescribedTask.wrap(
				InstallmentTask.wrap(RestrictedTask.wrap(factory.parse(json), json), json), json);
	}
}
