/* Stand-in for Minecraft's Stats (net.minecraft.stat.Stats, run-time name class_3468): registers the
 * statistic tables (class_7923.field_41193) and a list of vanilla custom statistics
 * (class_7923.field_41183). Constants carry readable names (the mod names none). */
package net.minecraft;

/**
 * Only thirty custom statistics are registered here, a part of the game's list, so other vanilla
 * custom statistic ids have no entry in that registry.
 */
public final class class_3468 {

	private class_3468() {}

	public static final class_3448<class_2248> MINED = type("mined", class_7923.field_41175);
	public static final class_3448<class_1792> CRAFTED = type("crafted", class_7923.field_41178);
	public static final class_3448<class_1792> USED = type("used", class_7923.field_41178);
	public static final class_3448<class_1792> BROKEN = type("broken", class_7923.field_41178);
	public static final class_3448<class_1792> PICKED_UP = type("picked_up", class_7923.field_41178);
	public static final class_3448<class_1792> DROPPED = type("dropped", class_7923.field_41178);
	public static final class_3448<class_1299<?>> KILLED = type("killed", class_7923.field_41177);
	public static final class_3448<class_1299<?>> KILLED_BY = type("killed_by", class_7923.field_41177);
	public static final class_3448<class_2960> CUSTOM = type("custom", class_7923.field_41183);

	public static final class_2960 LEAVE_GAME = custom("leave_game");
	public static final class_2960 PLAY_TIME = custom("play_time");
	public static final class_2960 TOTAL_WORLD_TIME = custom("total_world_time");
	public static final class_2960 TIME_SINCE_DEATH = custom("time_since_death");
	public static final class_2960 TIME_SINCE_REST = custom("time_since_rest");
	public static final class_2960 SNEAK_TIME = custom("sneak_time");
	public static final class_2960 WALK_ONE_CM = custom("walk_one_cm");
	public static final class_2960 SPRINT_ONE_CM = custom("sprint_one_cm");
	public static final class_2960 SWIM_ONE_CM = custom("swim_one_cm");
	public static final class_2960 FALL_ONE_CM = custom("fall_one_cm");
	public static final class_2960 FLY_ONE_CM = custom("fly_one_cm");
	public static final class_2960 JUMP = custom("jump");
	public static final class_2960 DROP = custom("drop");
	public static final class_2960 DAMAGE_DEALT = custom("damage_dealt");
	public static final class_2960 DAMAGE_TAKEN = custom("damage_taken");
	public static final class_2960 DEATHS = custom("deaths");
	public static final class_2960 MOB_KILLS = custom("mob_kills");
	public static final class_2960 ANIMALS_BRED = custom("animals_bred");
	public static final class_2960 PLAYER_KILLS = custom("player_kills");
	public static final class_2960 FISH_CAUGHT = custom("fish_caught");
	public static final class_2960 TALKED_TO_VILLAGER = custom("talked_to_villager");
	public static final class_2960 TRADED_WITH_VILLAGER = custom("traded_with_villager");
	public static final class_2960 EAT_CAKE_SLICE = custom("eat_cake_slice");
	public static final class_2960 OPEN_CHEST = custom("open_chest");
	public static final class_2960 SLEEP_IN_BED = custom("sleep_in_bed");
	public static final class_2960 INTERACT_WITH_CRAFTING_TABLE = custom("interact_with_crafting_table");
	public static final class_2960 INTERACT_WITH_FURNACE = custom("interact_with_furnace");
	public static final class_2960 ENCHANT_ITEM = custom("enchant_item");
	public static final class_2960 BELL_RING = custom("bell_ring");
	public static final class_2960 RAID_WIN = custom("raid_win");

	private static <T> class_3448<T> type(String path, class_2378<T> registry) {
		return class_2378.method_10230(class_7923.field_41193, class_2960.method_60655("minecraft", path),
				new class_3448<>(registry));
	}

	/**
	 * This only registers the id, unlike the game, which also creates the statistic on the custom
	 * table with a display formatter.
	 */
	private static class_2960 custom(String path) {
		class_2960 id = class_2960.method_60655("minecraft", path);
		return class_2378.method_10230(class_7923.field_41183, id, id);
	}
}
