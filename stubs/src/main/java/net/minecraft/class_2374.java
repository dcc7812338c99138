/* Stand-in for Minecraft's Position (net.minecraft.util.math.Position, run-time name class_2374):
 * anything with x, y and z coordinates (Vec3d implements it). */
package net.minecraft;

public interface class_2374 {
	/** getX */
	double method_10216();

	/** getY */
	double method_10214();

	/** getZ */
	double method_10215();
}
