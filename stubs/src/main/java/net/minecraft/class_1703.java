/* Stand-in for Minecraft's ScreenHandler (net.minecraft.screen.ScreenHandler, run-time name class_1703):
 * an open menu, as a list of slots holding real stacks. Clicking a slot of the menu's own inventory
 * moves its stack into the player's inventory; taking from an output slot uses up one item of each
 * filled input slot, as a station does. (The mod's ScreenHandlerProcessMixin targets onSlotClick;
 * the stand-in game applies no mixins.) */
package net.minecraft;

public class class_1703 {

	/** slots. */
	public final class_2371<class_1735> field_7761 = class_2371.method_10211();
	/** syncId. */
	public final int field_7763;
	private final class_3917<?> type;

	protected class_1703(class_3917<?> type, int syncId) {
		this.type = type;
		this.field_7763 = syncId;
	}

	/**
	 * A station menu of {@code type}: its own inventory ({@code type.inputs()} input slots, then
	 * {@code type.outputs()} output slots), then the player's 36 main slots (readable helper).
	 */
	public static class_1703 station(class_3917<?> type, int syncId, class_1661 playerInventory) {
		class_1703 handler = new class_1703(type, syncId);
		class_1277 own = new class_1277(type.inputs() + type.outputs());
		for (int i = 0; i < own.method_5439(); i++) handler.method_7621(new class_1735(own, i, i >= type.inputs()));
		handler.addPlayerSlots(playerInventory);
		return handler;
	}

	/** getType; a menu without type (the player's inventory) throws UnsupportedOperationException. */
	public class_3917<?> method_17358() {
		if (type == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
		return type;
	}

	/** addSlot. */
	protected class_1735 method_7621(class_1735 slot) {
		slot.id = field_7761.size();
		field_7761.add(slot);
		return slot;
	}

	/** The player's main slots 9-35, then the hotbar 0-8, as the game lays them out. */
	protected void addPlayerSlots(class_1661 inventory) {
		for (int i = 9; i < 36; i++) method_7621(new class_1735(inventory, i, 0, 0));
		for (int i = 0; i < 9; i++) method_7621(new class_1735(inventory, i, 0, 0));
	}

	/** onSlotClick: see the class comment. Clicks outside the slots, or on the player's own, do nothing. */
	public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
		// Button and action are ignored; with no cursor stack, unlike the game, each click moves
		// straight to the inventory.
		if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
		class_1735 slot = field_7761.get(slotIndex);
		if (slot.field_7871 instanceof class_1661 || !slot.method_7681()) return;
		class_1799 stack = slot.method_7677();
		class_1799 moving = stack.method_7972();
		if (!slot.method_7680(stack)) {
			// Taking a result: the inputs of the same inventory are used up.
			for (class_1735 other : field_7761) {
				if (other.field_7871 == slot.field_7871 && other != slot && other.method_7680(other.method_7677())
						&& other.method_7681()) {
					other.method_7677().method_7934(1);
					if (other.method_7677().method_7960()) other.setStack(class_1799.field_8037);
				}
			}
			if (type == null || type == class_3917.CRAFTING) moving.method_7982(player.method_37908(), player, moving.method_7947());
		}
		player.method_31548().method_7394(moving);
		slot.setStack(moving.method_7960() ? class_1799.field_8037 : moving);
	}

	/** onClosed: the menu is closed. */
	public void method_7595(class_1657 player) {
	}
}
