/* Stand-in for Minecraft's StatusEffects (net.minecraft.entity.effect.StatusEffects, run-time name
 * class_1294): registers a short list of vanilla effects; each constant is the registry entry (as in
 * 1.21). Constants carry readable names (the mod names none). */
package net.minecraft;

/**
 * Each constant registers a new effect under a minecraft id as the class loads and keeps the entry
 * read back by that id.
 */
public final class class_1294 {

	private class_1294() {}

	public static final class_6880<class_1291> SPEED = register("speed", true);
	public static final class_6880<class_1291> SLOWNESS = register("slowness", false);
	public static final class_6880<class_1291> HASTE = register("haste", true);
	public static final class_6880<class_1291> MINING_FATIGUE = register("mining_fatigue", false);
	public static final class_6880<class_1291> STRENGTH = register("strength", true);
	public static final class_6880<class_1291> INSTANT_HEALTH = register("instant_health", true);
	public static final class_6880<class_1291> INSTANT_DAMAGE = register("instant_damage", false);
	public static final class_6880<class_1291> JUMP_BOOST = register("jump_boost", true);
	public static final class_6880<class_1291> NAUSEA = register("nausea", false);
	public static final class_6880<class_1291> REGENERATION = register("regeneration", true);
	public static final class_6880<class_1291> RESISTANCE = register("resistance", true);
	public static final class_6880<class_1291> FIRE_RESISTANCE = register("fire_resistance", true);
	public static final class_6880<class_1291> WATER_BREATHING = register("water_breathing", true);
	public static final class_6880<class_1291> INVISIBILITY = register("invisibility", true);
	public static final class_6880<class_1291> BLINDNESS = register("blindness", false);
	public static final class_6880<class_1291> NIGHT_VISION = register("night_vision", true);
	public static final class_6880<class_1291> HUNGER = register("hunger", false);
	public static final class_6880<class_1291> WEAKNESS = register("weakness", false);
	public static final class_6880<class_1291> POISON = register("poison", false);
	public static final class_6880<class_1291> WITHER = register("wither", false);
	public static final class_6880<class_1291> ABSORPTION = register("absorption", true);
	public static final class_6880<class_1291> GLOWING = register("glowing", false);
	public static final class_6880<class_1291> LEVITATION = register("levitation", false);
	public static final class_6880<class_1291> LUCK = register("luck", true);
	public static final class_6880<class_1291> SLOW_FALLING = register("slow_falling", true);

	/**
	 * The stub stores only a beneficial flag, unlike Minecraft's effect category, which also has a
	 * neutral kind; glowing, neutral in the game, counts as not beneficial here.
	 */
	private static class_6880<class_1291> register(String path, boolean beneficial) {
		class_2960 id = class_2960.method_60655("minecraft", path);
		class_2378.method_10230(class_7923.field_41174, id, new class_1291(beneficial));
		return class_7923.field_41174.method_55841(id).orElseThrow();
	}
}
