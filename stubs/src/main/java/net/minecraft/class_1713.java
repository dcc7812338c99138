/* Stand-in for Minecraft's SlotActionType (net.minecraft.screen.slot.SlotActionType, run-time name
 * class_1713): the kind of click on a menu slot. */
package net.minecraft;

public enum class_1713 {
	/** PICKUP. */
	field_7790,
	/** QUICK_MOVE. */
	field_7794,
	/** SWAP. */
	field_7791,
	/** CLONE. */
	field_7796,
	/** THROW. */
	field_7795,
	/** QUICK_CRAFT. */
	field_7789,
	/** PICKUP_ALL. */
	field_7793
}
