/* Stand-in for Minecraft's SoundCategory (net.minecraft.sound.SoundCategory, run-time name class_3419):
 * the category a sound plays in. Only the constant the mod names is declared. */
package net.minecraft;

public enum class_3419 {
	/** The category the mod plays its dialogue sounds in (the players' category). */
	field_15248("player");

	/**
	 * Never read here, unlike Minecraft, whose getName returns it.
	 */
	private final String name;

	class_3419(String name) {
		this.name = name;
	}
}
