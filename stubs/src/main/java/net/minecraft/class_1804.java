/* Stand-in for Minecraft's LeadItem (net.minecraft.item.LeadItem, run-time name class_1804): only its
 * type matters to the mod (holding one passes a villager click through to the game). */
package net.minecraft;

public class class_1804 extends class_1792 {

	public class_1804() {
		super(64);
	}
}
