/* Stand-in for Fabric API's PlayerLookup (net.fabricmc.fabric.api.networking.v1.PlayerLookup):
 * which players to send something to - all, those in a world, those near a point, or those
 * tracking an entity (as EntityTracker keeps it). */
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.impl.networking.EntityTracker;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class PlayerLookup {
	private PlayerLookup() {
	}

	/** Every player on the server. */
	public static Collection<class_3222> all(MinecraftServer server) {
		return new ArrayList<>(server.method_3760().method_14571());
	}

	/** The players in a world. */
	public static Collection<class_3222> world(class_3218 world) {
		List<class_3222> players = new ArrayList<>();
		MinecraftServer server = world.method_8503();
		if (server == null) {
			return players;
		}
		for (class_3222 player : server.method_3760().method_14571()) {
			if (player.method_51469() == world) {
				players.add(player);
			}
		}
		return players;
	}

	/** The players tracking an entity (since its last EntityTracker.tick). */
	public static Collection<class_3222> tracking(class_1297 entity) {
		return EntityTracker.trackers(entity);
	}

	/** The players in a world within {@code radius} blocks of a point. */
	public static Collection<class_3222> around(class_3218 world, class_243 pos, double radius) {
		List<class_3222> players = new ArrayList<>();
		for (class_3222 player : world(world)) {
			if (player.method_5707(pos) <= radius * radius) {
				players.add(player);
			}
		}
		return players;
	}
}
