/*
 * Stand-in for Minecraft's Widget (net.minecraft.client.gui.widget.Widget; named here by its readable name):
 * something with a place and a size on screen.
 */
package net.minecraft;

public interface Widget {
	/** getX. */
	int method_46426();

	/** getY. */
	int method_46427();

	/** getWidth. */
	int method_25368();

	/** getHeight. */
	int method_25364();
}
