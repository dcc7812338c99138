/* Stand-in for Minecraft's TrackedDataHandlerRegistry (net.minecraft.entity.data.TrackedDataHandlerRegistry,
 * run-time name class_2943): the value kinds an entity can track. Only the kinds the mod uses. */
package net.minecraft;

public final class class_2943 {
	/** FLOAT */
	public static final class_2941<Float> field_13320 = class_2941.immutable("float");
	/** BOOLEAN */
	public static final class_2941<Boolean> field_13323 = class_2941.immutable("boolean");
	/** STRING */
	public static final class_2941<String> field_13326 = class_2941.immutable("string");

	private class_2943() {
	}
}
