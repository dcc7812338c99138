/* Stand-in for Minecraft's LookAtEntityGoal (net.minecraft.entity.ai.goal.LookAtEntityGoal, run-time name
 * class_1361): now and then (2% of ticks) the mob turns its head to the nearest entity of a type within range,
 * for 40 to 79 ticks. */
package net.minecraft;

import java.util.EnumSet;
import java.util.List;

public class class_1361 extends class_1352 {
	protected final class_1308 mob;
	protected final Class<? extends class_1309> targetType;
	protected final float range;
	protected final float chance;
	protected class_1297 target;
	private int lookTime;

	public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range) {
		this(mob, targetType, range, 0.02F);
	}

	public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range, float chance) {
		this.mob = mob;
		this.targetType = targetType;
		this.range = range;
		this.chance = chance;
		method_6265(EnumSet.of(class_1352.class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		if (mob.method_59922().method_43048(1000) >= (int) (chance * 1000.0F)) return false;
		if (mob.method_5968() != null) {
			target = mob.method_5968();
		} else {
			target = nearest();
		}
		return target != null;
	}

	private class_1297 nearest() {
		// This stub searches a box grown by the range on every axis, while the game grows it by
		// only 3 blocks vertically and filters candidates through a target predicate.
		List<? extends class_1309> found = mob.method_37908().method_8390(targetType,
				mob.method_5829().method_1014(range), e -> e != mob && e.method_5805());
		class_1297 best = null;
		double bestDistance = (double) range * range;
		for (class_1309 candidate : found) {
			double d = mob.method_5858(candidate);
			if (d <= bestDistance) {
				bestDistance = d;
				best = candidate;
			}
		}
		return best;
	}

	@Override
	public boolean method_6266() {
		return target != null && target.method_5805() && mob.method_5858(target) <= (double) range * range && lookTime > 0;
	}

	@Override
	public void method_6269() {
		lookTime = 40 + mob.method_59922().method_43048(40);
	}

	@Override
	public void method_6270() {
		target = null;
	}

	@Override
	public void method_6268() {
		if (target != null && target.method_5805()) {
			mob.method_5988().method_6226(target, 10.0F, mob.method_5978());
		}
		lookTime--;
	}
}
