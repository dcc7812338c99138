/* Stand-in for Minecraft's Item (net.minecraft.item.Item, run-time name class_1792): a singleton kind of
 * item with its stack size; its id and name come from the item registry (class_7923.field_41178). */
package net.minecraft;

public class class_1792 implements class_1935 {

	private final int maxCount;
	private final boolean blockItem;

	/** An item that stacks to {@code maxCount}. */
	public class_1792(int maxCount) {
		this(maxCount, false);
	}

	/** {@code blockItem}: the item places a block of the same id, and is named like it. */
	public class_1792(int maxCount, boolean blockItem) {
		this.maxCount = maxCount;
		this.blockItem = blockItem;
	}

	@Override
	public class_1792 method_8389() {
		return this;
	}

	/** getMaxCount. */
	public int method_7882() {
		return maxCount;
	}

	/** getTranslationKey: item.<ns>.<path>, or block.<ns>.<path> for a block's item. */
	public String method_7876() {
		class_2960 id = class_7923.field_41178.method_10221(this);
		return (blockItem ? "block." : "item.") + id.method_12836() + "." + id.method_12832().replace('/', '.');
	}

	/** getName: the translated name, falling back to a name made from the id. */
	public class_2561 method_7848() {
		return class_2561.method_48321(method_7876(), class_2378.titleOf(class_7923.field_41178.method_10221(this)));
	}

	@Override
	public String toString() {
		return String.valueOf(class_7923.field_41178.method_10221(this));
	}
}
