/* Stand-in for Minecraft's WanderAroundFarGoal (net.minecraft.entity.ai.goal.WanderAroundFarGoal, run-time name
 * class_1394): about once every 120 ticks an idle mob walks to a random spot up to 10 blocks away (same height,
 * the stand-in has no terrain-aware path finding) and stops when it gets there. */
package net.minecraft;

import java.util.EnumSet;

public class class_1394 extends class_1352 {
	protected final class_1314 mob;
	protected final double speed;
	protected final int chance;
	private double targetX;
	private double targetY;
	private double targetZ;

	public class_1394(class_1314 mob, double speed) {
		this(mob, speed, 120);
	}

	/** @param chance one in this many ticks the goal starts */
	public class_1394(class_1314 mob, double speed, int chance) {
		this.mob = mob;
		this.speed = speed;
		this.chance = Math.max(1, chance);
		method_6265(EnumSet.of(class_1352.class_4134.field_18405));
	}

	@Override
	public boolean method_6264() {
		if (mob.method_59922().method_43048(chance) != 0) return false;
		targetX = mob.method_23317() + mob.method_59922().method_43048(21) - 10;
		targetY = mob.method_23318();
		targetZ = mob.method_23321() + mob.method_59922().method_43048(21) - 10;
		return true;
	}

	@Override
	public boolean method_6266() {
		// Unlike the game's goal, a mob carrying passengers keeps going here.
		return !mob.method_5942().isIdle();
	}

	@Override
	public void method_6269() {
		mob.method_5942().startMovingTo(targetX, targetY, targetZ, speed);
	}

	@Override
	public void method_6270() {
		mob.method_5942().method_6340();
	}
}
