/* Stand-in for Minecraft's Biome (net.minecraft.world.biome.Biome, run-time name class_1959): a singleton
 * per biome. The game keeps biomes in a per-server registry; the stand-in keeps one registry of a
 * short list of vanilla biomes with a few vanilla biome tags (REGISTRY, also reachable from every
 * class_5455 made by class_5455.builtin() under class_7924.field_41236). */
package net.minecraft;

public class class_1959 {

	/** The biome registry (readable name). */
	public static final class_2378<class_1959> REGISTRY = new class_2378<>(class_7924.field_41236);

	private static final String[] OVERWORLD = { "plains", "sunflower_plains", "meadow", "forest", "flower_forest",
			"birch_forest", "dark_forest", "taiga", "snowy_taiga", "snowy_plains", "desert", "savanna",
			"savanna_plateau", "swamp", "jungle", "sparse_jungle", "badlands", "river", "frozen_river", "beach",
			"snowy_beach", "ocean", "deep_ocean", "warm_ocean", "cold_ocean", "mushroom_fields", "windswept_hills",
			"stony_peaks", "cherry_grove", "dripstone_caves", "lush_caves" };
	private static final String[] NETHER = { "nether_wastes", "crimson_forest", "warped_forest", "soul_sand_valley",
			"basalt_deltas" };
	private static final String[] END = { "the_end", "end_highlands", "small_end_islands" };

	public static final class_1959 PLAINS;

	static {
		for (String[] group : new String[][] { OVERWORLD, NETHER, END }) {
			for (String path : group) {
				class_2378.method_10230(REGISTRY, class_2960.method_60655("minecraft", path), new class_1959());
			}
		}
		PLAINS = REGISTRY.method_10223(class_2960.method_60655("minecraft", "plains"));
		REGISTRY.builtinTag("minecraft:is_overworld", prefixed(OVERWORLD));
		REGISTRY.builtinTag("minecraft:is_nether", prefixed(NETHER));
		REGISTRY.builtinTag("minecraft:is_end", prefixed(END));
		// Vanilla's tags of these names hold more biomes, some of them not registered here, such
		// as old_growth_spruce_taiga in is_taiga, lukewarm_ocean in is_ocean and jagged_peaks in
		// is_mountain; in this stub each tag holds only the ids listed.
		REGISTRY.builtinTag("minecraft:is_forest", "minecraft:forest", "minecraft:flower_forest",
				"minecraft:birch_forest", "minecraft:dark_forest");
		REGISTRY.builtinTag("minecraft:is_taiga", "minecraft:taiga", "minecraft:snowy_taiga");
		REGISTRY.builtinTag("minecraft:is_jungle", "minecraft:jungle", "minecraft:sparse_jungle");
		REGISTRY.builtinTag("minecraft:is_savanna", "minecraft:savanna", "minecraft:savanna_plateau");
		REGISTRY.builtinTag("minecraft:is_badlands", "minecraft:badlands");
		REGISTRY.builtinTag("minecraft:is_river", "minecraft:river", "minecraft:frozen_river");
		REGISTRY.builtinTag("minecraft:is_beach", "minecraft:beach", "minecraft:snowy_beach");
		REGISTRY.builtinTag("minecraft:is_ocean", "minecraft:ocean", "minecraft:deep_ocean", "minecraft:warm_ocean",
				"minecraft:cold_ocean");
		REGISTRY.builtinTag("minecraft:is_mountain", "minecraft:meadow", "minecraft:stony_peaks",
				"minecraft:cherry_grove");
		REGISTRY.builtinTag("minecraft:is_hill", "minecraft:windswept_hills");
		REGISTRY.builtinTag("minecraft:has_structure/village_plains", "minecraft:plains", "minecraft:meadow");
		REGISTRY.builtinTag("minecraft:has_structure/village_desert", "minecraft:desert");
		REGISTRY.builtinTag("minecraft:has_structure/village_savanna", "minecraft:savanna");
		REGISTRY.builtinTag("minecraft:has_structure/village_snowy", "minecraft:snowy_plains");
		REGISTRY.builtinTag("minecraft:has_structure/village_taiga", "minecraft:taiga");
	}

	private static String[] prefixed(String[] paths) {
		String[] out = new String[paths.length];
		for (int i = 0; i < paths.length; i++) out[i] = "minecraft:" + paths[i];
		return out;
	}

	@Override
	public String toString() {
		return "Biome{" + REGISTRY.method_10221(this) + "}";
	}
}
