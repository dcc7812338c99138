/* Stand-in for Minecraft's LookAroundGoal (net.minecraft.entity.ai.goal.LookAroundGoal, run-time name class_1376):
 * now and then (2% of ticks) the idle mob looks in a random direction for 20 to 39 ticks. */
package net.minecraft;

import java.util.EnumSet;

public class class_1376 extends class_1352 {
	private final class_1308 mob;
	private double deltaX;
	private double deltaZ;
	private int lookTime;

	public class_1376(class_1308 mob) {
		this.mob = mob;
		method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		return mob.method_59922().method_43048(50) == 0;
	}

	@Override
	public boolean method_6266() {
		return lookTime >= 0;
	}

	@Override
	public void method_6269() {
		// Whole degrees only; the game's goal draws any angle.
		double angle = Math.PI * 2.0 * mob.method_59922().method_43048(360) / 360.0;
		deltaX = Math.cos(angle);
		deltaZ = Math.sin(angle);
		lookTime = 20 + mob.method_59922().method_43048(20);
	}

	@Override
	public void method_6268() {
		lookTime--;
		class_243 eyes = mob.method_33571();
		mob.method_5988().lookAt(eyes.field_1352 + deltaX, eyes.field_1351, eyes.field_1350 + deltaZ, 10.0F, mob.method_5978());
	}
}
