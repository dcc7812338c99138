/* Stand-in for Minecraft's MeleeAttackGoal (net.minecraft.entity.ai.goal.MeleeAttackGoal, run-time name class_1366):
 * while the mob has a living target, it walks to it (repathing every 4 to 10 ticks), looks at it, and strikes it
 * when in reach, at most once every 20 ticks, through tryAttack (which reads the attack damage attribute). */
package net.minecraft;

import java.util.EnumSet;

public class class_1366 extends class_1352 {
	protected final class_1314 mob;
	private final double speed;
	private final boolean pauseWhenMobIdle;
	private int updateCountdown;
	private int cooldown;

	public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
		this.mob = mob;
		this.speed = speed;
		this.pauseWhenMobIdle = pauseWhenMobIdle;
		method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		return attackable(mob.method_5968());
	}

	@Override
	public boolean method_6266() {
		// pauseWhenMobIdle is ignored here. In the game, a goal made with false also stops once
		// the navigation goes idle.
		return attackable(mob.method_5968());
	}

	private boolean attackable(class_1309 target) {
		return target != null && target.method_5805() && !target.method_7325()
				&& target.method_37908() == mob.method_37908();
	}

	@Override
	public void method_6269() {
		mob.method_5942().method_6335(mob.method_5968(), speed);
		updateCountdown = 0;
		cooldown = 0;
	}

	@Override
	public void method_6270() {
		mob.method_5942().method_6340();
	}

	@Override
	public void method_6268() {
		class_1309 target = mob.method_5968();
		if (target == null) return;
		mob.method_5988().method_6226(target, 30.0F, 30.0F);
		double distance = mob.method_5858(target);
		if (--updateCountdown <= 0) {
			updateCountdown = 4 + mob.method_59922().method_43048(7);
			if (distance > reach(target)) {
				mob.method_5942().method_6335(target, speed);
			} else {
				mob.method_5942().method_6340();
			}
		}
		cooldown = Math.max(cooldown - 1, 0);
		if (distance <= reach(target) && cooldown <= 0) {
			cooldown = 20;
			mob.method_6121(target);
		}
	}

	/** Squared reach: twice the mob's width, squared, plus the target's width. */
	protected double reach(class_1309 target) {
		double w = mob.method_17681() * 2.0;
		return w * w + target.method_17681();
	}
}
