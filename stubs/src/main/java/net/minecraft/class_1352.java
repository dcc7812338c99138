/* Stand-in for Minecraft's Goal (net.minecraft.entity.ai.goal.Goal, run-time name class_1352): one behaviour of
 * a mob, started, ticked and stopped by a GoalSelector (class_1355) according to the controls it claims. */
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1352 {
	private final EnumSet<class_4134> controls = EnumSet.noneOf(class_4134.class);

	/** canStart: whether the goal wants to begin now. */
	public abstract boolean method_6264();

	/** shouldContinue: whether a running goal keeps running; by default while it could start. */
	public boolean method_6266() {
		return method_6264();
	}

	/** Whether a goal of lower priority number may take over this one's controls. */
	public boolean canStop() {
		return true;
	}

	/** start */
	public void method_6269() {
	}

	/** stop */
	public void method_6270() {
	}

	/** tick: once per game tick while running. */
	public void method_6268() {
	}

	/** setControls: the parts of the mob (moving, looking, jumping, targeting) this goal uses. */
	public void method_6265(EnumSet<class_4134> controls) {
		this.controls.clear();
		this.controls.addAll(controls);
	}

	public EnumSet<class_4134> getControls() {
		return controls;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}

	/** Goal.Control: a part of the mob that only one running goal may use at a time. */
	public enum class_4134 {
		/** MOVE */
		field_18405,
		/** LOOK */
		field_18406,
		/** JUMP */
		field_18407,
		/** TARGET */
		field_18408
	}
}
