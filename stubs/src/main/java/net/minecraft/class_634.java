/*
 * Stand-in for Minecraft's ClientPlayNetworkHandler (net.minecraft.client.network.ClientPlayNetworkHandler,
 * run-time name class_634): the client's connection to the server; here its tab list (player list entries,
 * filled by the stand-in game when a player joins)
 * and the way a command typed or clicked on the client reaches the server (set by the stand-in game).
 */
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class class_634 {
	private final Map<UUID, class_640> playerList = new LinkedHashMap<>();
	private Consumer<String> commandSender;

	/** A handler whose commands go to {@code commandSender} (the command without its slash). */
	public class_634(Consumer<String> commandSender) {
		this.commandSender = commandSender;
	}

	/** getPlayerList: the tab list. */
	public Collection<class_640> method_2880() {
		return Collections.unmodifiableCollection(playerList.values());
	}

	/** Puts a player on the tab list (in the game the server's player-list packets do this). */
	public void addPlayer(class_640 entry) {
		playerList.put(entry.method_2966().getId(), entry);
	}

	/** sendChatCommand: runs a command (without its slash) as the player, on the server. */
	public void method_45730(String command) {
		// Sends no packet; the command goes straight to commandSender.
		commandSender.accept(command);
	}
}
