/* Stand-in for Minecraft's Items (net.minecraft.item.Items, run-time name class_1802): declares a short
 * list of vanilla items and registers them in class_7923.field_41178. Only the constants the mod
 * names are fields (plus AIR); every other item is reached through the registry by id. */
package net.minecraft;

public final class class_1802 {

	private class_1802() {}

	/** AIR: the item of an empty stack, and the registry's default. */
	public static final class_1792 field_8162 = register("air", new class_1792(64));
	/** PAPER. */
	public static final class_1792 field_8407 = register("paper", new class_1792(64));
	/** WRITTEN_BOOK. */
	public static final class_1792 field_8360 = register("written_book", new class_1792(16));

	static {
		blocks("stone", "cobblestone", "dirt", "grass_block", "oak_log", "birch_log", "spruce_log", "oak_planks",
				"sand", "gravel", "glass", "torch", "crafting_table", "furnace", "smoker", "blast_furnace", "chest",
				"barrel", "anvil", "smithing_table", "stonecutter", "loom", "grindstone", "cartography_table",
				"brewing_stand", "enchanting_table", "bookshelf", "lectern", "composter", "coal_ore", "iron_ore",
				"diamond_ore", "oak_leaves", "dandelion", "poppy", "obsidian", "netherrack", "snow_block");
		// Unlike the game, where emerald_block is a block item like those in the list above, this
		// stub registers it as a plain item, without the second true argument that the block list
		// passes.
		items(64, "diamond", "emerald", "iron_ingot", "gold_ingot", "copper_ingot", "raw_iron", "coal", "redstone",
				"lapis_lazuli", "stick", "flint", "bread", "wheat", "wheat_seeds", "apple", "golden_apple", "carrot",
				"potato", "baked_potato", "beef", "cooked_beef", "porkchop", "cooked_porkchop", "cod", "salmon",
				"leather", "string", "bone", "rotten_flesh", "gunpowder", "feather", "arrow", "book", "experience_bottle",
				"emerald_block", "glass_bottle", "sugar", "slime_ball");
		items(16, "ender_pearl", "egg", "snowball", "bucket");
		items(1, "wooden_sword", "stone_sword", "iron_sword", "diamond_sword", "bow", "crossbow", "shield",
				"fishing_rod", "wooden_pickaxe", "stone_pickaxe", "iron_pickaxe", "diamond_pickaxe", "iron_axe",
				"iron_shovel", "iron_hoe", "leather_helmet", "leather_chestplate", "leather_leggings", "leather_boots",
				"iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots", "diamond_helmet", "diamond_chestplate",
				"diamond_leggings", "diamond_boots", "water_bucket", "milk_bucket", "writable_book", "enchanted_book",
				"potion");
		register("name_tag", new class_1807());
		register("lead", new class_1804());
		for (String mob : new String[] { "villager", "zombie", "skeleton", "spider", "creeper", "cow", "pig", "sheep",
				"chicken", "wolf" }) {
			register(mob + "_spawn_egg", new class_1826(class_2960.method_60655("minecraft", mob)));
		}
	}

	private static class_1792 register(String path, class_1792 item) {
		return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", path), item);
	}

	private static void items(int maxCount, String... paths) {
		for (String path : paths) register(path, new class_1792(maxCount));
	}

	private static void blocks(String... paths) {
		for (String path : paths) register(path, new class_1792(64, true));
	}
}
