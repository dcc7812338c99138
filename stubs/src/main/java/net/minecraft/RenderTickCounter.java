/*
 * Stand-in for Minecraft's RenderTickCounter (net.minecraft.client.render.RenderTickCounter; named here by its
 * readable name): how far the current frame is between two ticks. The stand-in client draws each frame
 * right after a tick, at a fixed tick delta (Constant).
 */
package net.minecraft;

public interface RenderTickCounter {
	/** getTickDelta(ignoreFreeze): 0 to 1, the part of a tick since the last one. */
	float method_60637(boolean ignoreFreeze);

	/** A counter that always gives the same delta. */
	record Constant(float tickDelta) implements RenderTickCounter {
		@Override
		public float method_60637(boolean ignoreFreeze) {
			return tickDelta;
		}
	}
}
