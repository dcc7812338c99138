/* Stand-in for Fabric Loader's ModMetadata (net.fabricmc.loader.api.metadata.ModMetadata): what fabric.mod.json says about a mod. */
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** A mod's id, name, description and version. */
public interface ModMetadata {
	String getId();

	String getName();

	String getDescription();

	Version getVersion();
}
