/* Stand-in for Fabric API's IdentifiableResourceReloadListener (net.fabricmc.fabric.api.resource): a reload listener with an id. */
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;

/** A reload listener that Fabric knows by id. */
public interface IdentifiableResourceReloadListener {
	/** This listener's unique id. */
	class_2960 getFabricId();
}
