/* Stand-in for Minecraft's SpawnGroup (net.minecraft.entity.SpawnGroup, run-time name class_1311): the
 * spawning category of an entity type. */
package net.minecraft;

public enum class_1311 {
	/** MONSTER */
	field_6302("monster"),
	/** CREATURE */
	field_6294("creature"),
	/** MISC: what the mod's NPC type uses */
	field_17715("misc");

	private final String name;

	class_1311(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
