/* Stand-in for Minecraft's PlayerManager (net.minecraft.server.PlayerManager, run-time name class_3324): the
 * server's list of connected players. onPlayerConnect / remove (readable names) are what the stand-in game
 * calls when a player joins or leaves. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3324 {
	private final MinecraftServer server;
	private final List<class_3222> players = new ArrayList<>();

	public class_3324(MinecraftServer server) {
		this.server = server;
	}

	/** getPlayerList: the connected players in joining order (a read-only live view). */
	public List<class_3222> method_14571() {
		// Read-only here; Minecraft returns its own list, which callers can change.
		return Collections.unmodifiableList(players);
	}

	/** getPlayer(UUID): the connected player with that UUID, or null. */
	public class_3222 method_14602(UUID uuid) {
		for (class_3222 player : players) {
			if (player.method_5667().equals(uuid)) {
				return player;
			}
		}
		return null;
	}

	/**
	 * A player joins: listed here and added to its world. (The connection and Fabric's JOIN event are the
	 * stand-in game's business.)
	 */
	public void onPlayerConnect(class_3222 player) {
		if (!players.contains(player)) {
			players.add(player);
		}
		player.method_51469().method_8649(player);
	}

	/** A player leaves: its data is saved, it leaves its world and this list. */
	public void remove(class_3222 player) {
		player.saveData();
		player.method_5650(class_1297.RemovalReason.UNLOADED_WITH_PLAYER);
		players.remove(player);
	}

	/** Saves every connected player's data (readable helper for the server's save). */
	public void saveAllPlayerData() {
		for (class_3222 player : players) {
			player.saveData();
		}
	}
}
