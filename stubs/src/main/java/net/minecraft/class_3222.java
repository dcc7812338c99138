/* Stand-in for Minecraft's ServerPlayerEntity (net.minecraft.server.network.ServerPlayerEntity, run-time name
 * class_3222): a player on the server: its server and ServerWorld, its connection (field_13987, a class_3244
 * ServerPlayNetworkHandler, null until one is attached), its statistics (class_3442) and advancement
 * progress (class_2985), kept in <world>/stats/<uuid>.json and <world>/advancements/<uuid>.json. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	private final MinecraftServer server;
	/** networkHandler: the player's connection, or null without one */
	public class_3244 field_13987;
	private final class_3442 statHandler;
	private final class_2985 advancementTracker;

	/** A player of {@code server} in {@code world}; PlayerManager's onPlayerConnect adds it to the world. */
	public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
		super(world, profile);
		this.server = server;
		java.nio.file.Path root = server.method_27050(class_5218.field_24188);
		String file = profile.getId() + ".json";
		this.statHandler = new class_3442(root.resolve("stats").resolve(file));
		this.advancementTracker = new class_2985(root.resolve("advancements").resolve(file));
	}

	@Override
	public MinecraftServer method_5682() {
		return server;
	}

	/** getServerWorld */
	public class_3218 method_51469() {
		return (class_3218) method_37908();
	}

	/** getStatHandler */
	public class_3442 method_14248() {
		return statHandler;
	}

	/** getAdvancementTracker */
	public class_2985 method_14236() {
		return advancementTracker;
	}

	/** Writes the player's statistics and advancements (readable helper; the server's save calls it). */
	public void saveData() {
		statHandler.save();
		advancementTracker.save();
	}

	/** addCritParticles: sent to watching clients in the game, not calling the player's own; nothing to draw here. */
	@Override
	public void method_7277(class_1297 target) {
	}

	/** The death message everyone sees in chat. */
	@Override
	protected void onDeathMessage(class_1282 source) {
		// The message goes to standard output, not to players, and every kill reads "was slain by"
		// whatever the damage. The game picks a message by damage type.
		class_1297 killer = source.method_5529() != null ? source.method_5529() : method_6124();
		String name = method_5477().getString();
		System.out.println("[chat] " + (killer != null && killer != this
				? name + " was slain by " + killer.method_5477().getString()
				: name + " died"));
	}
}
