/* Stand-in for Minecraft's Registries (net.minecraft.registry.Registries, run-time name class_7923): one
 * registry per kind. The registries are created first; then the classes that declare the vanilla
 * entries (Blocks, Items, StatusEffects, SoundEvents, Stats, ScreenHandlerType, EntityType,
 * VillagerProfession) are loaded so that lookups by id work whichever class is touched first. */
package net.minecraft;

public final class class_7923 {

	private class_7923() {}

	/** SOUND_EVENT. */
	public static final class_2378<class_3414> field_41172 = new class_2378<>(class_7924.SOUND_EVENT);
	/** STATUS_EFFECT. */
	public static final class_2378<class_1291> field_41174 = new class_2378<>(class_7924.STATUS_EFFECT);
	/** BLOCK (defaulted to minecraft:air). */
	public static final class_2378<class_2248> field_41175 = new class_2378<>(class_7924.BLOCK, vanilla("air"));
	/** ENTITY_TYPE (defaulted to minecraft:pig); entries declared by class_1299. */
	public static final class_2378<class_1299<?>> field_41177 = new class_2378<>(class_7924.field_41266, vanilla("pig"));
	/** ITEM (defaulted to minecraft:air). */
	public static final class_2378<class_1792> field_41178 = new class_2378<>(class_7924.field_41197, vanilla("air"));
	/** CUSTOM_STAT: the ids of the custom statistics, each registered as itself. */
	public static final class_2378<class_2960> field_41183 = new class_2378<>(class_7924.CUSTOM_STAT);
	/** SCREEN_HANDLER. */
	public static final class_2378<class_3917<?>> field_41187 = new class_2378<>(class_7924.SCREEN_HANDLER);
	/** STAT_TYPE. */
	public static final class_2378<class_3448<?>> field_41193 = new class_2378<>(class_7924.STAT_TYPE);
	/** VILLAGER_PROFESSION (defaulted to minecraft:none); entries declared by class_3852. */
	public static final class_2378<class_3852> field_41195 = new class_2378<>(class_7924.VILLAGER_PROFESSION, vanilla("none"));

	static {
		// The declaring classes register their entries from their static initialisers.
		for (String owner : new String[] { "class_2246", "class_1802", "class_1294", "class_3417", "class_3468",
				"class_3917", "class_1299", "class_3852", "class_1959" }) {
			try {
				Class.forName("net.minecraft." + owner, true, class_7923.class.getClassLoader());
			} catch (ClassNotFoundException absent) {
				// A declaring class not written (yet) just leaves its registry empty.
			}
		}
		builtinTags();
	}

	private static class_2960 vanilla(String path) {
		return class_2960.method_60655("minecraft", path);
	}

	/** A few vanilla tags, so "#minecraft:..." matchers have something to match without a data pack. */
	private static void builtinTags() {
		// Each tag lists only a few of its vanilla members; in the game the vanilla data pack
		// supplies them in full, so minecraft:swords there also holds golden and netherite swords.
		field_41178.builtinTag("minecraft:logs", "minecraft:oak_log", "minecraft:birch_log", "minecraft:spruce_log");
		field_41178.builtinTag("minecraft:planks", "minecraft:oak_planks");
		field_41178.builtinTag("minecraft:swords", "minecraft:wooden_sword", "minecraft:stone_sword",
				"minecraft:iron_sword", "minecraft:diamond_sword");
		field_41178.builtinTag("minecraft:pickaxes", "minecraft:wooden_pickaxe", "minecraft:stone_pickaxe",
				"minecraft:iron_pickaxe", "minecraft:diamond_pickaxe");
		field_41178.builtinTag("minecraft:fishes", "minecraft:cod", "minecraft:salmon");
		field_41178.builtinTag("minecraft:coals", "minecraft:coal");
		field_41178.builtinTag("minecraft:arrows", "minecraft:arrow");
		field_41178.builtinTag("minecraft:head_armor", "minecraft:leather_helmet", "minecraft:iron_helmet",
				"minecraft:diamond_helmet");
		field_41178.builtinTag("minecraft:chest_armor", "minecraft:leather_chestplate", "minecraft:iron_chestplate",
				"minecraft:diamond_chestplate");
		field_41178.builtinTag("minecraft:leg_armor", "minecraft:leather_leggings", "minecraft:iron_leggings",
				"minecraft:diamond_leggings");
		field_41178.builtinTag("minecraft:foot_armor", "minecraft:leather_boots", "minecraft:iron_boots",
				"minecraft:diamond_boots");
		field_41178.builtinTag("minecraft:villager_plantable_seeds", "minecraft:wheat_seeds", "minecraft:carrot",
				"minecraft:potato");
		field_41175.builtinTag("minecraft:logs", "minecraft:oak_log", "minecraft:birch_log", "minecraft:spruce_log");
		field_41175.builtinTag("minecraft:planks", "minecraft:oak_planks");
		field_41175.builtinTag("minecraft:base_stone_overworld", "minecraft:stone");
		field_41177.builtinTag("minecraft:skeletons", "minecraft:skeleton", "minecraft:stray?", "minecraft:wither_skeleton?");
		field_41177.builtinTag("minecraft:zombies", "minecraft:zombie", "minecraft:husk?", "minecraft:drowned?",
				"minecraft:zombie_villager?");
		field_41177.builtinTag("minecraft:undead", "#minecraft:skeletons", "#minecraft:zombies");
		field_41177.builtinTag("minecraft:arthropod", "minecraft:spider", "minecraft:cave_spider?", "minecraft:bee?");
		field_41177.builtinTag("minecraft:raiders", "minecraft:pillager?", "minecraft:vindicator?", "minecraft:witch?");
	}

	/**
	 * Reloads every registry's tags from data packs ({@code tags/item}, {@code tags/block},
	 * {@code tags/entity_type}, {@code tags/worldgen/biome}); the launcher calls it with the
	 * server's resource manager (readable helper).
	 */
	public static void reloadTags(class_3300 manager) {
		field_41178.loadTags(manager);
		field_41175.loadTags(manager);
		field_41177.loadTags(manager);
		field_41174.loadTags(manager);
		field_41195.loadTags(manager);
		class_1959.REGISTRY.loadTags(manager);
	}
}
