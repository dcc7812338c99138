/* Stand-in for Fabric API's IdentifiableResourceReloadListener (net.fabricmc.fabric.api.resource): a reload listener with an id. */
package net.fabricmc.fabric.api.resource;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_2960;

/** A reload listener that Fabric knows by id. */
public interface IdentifiableResourceReloadListener {
	/** This listener's unique id. */
	class_2960 getFabricId();

	/** Ids of listeners that must run before this one; none by default. */
	default Collection<class_2960> getFabricDependencies() {
		return List.of();
	}
}
