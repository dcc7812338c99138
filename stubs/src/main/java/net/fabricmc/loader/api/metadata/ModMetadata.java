/* Stand-in for Fabric Loader's ModMetadata (net.fabricmc.loader.api.metadata.ModMetadata): what fabric.mod.json says about a mod. */
package net.fabricmc.loader.api.metadata;

/** A mod's id. */
public interface ModMetadata {
	String getId();
}
