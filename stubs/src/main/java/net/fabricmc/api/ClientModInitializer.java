/* Stand-in for Fabric Loader's ClientModInitializer (net.fabricmc.api.ClientModInitializer): the "client" entrypoint. */
package net.fabricmc.api;

/** Called once at start on the client, after every "main" entrypoint. */
@FunctionalInterface
public interface ClientModInitializer {
	void onInitializeClient();
}
