/* Stand-in for Minecraft's ActionResult (net.minecraft.util.ActionResult, run-time name class_1269): what
 * a use/interaction handler answers. As the mod uses them: field_5811 passes on to the next handler
 * and the game, field_5812 succeeds (the click is taken), field_21466 consumes it, field_5814 fails. */
package net.minecraft;

public enum class_1269 {
	/** SUCCESS. */
	field_5812,
	/** CONSUME. */
	field_21466,
	/** PASS. */
	field_5811,
	/** FAIL. */
	field_5814;
}
