/*
 * Stand-in for Minecraft's ModelPart (net.minecraft.client.model.ModelPart, run-time name class_630): a baked
 * model mesh. Nothing is drawn; it only remembers the model data it was baked from.
 */
package net.minecraft;

public final class class_630 {
	private final class_5607 source;

	public class_630(class_5607 source) {
		this.source = source;
	}
}
