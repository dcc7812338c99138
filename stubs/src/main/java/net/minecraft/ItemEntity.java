/* Stand-in for Minecraft's ItemEntity (net.minecraft.entity.ItemEntity; readable name here, the run-time name
 * is not certain): a stack lying in the world (what PlayerEntity.dropItem makes). */
package net.minecraft;

public class ItemEntity extends class_1297 {
	private class_1799 stack = class_1799.field_8037;

	public ItemEntity(class_1299<? extends ItemEntity> type, class_1937 world) {
		super(type, world);
	}

	/** A stack at a position. */
	public ItemEntity(class_1937 world, double x, double y, double z, class_1799 stack) {
		this(class_1299.ITEM, world);
		// No random starting velocity, unlike the game.
		method_5808(x, y, z, 0.0F, 0.0F);
		this.stack = stack;
	}

	/** The stack this entity carries. */
	public class_1799 getStack() {
		return stack;
	}

	@Override
	protected class_2561 method_23315() {
		return stack.method_7960() ? super.method_23315() : stack.method_7964();
	}
}
