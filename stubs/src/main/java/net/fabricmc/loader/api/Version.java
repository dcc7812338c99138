/* Stand-in for Fabric Loader's Version (net.fabricmc.loader.api.Version): a mod's version as written. */
package net.fabricmc.loader.api;

/** A version string. */
public interface Version {
	String getFriendlyString();
}
