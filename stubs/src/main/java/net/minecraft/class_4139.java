/* Stand-in for Minecraft's VillageGossipType (net.minecraft.village.VillageGossipType, run-time name class_4139):
 * the kinds of gossip a villager keeps about a player. The constants keep their readable names so that
 * valueOf("MINOR_POSITIVE") works as the mod's adjust_gossip action expects; field_18426 is the one the mod names. */
package net.minecraft;

public enum class_4139 {
	MAJOR_NEGATIVE("major_negative", -5),
	MINOR_NEGATIVE("minor_negative", -1),
	MINOR_POSITIVE("minor_positive", 1),
	MAJOR_POSITIVE("major_positive", 5),
	TRADING("trading", 1);

	/** The favour a villager remembers for a done errand (MINOR_POSITIVE). */
	public static final class_4139 field_18426 = MINOR_POSITIVE;

	private final String key;
	/**
	 * The game's types also carry cap and decay values.
	 */
	private final int multiplier;

	class_4139(String key, int multiplier) {
		this.key = key;
		this.multiplier = multiplier;
	}

	/** The lower-case name, as saved. */
	public String key() {
		return key;
	}

	/** The type with this saved name, or null. */
	public static class_4139 byKey(String key) {
		for (class_4139 type : values()) {
			if (type.key.equals(key)) return type;
		}
		return null;
	}
}
