/* Stand-in for Fabric API's PlayerLookup (net.fabricmc.fabric.api.networking.v1.PlayerLookup):
 * which players to send something to: those tracking an entity (as EntityTracker keeps it). */
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.fabricmc.fabric.impl.networking.EntityTracker;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

public final class PlayerLookup {
	private PlayerLookup() {
	}

	/** The players tracking an entity (since its last EntityTracker.tick). */
	public static Collection<class_3222> tracking(class_1297 entity) {
		// No server-world check, unlike Fabric API.
		return EntityTracker.trackers(entity);
	}
}
