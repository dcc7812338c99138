/* Stand-in for Minecraft's HitResult (net.minecraft.util.hit.HitResult, run-time name class_239):
 * what a ray (the crosshair) met: a block, an entity or nothing, and where. */
package net.minecraft;

public abstract class class_239 {
	protected final class_243 pos;

	protected class_239(class_243 pos) {
		this.pos = pos;
	}

	/** getType */
	public abstract class_240 method_17783();

	/** Stand-in for HitResult.Type (run-time name class_240). */
	public enum class_240 {
		/** MISS */
		field_1333,
		/** BLOCK */
		field_1332,
		/** ENTITY */
		field_1331
	}
}
