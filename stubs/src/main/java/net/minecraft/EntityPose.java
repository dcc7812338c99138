/* Stand-in for Minecraft's EntityPose (net.minecraft.entity.EntityPose; readable name here, the run-time
 * name is not certain): the body pose an entity is in. */
package net.minecraft;

public enum EntityPose {
	STANDING,
	FALL_FLYING,
	SLEEPING,
	SWIMMING,
	SPIN_ATTACK,
	CROUCHING,
	LONG_JUMPING,
	DYING,
	/**
	 * The game's enum has more poses than these.
	 */
	SITTING
}
