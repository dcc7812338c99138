/*
 * Stand-in for Minecraft's PlayerEntityModel (net.minecraft.client.render.entity.model.PlayerEntityModel,
 * run-time name class_591): the player model with wide or thin (slim) arms; kept, not drawn.
 */
package net.minecraft;

public class class_591<T extends class_1309> extends class_583<T> {
	private final class_630 root;
	private final boolean thinArms;

	public class_591(class_630 root, boolean thinArms) {
		this.root = root;
		this.thinArms = thinArms;
	}

	/** getTexturedModelData(Dilation, slim): the player mesh. */
	public static class_5609 method_32028(class_5605 dilation, boolean slim) {
		// Builds no mesh, only a label.
		return new class_5609("player" + (slim ? ", slim" : "") + ", dilation " + dilation.radius());
	}
}
