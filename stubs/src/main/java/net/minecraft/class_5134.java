/* Stand-in for Minecraft's EntityAttributes (net.minecraft.entity.attribute.EntityAttributes, run-time name
 * class_5134): the generic attributes living entities read. Each constant is a registry entry of an attribute. */
package net.minecraft;

public final class class_5134 {
	/** GENERIC_MAX_HEALTH */
	public static final class_6880<class_1320> field_23716 = of("attribute.name.generic.max_health", 20.0, 1.0, 1024.0);
	/** GENERIC_FOLLOW_RANGE */
	public static final class_6880<class_1320> field_23717 = of("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0);
	/** GENERIC_KNOCKBACK_RESISTANCE */
	public static final class_6880<class_1320> field_23718 = of("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0);
	/** GENERIC_MOVEMENT_SPEED */
	public static final class_6880<class_1320> field_23719 = of("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0);
	/** GENERIC_ATTACK_DAMAGE */
	public static final class_6880<class_1320> field_23721 = of("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0);

	private class_5134() {
	}

	private static class_6880<class_1320> of(String key, double fallback, double min, double max) {
		return class_6880.method_40223(new class_1320(key, fallback, min, max));
	}
}
