/*
 * Stand-in for Minecraft's BlockRenderManager (net.minecraft.client.render.block.BlockRenderManager, run-time
 * name class_776): draws blocks; nothing is drawn in the stand-in game.
 */
package net.minecraft;

public class class_776 {
	/** renderBlockAsEntity(state, matrices, consumers, light, overlay): draws nothing. */
	public void method_3353(class_2680 state, class_4587 matrices, class_4597 consumers, int light, int overlay) {
	}
}
