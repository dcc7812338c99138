/* Stand-in for Minecraft's EntityNavigation (net.minecraft.entity.ai.pathing.EntityNavigation, run-time name
 * class_1408): walks a mob toward a target position, one step per tick. There is no path finding: the mob moves in a
 * straight line (blocks and collisions are not checked), at its movement speed attribute times the requested speed,
 * turning to face where it goes, and stops on arrival. */
package net.minecraft;

public class class_1408 {
	/** How close counts as arrived. */
	private static final double ARRIVED = 0.5;

	protected final class_1308 mob;
	private class_243 target;
	private double speed;

	public class_1408(class_1308 mob) {
		this.mob = mob;
	}

	/** startMovingTo(Entity, double): heads for where the entity stands now; false when the entity is gone. */
	public boolean method_6335(class_1297 entity, double speed) {
		if (entity == null || !entity.method_5805()) return false;
		return startMovingTo(entity.method_23317(), entity.method_23318(), entity.method_23321(), speed);
	}

	/** Heads for a position at {@code speed} times the mob's movement speed. */
	public boolean startMovingTo(double x, double y, double z, double speed) {
		this.target = new class_243(x, y, z);
		this.speed = speed;
		// Always true here; the game's navigation returns false when no path is found.
		return true;
	}

	/** stop: drops the current path; the mob stands still. */
	public void method_6340() {
		this.target = null;
	}

	/** Whether the mob has nowhere to go. */
	public boolean isIdle() {
		return target == null;
	}

	/** One step toward the target; arrival clears it. */
	public void tick() {
		if (target == null) return;
		double dx = target.field_1352 - mob.method_23317();
		double dy = target.field_1351 - mob.method_23318();
		double dz = target.field_1350 - mob.method_23321();
		double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (distance <= ARRIVED) {
			target = null;
			return;
		}
		double step = Math.min(distance, Math.max(0.0, mob.movementSpeed() * speed));
		if (step <= 0.0) return;
		double f = step / distance;
		mob.method_23327(mob.method_23317() + dx * f, mob.method_23318() + dy * f, mob.method_23321() + dz * f);
		if (dx * dx + dz * dz > 1.0E-6) {
			float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
			mob.method_36456(yaw);
			mob.method_5636(yaw);
		}
		if (distance - step <= ARRIVED) target = null;
	}
}
