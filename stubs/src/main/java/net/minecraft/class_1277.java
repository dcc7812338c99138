/* Stand-in for Minecraft's SimpleInventory (net.minecraft.inventory.SimpleInventory, run-time name
 * class_1277): an inventory of a given size (a station's input and output slots). */
package net.minecraft;

public class class_1277 implements class_1263 {

	private final class_2371<class_1799> stacks;

	public class_1277(int size) {
		this.stacks = class_2371.method_10213(size, class_1799.field_8037);
	}

	@Override
	public int method_5439() {
		return stacks.size();
	}

	@Override
	public class_1799 method_5438(int slot) {
		return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		// No markDirty call here, unlike the game's SimpleInventory.
		stacks.set(slot, stack == null ? class_1799.field_8037 : stack);
	}

	@Override
	public String toString() {
		return stacks.toString();
	}
}
