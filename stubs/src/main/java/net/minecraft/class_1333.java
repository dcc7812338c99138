/* Stand-in for Minecraft's LookControl (net.minecraft.entity.ai.control.LookControl, run-time name class_1333):
 * turns a mob's head (yaw and pitch) toward a point, at most the given degrees per tick. */
package net.minecraft;

public class class_1333 {
	protected final class_1308 mob;
	private boolean active;
	private double x;
	private double y;
	private double z;
	private float maxYawChange;
	private float maxPitchChange;

	public class_1333(class_1308 mob) {
		this.mob = mob;
	}

	/** lookAt(Entity, float, float): looks at the entity's eyes. */
	public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
		class_243 eyes = entity.method_33571();
		lookAt(eyes.field_1352, eyes.field_1351, eyes.field_1350, maxYawChange, maxPitchChange);
	}

	public void lookAt(double x, double y, double z, float maxYawChange, float maxPitchChange) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.maxYawChange = maxYawChange;
		this.maxPitchChange = maxPitchChange;
		this.active = true;
	}

	/** Turns toward the point set this tick, then forgets it (goals set it again every tick). */
	public void tick() {
		// Unlike the game, with no point set the head stays put instead of easing back toward the
		// body's yaw.
		if (!active) return;
		active = false;
		class_243 eyes = mob.method_33571();
		double dx = x - eyes.field_1352;
		double dy = y - eyes.field_1351;
		double dz = z - eyes.field_1350;
		double horizontal = Math.sqrt(dx * dx + dz * dz);
		if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
			float wantedYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
			float wantedPitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
			float yaw = step(mob.field_6241, wantedYaw, maxYawChange);
			mob.method_5847(yaw);
			mob.method_36457(step(mob.method_36455(), wantedPitch, maxPitchChange));
		}
	}

	/** Moves {@code from} toward {@code to} by at most {@code max} degrees, the short way round. */
	private static float step(float from, float to, float max) {
		float diff = to - from;
		diff = (float) (diff - 360.0 * Math.floor((diff + 180.0) / 360.0));
		if (diff > max) diff = max;
		if (diff < -max) diff = -max;
		return from + diff;
	}
}
