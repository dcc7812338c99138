/* Stand-in for Minecraft's PlayerInventory (net.minecraft.entity.player.PlayerInventory, run-time name
 * class_1661): 36 main slots (0-8 the hotbar), 4 armour slots (36 feet .. 39 head) and the offhand
 * (40). insertStack really moves items: it tops up matching stacks to their max count, then fills
 * empty slots, and shrinks the stack it was given by what it took. */
package net.minecraft;

public class class_1661 implements class_1263 {

	public static final int MAIN_SIZE = 36;
	public static final int OFF_HAND_SLOT = 40;

	/** main. */
	public final class_2371<class_1799> field_7547 = class_2371.method_10213(MAIN_SIZE, class_1799.field_8037);
	/** armor: feet, legs, chest, head. */
	public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
	/** offHand. */
	public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
	/** selectedSlot: the hotbar slot in the main hand. */
	public int field_7545;
	/** player. */
	public final class_1657 field_7546;

	public class_1661(class_1657 player) {
		this.field_7546 = player;
	}

	@Override
	public int method_5439() {
		return MAIN_SIZE + 4 + 1;
	}

	@Override
	public class_1799 method_5438(int slot) {
		if (slot < 0) return class_1799.field_8037;
		if (slot < MAIN_SIZE) return field_7547.get(slot);
		if (slot < MAIN_SIZE + 4) return field_7548.get(slot - MAIN_SIZE);
		if (slot == OFF_HAND_SLOT) return field_7544.get(0);
		return class_1799.field_8037;
	}

	@Override
	public void method_5447(int slot, class_1799 stack) {
		class_1799 value = stack == null ? class_1799.field_8037 : stack;
		if (slot >= 0 && slot < MAIN_SIZE) field_7547.set(slot, value);
		else if (slot >= MAIN_SIZE && slot < MAIN_SIZE + 4) field_7548.set(slot - MAIN_SIZE, value);
		else if (slot == OFF_HAND_SLOT) field_7544.set(0, value);
	}

	/** getMainHandStack: the selected hotbar stack. */
	public class_1799 method_7391() {
		return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037;
	}

	/** The stack in an equipment slot (readable helper for the player's getEquippedStack). */
	public class_1799 getEquipped(class_1304 slot) {
		return switch (slot) {
			case field_6173 -> method_7391();
			case field_6171 -> field_7544.get(0);
			case field_6166 -> field_7548.get(0);
			case field_6172 -> field_7548.get(1);
			case field_6174 -> field_7548.get(2);
			case field_6169 -> field_7548.get(3);
			default -> class_1799.field_8037;
		};
	}

	/** Puts a stack in an equipment slot (readable helper for the player's equipStack). */
	public void setEquipped(class_1304 slot, class_1799 stack) {
		class_1799 value = stack == null ? class_1799.field_8037 : stack;
		switch (slot) {
			case field_6173 -> field_7547.set(field_7545, value);
			case field_6171 -> field_7544.set(0, value);
			case field_6166 -> field_7548.set(0, value);
			case field_6172 -> field_7548.set(1, value);
			case field_6174 -> field_7548.set(2, value);
			case field_6169 -> field_7548.set(3, value);
			default -> {
			}
		}
	}

	/**
	 * insertStack: moves as much of {@code stack} as fits into the inventory (main hand, offhand,
	 * then main slots in order, topping up matching stacks first, then empty main slots). The given
	 * stack shrinks by what was taken. True when anything was taken.
	 */
	public boolean method_7394(class_1799 stack) {
		if (stack == null || stack.method_7960()) return false;
		int before = stack.method_7947();
		int max = stack.method_7914();
		// Top up stacks of the same item and components.
		int[] order = new int[MAIN_SIZE + 1];
		order[0] = field_7545;
		order[1] = OFF_HAND_SLOT;
		int n = 2;
		for (int i = 0; i < MAIN_SIZE; i++) if (i != field_7545) order[n++] = i;
		for (int i = 0; i < n && !stack.method_7960(); i++) {
			class_1799 held = method_5438(order[i]);
			if (held.method_7960() || !class_1799.areItemsAndComponentsEqual(held, stack)) continue;
			int room = Math.min(max, held.method_7914()) - held.method_7947();
			if (room <= 0) continue;
			int moved = Math.min(room, stack.method_7947());
			held.method_7933(moved);
			stack.method_7934(moved);
		}
		// Then empty main slots.
		for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
			if (!field_7547.get(i).method_7960()) continue;
			int moved = Math.min(max, stack.method_7947());
			class_1799 put = stack.method_7972();
			put.method_7939(moved);
			field_7547.set(i, put);
			stack.method_7934(moved);
		}
		return stack.method_7947() < before;
	}
}
