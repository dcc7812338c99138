/*
 * Stand-in for Minecraft's Drawable (net.minecraft.client.gui.Drawable, run-time name class_4068):
 * something a screen draws every frame.
 */
package net.minecraft;

@FunctionalInterface
public interface class_4068 {
	/** render. */
	void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
