/*
 * Stand-in for Fabric API's ServerLifecycleEvents (net.fabricmc.fabric.api.event.lifecycle.v1):
 * the server's start, stop and data-pack reload events. The stand-in game fires them in the game's
 * order: SERVER_STARTING, (data packs loaded), SERVER_STARTED, ..., SERVER_STOPPING, SERVER_STOPPED;
 * a reload fires START_DATA_PACK_RELOAD, then END_DATA_PACK_RELOAD with whether it succeeded.
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3300;
import net.minecraft.server.MinecraftServer;

/** Server lifecycle events. */
public final class ServerLifecycleEvents {
	private ServerLifecycleEvents() {
	}

	/** Before the server loads its worlds and data. */
	public static final Event<ServerStarting> SERVER_STARTING = EventFactory.createArrayBacked(ServerStarting.class,
			callbacks -> server -> {
				for (ServerStarting callback : callbacks) {
					callback.onServerStarting(server);
				}
			});

	/** Once the server is ready to tick. */
	public static final Event<ServerStarted> SERVER_STARTED = EventFactory.createArrayBacked(ServerStarted.class,
			callbacks -> server -> {
				for (ServerStarted callback : callbacks) {
					callback.onServerStarted(server);
				}
			});

	/** When the server begins to stop, before players leave and worlds save. */
	public static final Event<ServerStopping> SERVER_STOPPING = EventFactory.createArrayBacked(ServerStopping.class,
			callbacks -> server -> {
				for (ServerStopping callback : callbacks) {
					callback.onServerStopping(server);
				}
			});

	/** After the server has stopped and saved. */
	public static final Event<ServerStopped> SERVER_STOPPED = EventFactory.createArrayBacked(ServerStopped.class,
			callbacks -> server -> {
				for (ServerStopped callback : callbacks) {
					callback.onServerStopped(server);
				}
			});

	/** Before the data packs are reloaded. */
	public static final Event<StartDataPackReload> START_DATA_PACK_RELOAD = EventFactory.createArrayBacked(
			StartDataPackReload.class, callbacks -> (server, resourceManager) -> {
				for (StartDataPackReload callback : callbacks) {
					callback.startDataPackReload(server, resourceManager);
				}
			});

	/** After a data-pack reload, with whether it succeeded. */
	public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = EventFactory.createArrayBacked(
			EndDataPackReload.class, callbacks -> (server, resourceManager, success) -> {
				for (EndDataPackReload callback : callbacks) {
					callback.endDataPackReload(server, resourceManager, success);
				}
			});

	@FunctionalInterface
	public interface ServerStarting {
		void onServerStarting(MinecraftServer server);
	}

	@FunctionalInterface
	public interface ServerStarted {
		void onServerStarted(MinecraftServer server);
	}

	@FunctionalInterface
	public interface ServerStopping {
		void onServerStopping(MinecraftServer server);
	}

	@FunctionalInterface
	public interface ServerStopped {
		void onServerStopped(MinecraftServer server);
	}

	@FunctionalInterface
	public interface StartDataPackReload {
		void startDataPackReload(MinecraftServer server, class_3300 resourceManager);
	}

	@FunctionalInterface
	public interface EndDataPackReload {
		/** {@code resourceManager} is the new one on success, the old one on failure. */
		void endDataPackReload(MinecraftServer server, class_3300 resourceManager, boolean success);
	}
}
