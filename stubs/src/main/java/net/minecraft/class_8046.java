/* Stand-in for Minecraft's Ownable (net.minecraft.entity.Ownable, run-time name class_8046): an entity that
 * may belong to another (a pet, a thrown projectile). */
package net.minecraft;

public interface class_8046 {
	/** getOwner: the owning entity, or null. */
	class_1297 method_24921();
}
