/*
 * Stand-in for Minecraft's SynchronousResourceReloader (net.minecraft.resource.SynchronousResourceReloader;
 * named here by its readable name): a reload step that reads the new resources in one call.
 */
package net.minecraft;

/** A reload step run on the game thread. */
public interface SynchronousResourceReloader {
	/** reload: reads whatever it needs from the freshly loaded packs. */
	void method_14491(class_3300 manager);
}
