/*
 * Stand-in for Minecraft's Dilation (net.minecraft.client.model.Dilation, run-time name class_5605): how much
 * a model's cuboids are grown (armour layers); kept, not used.
 */
package net.minecraft;

public final class class_5605 {
	/** NONE */
	public static final class_5605 field_27715 = new class_5605(0.0F);

	private final float radius;

	public class_5605(float radius) {
		this.radius = radius;
	}

	public float radius() {
		return radius;
	}
}
