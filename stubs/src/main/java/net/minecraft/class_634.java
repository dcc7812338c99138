/*
 * Stand-in for Minecraft's ClientPlayNetworkHandler (net.minecraft.client.network.ClientPlayNetworkHandler,
 * run-time name class_634): the client's connection to the server; here its tab list (player list entries)
 * and the way a command typed or clicked on the client reaches the server (set by the stand-in game).
 */
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

public class class_634 {
	private final Map<UUID, class_640> playerList = new LinkedHashMap<>();
	private Consumer<String> commandSender;

	/** A handler whose commands go to {@code commandSender} (the command without its slash). */
	public class_634(Consumer<String> commandSender) {
		this.commandSender = commandSender;
	}

	public class_634() {
		this(command -> System.out.println("[client] no server to run /" + command));
	}

	/** getPlayerList: the tab list. */
	public Collection<class_640> method_2880() {
		return Collections.unmodifiableCollection(playerList.values());
	}

	/** getPlayerListEntry(UUID). */
	public class_640 method_2871(UUID id) {
		return playerList.get(id);
	}

	/** Adds (or replaces) a player on the tab list. */
	public class_640 addPlayer(GameProfile profile) {
		class_640 entry = new class_640(profile);
		playerList.put(profile.getId(), entry);
		return entry;
	}

	/** Adds (or replaces) a tab-list entry. */
	public void addPlayer(class_640 entry) {
		playerList.put(entry.method_2966().getId(), entry);
	}

	/** Takes a player off the tab list. */
	public void removePlayer(UUID id) {
		playerList.remove(id);
	}

	/** sendChatCommand: runs a command (without its slash) as the player, on the server. */
	public void method_45730(String command) {
		commandSender.accept(command);
	}

	public void setCommandSender(Consumer<String> commandSender) {
		this.commandSender = commandSender;
	}
}
