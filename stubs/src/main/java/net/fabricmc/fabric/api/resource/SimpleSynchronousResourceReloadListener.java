/*
 * Stand-in for Fabric API's SimpleSynchronousResourceReloadListener (net.fabricmc.fabric.api.resource):
 * an identified listener whose whole reload is one call to method_14491(class_3300).
 */
package net.fabricmc.fabric.api.resource;

import net.minecraft.SynchronousResourceReloader;

/** A reload listener that reads the new resources in one synchronous call. */
public interface SimpleSynchronousResourceReloadListener extends IdentifiableResourceReloadListener, SynchronousResourceReloader {
}
