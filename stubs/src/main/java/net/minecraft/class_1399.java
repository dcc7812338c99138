/* Stand-in for Minecraft's RevengeGoal (net.minecraft.entity.ai.goal.RevengeGoal, run-time name class_1399):
 * a target goal: when something hurts the mob (LivingEntity.getAttacker), that attacker becomes the mob's target,
 * until it dies, leaves, goes beyond the follow range, or another target is set. */
package net.minecraft;

import java.util.EnumSet;

public class class_1399 extends class_1352 {
	protected final class_1314 mob;
	private final Class<?>[] noRevengeTypes;
	private class_1309 target;

	public class_1399(class_1314 mob, Class<?>... noRevengeTypes) {
		this.mob = mob;
		this.noRevengeTypes = noRevengeTypes;
		method_6265(EnumSet.of(class_1352.class_4134.field_18408));
	}

	@Override
	public boolean method_6264() {
		// No check for a new hit, unlike the game: a remembered attacker restarts the goal.
		class_1309 attacker = mob.method_6065();
		if (attacker == null || attacker == mob || !attacker.method_5805() || attacker.method_7325()
				|| attacker.method_37908() != mob.method_37908()) {
			return false;
		}
		for (Class<?> type : noRevengeTypes) {
			if (type.isInstance(attacker)) return false;
		}
		return true;
	}

	@Override
	public void method_6269() {
		target = mob.method_6065();
		mob.method_5980(target);
	}

	@Override
	public boolean method_6266() {
		class_1309 current = mob.method_5968();
		if (current == null || current != target || !current.method_5805() || current.method_7325()
				|| current.method_37908() != mob.method_37908()) {
			return false;
		}
		double range = followRange();
		return mob.method_5858(current) <= range * range;
	}

	@Override
	public void method_6270() {
		if (mob.method_5968() == target) mob.method_5980(null);
		target = null;
	}

	private double followRange() {
		return mob.method_6127().hasAttribute(class_5134.field_23717) ? mob.method_26825(class_5134.field_23717) : 32.0;
	}
}
