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

	/** isEmpty: every slot empty. */
	default boolean method_5442() {
		for (int i = 0; i < method_5439(); i++) {
			if (!method_5438(i).method_7960()) return false;
		}
		return true;
	}

	/** removeStack(slot, amount): splits off up to {@code amount} from the slot. */
	default class_1799 method_5434(int slot, int amount) {
		class_1799 stack = method_5438(slot);
		if (stack.method_7960() || amount <= 0) return class_1799.field_8037;
		class_1799 taken = stack.method_7972();
		taken.method_7939(Math.min(amount, stack.method_7947()));
		stack.method_7934(taken.method_7947());
		if (stack.method_7960()) method_5447(slot, class_1799.field_8037);
		return taken;
	}

	/** removeStack(slot): takes the whole stack out of the slot. */
	default class_1799 method_5441(int slot) {
		class_1799 stack = method_5438(slot);
		method_5447(slot, class_1799.field_8037);
		return stack;
	}

	/** markDirty. */
	default void method_5431() {
	}

	/** clear. */
	default void method_5448() {
		for (int i = 0; i < method_5439(); i++) method_5447(i, class_1799.field_8037);
	}
}
