/* Stand-in for Minecraft's NameTagItem (net.minecraft.item.NameTagItem, run-time name class_1807): only
 * its type matters to the mod (holding one passes a villager click through to the game). */
package net.minecraft;

public class class_1807 extends class_1792 {

	public class_1807() {
		super(64);
	}
}
