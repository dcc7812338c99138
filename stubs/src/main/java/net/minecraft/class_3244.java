/* Stand-in for Minecraft's ServerPlayNetworkHandler (net.minecraft.server.network.ServerPlayNetworkHandler,
 * run-time name class_3244): the server end of a player's connection. Creating one attaches it to
 * the player (player.field_13987). */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 implements PlayerAssociatedNetworkHandler {
	/** player */
	public class_3222 field_14140;
	private final MinecraftServer server;

	/**
	 * Takes no connection, unlike the game's handler.
	 */
	public class_3244(MinecraftServer server, class_3222 player) {
		this.server = server;
		this.field_14140 = player;
		player.field_13987 = this;
	}

	/** getPlayer */
	@Override
	public class_3222 method_32311() {
		return field_14140;
	}
}
