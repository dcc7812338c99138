/* Stand-in for Minecraft's ScreenHandlerType (net.minecraft.screen.ScreenHandlerType, run-time name
 * class_3917): the kind of a menu (crafting table, furnace, merchant, ...), registered in
 * class_7923.field_41187. Constants carry readable names (the mod names none). */
package net.minecraft;

/**
 * The game's ScreenHandlerType is built from a factory that creates the menu, plus the features it
 * needs, and has no slot counts; this stub holds only the counts of the menu's own slots and
 * cannot create a menu.
 */
public final class class_3917<T extends class_1703> {

	/** How many slots of its own (inputs, then outputs) a menu of this type has (readable). */
	private final int inputs;
	private final int outputs;

	private class_3917(int inputs, int outputs) {
		this.inputs = inputs;
		this.outputs = outputs;
	}

	public int inputs() {
		return inputs;
	}

	public int outputs() {
		return outputs;
	}

	public static final class_3917<class_1703> GENERIC_9X1 = register("generic_9x1", 9, 0);
	public static final class_3917<class_1703> GENERIC_9X3 = register("generic_9x3", 27, 0);
	public static final class_3917<class_1703> GENERIC_9X6 = register("generic_9x6", 54, 0);
	public static final class_3917<class_1703> GENERIC_3X3 = register("generic_3x3", 9, 0);
	public static final class_3917<class_1703> ANVIL = register("anvil", 2, 1);
	public static final class_3917<class_1703> BEACON = register("beacon", 1, 0);
	public static final class_3917<class_1703> BLAST_FURNACE = register("blast_furnace", 2, 1);
	public static final class_3917<class_1703> BREWING_STAND = register("brewing_stand", 2, 3);
	public static final class_3917<class_1703> CRAFTING = register("crafting", 9, 1);
	public static final class_3917<class_1703> ENCHANTMENT = register("enchantment", 2, 0);
	public static final class_3917<class_1703> FURNACE = register("furnace", 2, 1);
	public static final class_3917<class_1703> GRINDSTONE = register("grindstone", 2, 1);
	public static final class_3917<class_1703> HOPPER = register("hopper", 5, 0);
	public static final class_3917<class_1703> LECTERN = register("lectern", 1, 0);
	public static final class_3917<class_1703> LOOM = register("loom", 3, 1);
	public static final class_3917<class_1728> MERCHANT = register("merchant", 2, 1);
	public static final class_3917<class_1703> SHULKER_BOX = register("shulker_box", 27, 0);
	public static final class_3917<class_1703> SMITHING = register("smithing", 3, 1);
	public static final class_3917<class_1703> SMOKER = register("smoker", 2, 1);
	public static final class_3917<class_1703> CARTOGRAPHY_TABLE = register("cartography_table", 2, 1);
	public static final class_3917<class_1703> STONECUTTER = register("stonecutter", 1, 1);

	private static <T extends class_1703> class_3917<T> register(String path, int inputs, int outputs) {
		return class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("minecraft", path),
				new class_3917<>(inputs, outputs));
	}

	@Override
	public String toString() {
		return String.valueOf(class_7923.field_41187.method_10221(this));
	}
}
