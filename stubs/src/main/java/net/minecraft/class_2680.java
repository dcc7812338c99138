/* Stand-in for Minecraft's BlockState (net.minecraft.block.BlockState, run-time name class_2680), with the
 * AbstractBlock.AbstractBlockState members the mod calls. The stand-in has one state per block. */
package net.minecraft;

public class class_2680 {

	private final class_2248 block;

	public class_2680(class_2248 block) {
		this.block = block;
	}

	/** getBlock. */
	public class_2248 method_26204() {
		return block;
	}

	/** isAir (readable helper). */
	public boolean isAir() {
		return block == class_2246.AIR;
	}

	/** isSideSolidFullSquare: whether the block's face on that side is a solid full square. */
	public boolean method_26206(class_1937 world, class_2338 pos, class_2350 direction) {
		// Ignores world, position and side; Minecraft checks that face's shape.
		return block.isFullSquare();
	}

	@Override
	public String toString() {
		return "Block{" + class_7923.field_41175.method_10221(block) + "}";
	}
}
