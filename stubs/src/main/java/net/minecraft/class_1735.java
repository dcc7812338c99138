/* Stand-in for Minecraft's Slot (net.minecraft.screen.slot.Slot, run-time name class_1735): one slot of
 * a menu, showing a slot of an inventory (the live stack there). An output slot refuses insertion. */
package net.minecraft;

public class class_1735 {

	/** inventory. */
	public final class_1263 field_7871;
	/** The slot's index in its inventory (readable name). */
	public final int index;
	/** The slot's index in its menu, set when the menu adds it (readable name). */
	public int id = -1;
	private final boolean output;

	public class_1735(class_1263 inventory, int index, int x, int y) {
		this(inventory, index, false);
	}

	/** {@code output}: a result slot, which takes no stack put in (readable helper constructor). */
	public class_1735(class_1263 inventory, int index, boolean output) {
		this.field_7871 = inventory;
		this.index = index;
		this.output = output;
	}

	/** getStack: the live stack in the inventory slot. */
	public class_1799 method_7677() {
		return field_7871.method_5438(index);
	}

	/** hasStack. */
	public boolean method_7681() {
		return !method_7677().method_7960();
	}

	/** canInsert: false for an output slot. */
	public boolean method_7680(class_1799 stack) {
		return !output;
	}

	/** Puts a stack in the inventory slot (readable helper). */
	public void setStack(class_1799 stack) {
		field_7871.method_5447(index, stack);
		field_7871.method_5431();
	}

	@Override
	public String toString() {
		return "Slot{" + id + ": " + method_7677() + "}";
	}
}
