/* Stand-in for Minecraft's ReloadableRegistries (net.minecraft.registry.ReloadableRegistries; the mod
 * only reaches its Lookup, through MinecraftServer.getReloadableRegistries()). Readable class name:
 * the run-time name is not certain. The Lookup holds the loot tables: a few small vanilla ones built
 * in, plus every data pack's data/<ns>/loot_table/**.json once reload(...) has run. */
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ReloadableRegistries {

	private ReloadableRegistries() {}

	/** Small vanilla tables, so a reward naming one gives real items without a data pack. */
	private static final Map<String, String> BUILT_IN = Map.of(
			"chests/simple_dungeon", """
					{"pools":[{"rolls":{"min":1,"max":3},"entries":[
					 {"type":"minecraft:item","name":"minecraft:bread","weight":20},
					 {"type":"minecraft:item","name":"minecraft:wheat","weight":20,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":4}}]},
					 {"type":"minecraft:item","name":"minecraft:iron_ingot","weight":10,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":4}}]},
					 {"type":"minecraft:item","name":"minecraft:golden_apple","weight":15},
					 {"type":"minecraft:item","name":"minecraft:bone","weight":10,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":8}}]},
					 {"type":"minecraft:item","name":"minecraft:rotten_flesh","weight":10,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":8}}]}]}]}""",
			"chests/village/village_weaponsmith", """
					{"pools":[{"rolls":{"min":3,"max":8},"entries":[
					 {"type":"minecraft:item","name":"minecraft:diamond","weight":3,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":3}}]},
					 {"type":"minecraft:item","name":"minecraft:iron_ingot","weight":10,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":5}}]},
					 {"type":"minecraft:item","name":"minecraft:bread","weight":15,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":3}}]},
					 {"type":"minecraft:item","name":"minecraft:apple","weight":15,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":3}}]},
					 {"type":"minecraft:item","name":"minecraft:iron_sword","weight":5},
					 {"type":"minecraft:item","name":"minecraft:iron_helmet","weight":5}]}]}""",
			"chests/spawn_bonus_chest", """
					{"pools":[
					 {"rolls":1,"entries":[{"type":"minecraft:item","name":"minecraft:stone_pickaxe"},{"type":"minecraft:item","name":"minecraft:wooden_pickaxe","weight":3}]},
					 {"rolls":3,"entries":[{"type":"minecraft:item","name":"minecraft:apple","weight":5,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":2}}]},
					  {"type":"minecraft:item","name":"minecraft:bread","weight":3,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":2}}]}]},
					 {"rolls":4,"entries":[{"type":"minecraft:item","name":"minecraft:stick","weight":10,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":12}}]},
					  {"type":"minecraft:item","name":"minecraft:oak_planks","weight":10,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":12}}]},
					  {"type":"minecraft:item","name":"minecraft:oak_log","weight":3,"functions":[{"function":"minecraft:set_count","count":{"min":1,"max":3}}]}]}]}""",
			"entities/zombie", """
					{"pools":[{"rolls":1,"entries":[{"type":"minecraft:item","name":"minecraft:rotten_flesh","functions":[{"function":"minecraft:set_count","count":{"min":0,"max":2}}]}]},
					 {"rolls":1,"conditions":[{"condition":"minecraft:random_chance","chance":0.025}],"entries":[
					  {"type":"minecraft:item","name":"minecraft:iron_ingot"},{"type":"minecraft:item","name":"minecraft:carrot"},{"type":"minecraft:item","name":"minecraft:potato"}]}]}""",
			"gameplay/fishing/fish", """
					{"pools":[{"rolls":1,"entries":[{"type":"minecraft:item","name":"minecraft:cod","weight":60},{"type":"minecraft:item","name":"minecraft:salmon","weight":25}]}]}""");

	/** Stand-in for ReloadableRegistries.Lookup: the reloadable registries of a running server. */
	public static final class Lookup {

		private class_2378<class_52> lootTables;

		/** Holds the built-in tables until {@link #reload} reads the data packs. */
		public Lookup() {
			// Until reload runs, only the few BUILT_IN tables exist. In the game, the vanilla
			// tables come from the vanilla data pack and are loaded together with every other
			// pack.
			lootTables = load(null);
		}

		/** getRegistryManager: a manager holding the loot table registry (class_7924.field_50079). */
		public class_5455.class_6890 method_58289() {
			// The manager holds only the loot table registry, while the game's reloadable
			// registries also hold predicates and item modifiers.
			return class_5455.of(lootTables);
		}

		/** getLootTable: the table with that key, or class_52.EMPTY. */
		public class_52 method_58295(class_5321<class_52> key) {
			class_52 table = lootTables.method_10223(key.method_29177());
			return table == null ? class_52.EMPTY : table;
		}

		/** Re-reads the loot tables: built-in ones, then the data packs' (readable helper, for the launcher). */
		public void reload(class_3300 manager) {
			lootTables = load(manager);
		}

		private static class_2378<class_52> load(class_3300 manager) {
			class_2378<class_52> registry = new class_2378<>(class_7924.field_50079);
			Map<class_2960, JsonObject> files = new LinkedHashMap<>();
			BUILT_IN.forEach((path, json) -> files.put(class_2960.method_60655("minecraft", path),
					JsonParser.parseString(json).getAsJsonObject()));
			if (manager != null) {
				String dir = "loot_table";
				manager.method_14488(dir, id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
					String path = file.method_12832();
					class_2960 id = class_2960.method_60655(file.method_12836(),
							path.substring(dir.length() + 1, path.length() - ".json".length()));
					try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
						files.put(id, JsonParser.parseReader(reader).getAsJsonObject());
					} catch (Exception e) {
						// A file that cannot be read is reported on standard error and left out,
						// so one bad file does not stop the rest of the reload.
						System.err.println("[stand-in] Couldn't read loot table " + id + ": " + e);
					}
				});
			}
			files.forEach((id, json) -> {
				try {
					class_2378.method_10230(registry, id, class_52.fromJson(id, json, registry::method_10223));
				} catch (RuntimeException e) {
					System.err.println("[stand-in] Couldn't parse loot table " + id + ": " + e.getMessage());
				}
			});
			return registry;
		}
	}
}
