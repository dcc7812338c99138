/* Stand-in for Minecraft's LootContextTypes (net.minecraft.loot.context.LootContextTypes, run-time name
 * class_173). */
package net.minecraft;

public final class class_173 {

	private class_173() {}

	/** CHEST. */
	public static final class_176 field_16235 = new class_176("minecraft:chest");
}
