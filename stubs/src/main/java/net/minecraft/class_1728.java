/* Stand-in for Minecraft's MerchantScreenHandler (net.minecraft.screen.MerchantScreenHandler, run-time
 * name class_1728): the trade menu (two payment slots, one result slot, then the player's slots). */
package net.minecraft;

public class class_1728 extends class_1703 {

	/** The payment slots (0, 1) and the result slot (2). */
	public final class_1277 merchantInventory = new class_1277(3);

	public class_1728(int syncId, class_1661 playerInventory) {
		super(class_3917.MERCHANT, syncId);
		method_7621(new class_1735(merchantInventory, 0, 0, 0));
		method_7621(new class_1735(merchantInventory, 1, 0, 0));
		method_7621(new class_1735(merchantInventory, 2, true));
		addPlayerSlots(playerInventory);
	}
}
