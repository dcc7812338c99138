/* Stand-in for Minecraft's LootTable (net.minecraft.loot.LootTable, run-time name class_52): pools of
 * weighted entries read from loot table JSON, generating real stacks. Understood: pools with "rolls"
 * (a number, {"min","max"} / uniform, constant or binomial), entries of type minecraft:item (with
 * "weight" and the functions minecraft:set_count and minecraft:set_custom_data), minecraft:empty and
 * minecraft:loot_table, and minecraft:random_chance conditions on pools and entries. */
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Function;

/**
 * Reads loot table JSON into pools of weighted entries and rolls them into item stacks; unlike the
 * game, this stub ignores bonus_rolls, treats conditions other than random_chance as always met,
 * and skips functions other than set_count and set_custom_data, where the game would apply them.
 */
public class class_52 {

	/** EMPTY: generates nothing. */
	public static final class_52 EMPTY = new class_52(null, List.of(), id -> null);

	private final class_2960 id;
	private final List<Pool> pools;
	private final Function<class_2960, class_52> tables;
	private final Random random;

	private class_52(class_2960 id, List<Pool> pools, Function<class_2960, class_52> tables) {
		this.id = id;
		this.pools = pools;
		this.tables = tables;
		// Seeded from the id's hash, so a table instance gives the same sequence of results each
		// run, unlike the game, which draws from the random of the loot context.
		this.random = new Random(id == null ? 0L : id.hashCode());
	}

	/**
	 * Reads a loot table file. {@code tables} resolves the ids of minecraft:loot_table entries (null
	 * when unknown). Throws IllegalArgumentException on a malformed file (readable helper).
	 */
	public static class_52 fromJson(class_2960 id, JsonObject json, Function<class_2960, class_52> tables) {
		List<Pool> pools = new ArrayList<>();
		if (json.has("pools")) {
			for (JsonElement el : json.getAsJsonArray("pools")) pools.add(Pool.parse(el.getAsJsonObject()));
		}
		return new class_52(id, pools, tables);
	}

	/** generateLoot: the stacks this table gives, split into stacks of at most their max count. */
	public ObjectArrayList<class_1799> method_51878(class_8567 parameters) {
		// The parameters are ignored here, while the game builds its loot context from them, so
		// nothing in the results depends on the world, luck or killer.
		ObjectArrayList<class_1799> out = new ObjectArrayList<>();
		generate(out, 0);
		ObjectArrayList<class_1799> split = new ObjectArrayList<>();
		for (class_1799 stack : out) {
			while (!stack.method_7960()) {
				int size = Math.min(stack.method_7947(), stack.method_7914());
				class_1799 part = stack.method_7972();
				part.method_7939(size);
				split.add(part);
				stack.method_7934(size);
			}
		}
		return split;
	}

	private void generate(List<class_1799> out, int depth) {
		if (depth > 16) return;
		for (Pool pool : pools) pool.roll(this, out, depth);
	}

	@Override
	public String toString() {
		return "LootTable{" + id + "}";
	}

	/** A number provider: min..max inclusive (uniform), or binomial. */
	private record Amount(float min, float max, int n, float p) {
		static Amount parse(JsonElement el) {
			if (el == null) return new Amount(1, 1, -1, 0);
			if (el.isJsonPrimitive()) {
				float v = el.getAsFloat();
				return new Amount(v, v, -1, 0);
			}
			JsonObject o = el.getAsJsonObject();
			String type = o.has("type") ? o.get("type").getAsString() : "";
			if (type.endsWith("binomial")) return new Amount(0, 0, o.get("n").getAsInt(), o.get("p").getAsFloat());
			if (type.endsWith("constant")) {
				float v = o.get("value").getAsFloat();
				return new Amount(v, v, -1, 0);
			}
			if (!o.has("min") || !o.has("max")) throw new IllegalArgumentException("number needs min and max: " + o);
			return new Amount(o.get("min").getAsFloat(), o.get("max").getAsFloat(), -1, 0);
		}

		int next(Random random) {
			if (n >= 0) {
				int hits = 0;
				for (int i = 0; i < n; i++) if (random.nextFloat() < p) hits++;
				return hits;
			}
			int lo = Math.round(min), hi = Math.round(max);
			return hi <= lo ? lo : lo + random.nextInt(hi - lo + 1);
		}
	}

