/* Stand-in for Minecraft's RegistryKeys (net.minecraft.registry.RegistryKeys, run-time name class_7924):
 * the keys of the registries. Fields the mod does not name carry readable names. */
package net.minecraft;

/**
 * Only these registry keys exist in this stub, where Minecraft's RegistryKeys declares many more,
 * so code naming any other key finds nothing here.
 */
public final class class_7924 {

	private class_7924() {}

	/** ITEM. */
	public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(id("item"));
	/** BIOME. */
	public static final class_5321<class_2378<class_1959>> field_41236 = class_5321.method_29180(id("worldgen/biome"));
	/** ENTITY_TYPE. */
	public static final class_5321<class_2378<class_1299<?>>> field_41266 = class_5321.method_29180(id("entity_type"));
	/** LOOT_TABLE. */
	public static final class_5321<class_2378<class_52>> field_50079 = class_5321.method_29180(id("loot_table"));

	public static final class_5321<class_2378<class_2248>> BLOCK = class_5321.method_29180(id("block"));
	public static final class_5321<class_2378<class_1291>> STATUS_EFFECT = class_5321.method_29180(id("mob_effect"));
	public static final class_5321<class_2378<class_3414>> SOUND_EVENT = class_5321.method_29180(id("sound_event"));
	public static final class_5321<class_2378<class_2960>> CUSTOM_STAT = class_5321.method_29180(id("custom_stat"));
	public static final class_5321<class_2378<class_3917<?>>> SCREEN_HANDLER = class_5321.method_29180(id("menu"));
	public static final class_5321<class_2378<class_3448<?>>> STAT_TYPE = class_5321.method_29180(id("stat_type"));
	public static final class_5321<class_2378<class_3852>> VILLAGER_PROFESSION = class_5321.method_29180(id("villager_profession"));
	public static final class_5321<class_2378<class_1937>> WORLD = class_5321.method_29180(id("dimension"));

	private static class_2960 id(String path) {
		return class_2960.method_60655("minecraft", path);
	}
}
