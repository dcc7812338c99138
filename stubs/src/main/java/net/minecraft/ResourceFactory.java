/*
 * Stand-in for Minecraft's ResourceFactory (net.minecraft.resource.ResourceFactory; named here by its
 * readable name): looks up one file by id.
 */
package net.minecraft;

import java.io.FileNotFoundException;
import java.util.Optional;

/** Finds the file an id names. */
@FunctionalInterface
public interface ResourceFactory {
	/** getResource: the highest-priority copy of the file, or empty when no pack has it. */
	Optional<class_3298> method_14486(class_2960 id);

	/** As {@link #method_14486}, throwing when no pack has the file. */
	default class_3298 getResourceOrThrow(class_2960 id) throws FileNotFoundException {
		return method_14486(id).orElseThrow(() -> new FileNotFoundException(String.valueOf(id)));
	}
}
