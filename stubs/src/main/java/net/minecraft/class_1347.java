/* Stand-in for Minecraft's SwimGoal (net.minecraft.entity.ai.goal.SwimGoal, run-time name class_1347): keeps a mob
 * afloat in water. The stand-in world has no fluid physics, so there is never anything to swim in and the goal
 * never starts. */
package net.minecraft;

import java.util.EnumSet;

public class class_1347 extends class_1352 {
	protected final class_1308 mob;

	public class_1347(class_1308 mob) {
		this.mob = mob;
		method_6265(EnumSet.of(class_1352.class_4134.field_18407));
	}

	@Override
	public boolean method_6264() {
		return false;
	}
}
