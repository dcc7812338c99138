/* Stand-in for Minecraft's EquipmentSlot (net.minecraft.entity.EquipmentSlot, run-time name class_1304),
 * in the game's order: main hand, offhand, feet, legs, chest, head, body. */
package net.minecraft;

public enum class_1304 {
	/** MAINHAND. */
	field_6173("mainhand", true),
	/** OFFHAND. */
	field_6171("offhand", true),
	/** FEET. */
	field_6166("feet", false),
	/** LEGS. */
	field_6172("legs", false),
	/** CHEST. */
	field_6174("chest", false),
	/** HEAD. */
	field_6169("head", false),
	/** BODY (animal armour). */
	field_48824("body", false);

	private final String name;
	private final boolean hand;

	class_1304(String name, boolean hand) {
		this.name = name;
		this.hand = hand;
	}
}
