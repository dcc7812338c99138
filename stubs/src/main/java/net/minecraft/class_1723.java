/* Stand-in for Minecraft's PlayerScreenHandler (net.minecraft.screen.PlayerScreenHandler, run-time name
 * class_1723): the player's own menu. Slots as the game lays them out: 0 crafting result, 1-4 the
 * 2x2 crafting grid, 5-8 armour (head to feet), 9-35 main, 36-44 hotbar, 45 offhand. It has no type. */
package net.minecraft;

public class class_1723 extends class_1703 {

	/** The 2x2 crafting grid (slot 4 of this inventory is the result). */
	public final class_1277 crafting = new class_1277(5);
	/** owner. */
	public final class_1657 owner;

	public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
		super(null, 0);
		this.owner = owner;
		method_7621(new class_1735(crafting, 4, true));
		for (int i = 0; i < 4; i++) method_7621(new class_1735(crafting, i, 0, 0));
		for (int i = 3; i >= 0; i--) method_7621(new class_1735(inventory, class_1661.MAIN_SIZE + i, 0, 0));
		addPlayerSlots(inventory);
		method_7621(new class_1735(inventory, class_1661.OFF_HAND_SLOT, 0, 0));
	}
}
