/* Stand-in for Minecraft's Block (net.minecraft.block.Block, run-time name class_2248): a singleton kind
 * of block with one state; its id and name come from the block registry (class_7923.field_41175). */
package net.minecraft;

public class class_2248 implements class_1935 {

	private final boolean fullSquare;
	private final class_2680 defaultState;

	/** {@code fullSquare}: its faces are solid full squares (stone, logs), unlike air, torches or chests. */
	public class_2248(boolean fullSquare) {
		this.fullSquare = fullSquare;
		// One state per block here; real blocks have a state per property combination.
		this.defaultState = new class_2680(this);
	}

	/** getDefaultState. */
	public class_2680 method_9564() {
		return defaultState;
	}

	/** Whether the block's faces are solid full squares (readable helper). */
	public boolean isFullSquare() {
		return fullSquare;
	}

	/** getTranslationKey: block.<ns>.<path>. */
	public String method_9539() {
		class_2960 id = class_7923.field_41175.method_10221(this);
		return "block." + id.method_12836() + "." + id.method_12832().replace('/', '.');
	}

	/** getName: the translated name, falling back to a name made from the id. */
	public class_5250 method_9518() {
		return class_2561.method_48321(method_9539(), class_2378.titleOf(class_7923.field_41175.method_10221(this)));
	}

	/** asItem: the item with the block's id, or air. */
	@Override
	public class_1792 method_8389() {
		return class_7923.field_41178.method_10223(class_7923.field_41175.method_10221(this));
	}

	@Override
	public String toString() {
		return "Block{" + class_7923.field_41175.method_10221(this) + "}";
	}
}
