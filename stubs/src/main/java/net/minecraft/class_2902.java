/* Stand-in for Minecraft's Heightmap (net.minecraft.world.Heightmap, run-time name class_2902):
 * only its Type enum is used, to ask a world for the surface of a column. */
package net.minecraft;

public class class_2902 {
	private class_2902() {
	}

	/** Stand-in for Heightmap.Type (run-time name class_2903). In the stand-in world every type answers
	 * the first free block above the highest solid block of the column. */
	public enum class_2903 {
		/** MOTION_BLOCKING_NO_LEAVES: the surface height the mod asks for */
		field_13203
	}
}
