/* Stand-in for Minecraft's DamageTypes (net.minecraft.entity.damage.DamageTypes, run-time name class_8111):
 * keys of the vanilla damage types. The mod names GENERIC_KILL (field_44869, what /kill deals, which gets
 * through invulnerability); the others carry readable names and are used by the stand-in game's own
 * damage (class_1282's factories). */
package net.minecraft;

public final class class_8111 {
	/** The damage type registry's key (minecraft:damage_type). */
	public static final class_5321<class_2378<class_8110>> REGISTRY = class_5321.method_29180(class_2960.method_60655("minecraft", "damage_type"));

	/** GENERIC_KILL */
	public static final class_5321<class_8110> field_44869 = of("generic_kill");
	public static final class_5321<class_8110> GENERIC = of("generic");
	public static final class_5321<class_8110> PLAYER_ATTACK = of("player_attack");
	public static final class_5321<class_8110> MOB_ATTACK = of("mob_attack");
	public static final class_5321<class_8110> OUT_OF_WORLD = of("out_of_world");

	private class_8111() {
	}

	private static class_5321<class_8110> of(String path) {
		return class_5321.method_29179(REGISTRY, class_2960.method_60655("minecraft", path));
	}
}
