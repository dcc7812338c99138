/* Stand-in for Minecraft's Inventory (net.minecraft.inventory.Inventory, run-time name class_1263): a
 * fixed number of slots holding live stacks. */
package net.minecraft;

public interface class_1263 {

	/** size. */
	int method_5439();

	/** getStack: the live stack in the slot (EMPTY when the slot is empty or out of range). */
	class_1799 method_5438(int slot);

	/** setStack. */
	void method_5447(int slot, class_1799 stack);

	/** markDirty. */
	default void method_5431() {
	}
}
