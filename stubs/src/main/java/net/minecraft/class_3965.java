/* Stand-in for Minecraft's BlockHitResult (net.minecraft.util.hit.BlockHitResult, run-time name class_3965):
 * a hit on a block face, or a miss that still names the block position it ended at. */
package net.minecraft;

public class class_3965 extends class_239 {
	/**
	 * No getSide or isInsideBlock getter here, unlike the game.
	 */
	private final class_2350 side;
	private final class_2338 blockPos;
	private final boolean missed;
	private final boolean insideBlock;

	/** A hit on {@code blockPos}'s {@code side} at {@code pos}. */
	public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
		this(false, pos, side, blockPos, insideBlock);
	}

	private class_3965(boolean missed, class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
		super(pos);
		this.missed = missed;
		this.side = side;
		this.blockPos = blockPos;
		this.insideBlock = insideBlock;
	}

	/** getBlockPos */
	public class_2338 method_17777() {
		return blockPos;
	}

	@Override
	public class_240 method_17783() {
		return missed ? class_240.field_1333 : class_240.field_1332;
	}
}
