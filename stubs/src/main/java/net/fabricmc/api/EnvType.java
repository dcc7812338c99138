/* Stand-in for Fabric Loader's EnvType (net.fabricmc.api.EnvType): which side the game runs as. */
package net.fabricmc.api;

/** The physical side: a game client (with an integrated server) or a dedicated server. */
public enum EnvType {
	CLIENT,
	SERVER
}