	private static float chanceOf(JsonObject o) {
		float chance = 1f;
		if (o.has("conditions")) {
			for (JsonElement c : o.getAsJsonArray("conditions")) {
				JsonObject cond = c.getAsJsonObject();
				if (cond.has("condition") && cond.get("condition").getAsString().endsWith("random_chance")) {
					JsonElement value = cond.get("chance");
					chance *= value.isJsonPrimitive() ? value.getAsFloat() : Amount.parse(value).min();
				}
			}
		}
		return chance;
	}

	private record Pool(Amount rolls, float chance, List<Entry> entries) {
		static Pool parse(JsonObject o) {
			List<Entry> entries = new ArrayList<>();
			JsonArray array = o.has("entries") ? o.getAsJsonArray("entries") : new JsonArray();
			for (JsonElement el : array) entries.add(Entry.parse(el.getAsJsonObject()));
			return new Pool(Amount.parse(o.get("rolls")), chanceOf(o), entries);
		}

		void roll(class_52 table, List<class_1799> out, int depth) {
			if (table.random.nextFloat() >= chance) return;
			int times = rolls.next(table.random);
			for (int i = 0; i < times; i++) {
				List<Entry> open = new ArrayList<>();
				int total = 0;
				for (Entry entry : entries) {
					if (table.random.nextFloat() < entry.chance()) {
						open.add(entry);
						total += entry.weight();
					}
				}
				if (total <= 0) continue;
				int pick = table.random.nextInt(total);
				for (Entry entry : open) {
					pick -= entry.weight();
					if (pick < 0) {
						entry.generate(table, out, depth);
						break;
					}
				}
			}
		}
	}

	private record Entry(String type, class_2960 name, int weight, float chance, Amount count, boolean addCount,
			class_2487 customData) {
		static Entry parse(JsonObject o) {
			String type = o.has("type") ? o.get("type").getAsString() : "minecraft:item";
			if (!type.contains(":")) type = "minecraft:" + type;
			class_2960 name = null;
			if (type.equals("minecraft:item") || type.equals("minecraft:loot_table")) {
				JsonElement value = o.has("name") ? o.get("name") : o.get("value");
				if (value == null || !value.isJsonPrimitive()) throw new IllegalArgumentException("entry needs a name: " + o);
				name = class_2960.method_12829(value.getAsString());
				if (name == null) throw new IllegalArgumentException("bad id in entry: " + o);
				if (type.equals("minecraft:item") && !class_7923.field_41178.method_10250(name)) {
					throw new IllegalArgumentException("unknown item " + name);
				}
			} else if (!type.equals("minecraft:empty")) {
				throw new IllegalArgumentException("unsupported loot entry type " + type);
			}
			Amount count = null;
			boolean add = false;
			class_2487 customData = null;
			if (o.has("functions")) {
				for (JsonElement f : o.getAsJsonArray("functions")) {
					JsonObject fn = f.getAsJsonObject();
					String function = fn.has("function") ? fn.get("function").getAsString() : "";
					if (function.endsWith("set_count")) {
						count = Amount.parse(fn.get("count"));
						add = fn.has("add") && fn.get("add").getAsBoolean();
					} else if (function.endsWith("set_custom_data")) {
						try {
							customData = class_2522.method_10718(fn.get("tag").getAsString());
						} catch (Exception e) {
							throw new IllegalArgumentException("bad tag in set_custom_data: " + e.getMessage());
						}
					}
				}
			}
			int weight = o.has("weight") ? o.get("weight").getAsInt() : 1;
			return new Entry(type, name, weight, chanceOf(o), count, add, customData);
		}

		void generate(class_52 table, List<class_1799> out, int depth) {
			switch (type) {
				case "minecraft:item" -> {
					class_1799 stack = new class_1799(class_7923.field_41178.method_10223(name), 1);
					if (count != null) {
						int n = count.next(table.random);
						stack.method_7939(addCount ? 1 + n : n);
					}
					if (customData != null) stack.components().method_10566("minecraft:custom_data", customData.method_10553());
					if (!stack.method_7960()) out.add(stack);
				}
				case "minecraft:loot_table" -> {
					class_52 nested = table.tables.apply(name);
					if (nested != null) nested.generate(out, depth + 1);
				}
				default -> {
				}
			}
		}
	}
}
