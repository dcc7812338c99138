/* Stand-in for Minecraft's Blocks (net.minecraft.block.Blocks, run-time name class_2246): declares a short
 * list of vanilla blocks and registers them in class_7923.field_41175. Constants carry readable
 * names (the mod names none); every block is reachable through the registry by id. */
package net.minecraft;

public final class class_2246 {

	private class_2246() {}

	public static final class_2248 AIR = register("air", false);
	public static final class_2248 STONE = register("stone", true);
	public static final class_2248 GRASS_BLOCK = register("grass_block", true);
	public static final class_2248 DIRT = register("dirt", true);
	public static final class_2248 WATER = register("water", false);

	static {
		// Only these are registered; real Blocks holds every vanilla block, so other ids are
		// absent.
		full("cobblestone", "oak_log", "birch_log", "spruce_log", "oak_planks", "sand", "gravel", "glass", "bedrock",
				"crafting_table", "furnace", "smoker", "blast_furnace", "barrel", "smithing_table", "loom",
				"cartography_table", "bookshelf", "coal_ore", "iron_ore", "diamond_ore", "oak_leaves", "obsidian",
				"netherrack", "end_stone", "snow_block", "ice", "emerald_block");
		partial("lava", "torch", "chest", "anvil", "stonecutter", "grindstone", "brewing_stand", "enchanting_table",
				"lectern", "composter", "farmland", "wheat", "short_grass", "dandelion", "poppy", "bell");
	}

	private static class_2248 register(String path, boolean fullSquare) {
		return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path),
				new class_2248(fullSquare));
	}

	private static void full(String... paths) {
		for (String path : paths) register(path, true);
	}

	private static void partial(String... paths) {
		for (String path : paths) register(path, false);
	}
}
