/* Stand-in for Fabric Loader's ModInitializer (net.fabricmc.api.ModInitializer): the "main" entrypoint. */
package net.fabricmc.api;

/** Called once at start on both sides, before the client entrypoints. */
@FunctionalInterface
public interface ModInitializer {
	void onInitialize();
}
