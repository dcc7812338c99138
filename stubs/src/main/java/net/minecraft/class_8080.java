/* Stand-in for Minecraft's LimbAnimator (net.minecraft.entity.LimbAnimator, run-time name class_8080):
 * the swing of a living entity's limbs (speed and phase), which only drives the walking animation. */
package net.minecraft;

public class class_8080 {
	/** prevSpeed */
	private float field_42109;
	/** speed */
	private float field_42110;
	/** pos: the swing phase */
	private float field_42111;

	/** setSpeed */
	public void method_48567(float speed) {
		this.field_42110 = speed;
	}

	/** updateLimbs: moves the speed toward {@code speed} by {@code multiplier} and advances the phase. */
	public void method_48568(float speed, float multiplier) {
		this.field_42109 = this.field_42110;
		this.field_42110 += (speed - this.field_42110) * multiplier;
		this.field_42111 += this.field_42110;
	}

	/** getSpeed */
	public float method_48566() {
		return field_42110;
	}
}
