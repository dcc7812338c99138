/* Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): the integrated server.
 * Holds the world folder, one ServerWorld (class_3218) per dimension (overworld, nether, end), the
 * player list (class_3324), the registries, loot tables, advancements, command manager and the data pack
 * resources (set by the stand-in game after loading packs), and the shared clocks. tick() runs one
 * server tick (with Fabric's server tick events); save() writes dirty saved data, players' files and
 * <world>/level.dat (SNBT text holding the clocks). Lifecycle events are fired by the stand-in game. */
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.PackResourceManager;
import net.minecraft.ReloadableRegistries;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;

public class MinecraftServer {
	private final Path runDirectory;
	private final Path worldDirectory;
	private final class_5455.class_6890 registryManager = class_5455.builtin();
	private final ReloadableRegistries.Lookup reloadableRegistries = new ReloadableRegistries.Lookup();
	private final class_2989 advancementLoader = new class_2989();
	private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
	private final class_3324 playerManager;
	private class_3300 resourceManager = new PackResourceManager(class_3264.field_14190, List.of());
	private class_2170 commandManager;
	private long worldTime;
	private long timeOfDay;
	private int ticks;
	private boolean running = true;

	/** A server whose world is {@code <runDirectory>/world}. */
	public MinecraftServer(Path runDirectory) {
		this(runDirectory, runDirectory.resolve("world"));
	}

	/**
	 * A server with its world folder at {@code worldDirectory} (read: level.dat and saved data; written by save()).
	 * Makes the overworld, the nether and the end, the player list, and the command manager (whose
	 * construction lets Fabric's CommandRegistrationCallback listeners register their commands).
	 */
	public MinecraftServer(Path runDirectory, Path worldDirectory) {
		this.runDirectory = runDirectory;
		this.worldDirectory = worldDirectory;
		readLevelData();
		for (class_5321<class_1937> key : List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
			worlds.put(key, new class_3218(this, key));
		}
		this.playerManager = new class_3324(this);
		this.commandManager = new class_2170();
	}

	// ----- folders -----

	/** The run folder (readable helper). */
	public Path getRunDirectory() {
		return runDirectory;
	}

	/** getSavePath: a path inside the world folder. */
	public Path method_27050(class_5218 path) {
		return worldDirectory.resolve(path.method_27423()).normalize();
	}

	// ----- worlds and players -----

	/** getWorld: the world of that dimension, or null. */
	public class_3218 method_3847(class_5321<class_1937> key) {
		return worlds.get(key);
	}

	/** getOverworld */
	public class_3218 method_30002() {
		return worlds.get(class_1937.field_25179);
	}

	/** getWorlds: every world, overworld first. */
	public Iterable<class_3218> method_3738() {
		return new ArrayList<>(worlds.values());
	}

	/** getPlayerManager */
	public class_3324 method_3760() {
		return playerManager;
	}

	// ----- registries, data and commands -----

	/** getRegistryManager */
	public class_5455.class_6890 method_30611() {
		return registryManager;
	}

	/** getReloadableRegistries: the loot tables. */
	public ReloadableRegistries.Lookup method_58576() {
		return reloadableRegistries;
	}

	/** getAdvancementLoader */
	public class_2989 method_3851() {
		return advancementLoader;
	}

	/** getResourceManager: the data pack resources (empty until the stand-in game sets them). */
	public class_3300 method_34864() {
		return resourceManager;
	}

	/** Sets the data pack resources after the stand-in game has loaded the packs (readable helper). */
	public void setResourceManager(class_3300 resourceManager) {
		this.resourceManager = resourceManager;
	}

	/** getCommandManager */
	public class_2170 method_3734() {
		return commandManager;
	}

	/** getCommandSource: the console, at level 4, in the overworld at its spawn. */
	public class_2168 method_3739() {
		class_3218 overworld = method_30002();
		class_2338 spawn = overworld.spawnPos();
		return new class_2168(new class_243(spawn.method_10263(), spawn.method_10264(), spawn.method_10260()), class_241.field_1340,
				overworld, 4, "Server", class_2561.method_43470("Server"), this, null);
	}

	// ----- time and ticking -----

	/** Ticks every world has run (readable helper; the worlds' getTime). */
	public long getWorldTime() {
		return worldTime;
	}

	/** The daylight clock (readable helper; the worlds' getTimeOfDay). */
	public long getTimeOfDay() {
		return timeOfDay;
	}

	/** One server tick: START_SERVER_TICK, the clocks, every world's tick, END_SERVER_TICK (readable helper). */
	public void tick() {
		ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
		worldTime++;
		timeOfDay++;
		for (class_3218 world : method_3738()) {
			// The keep-ticking check always answers true in this stub, unlike Minecraft, which
			// passes whether the tick still has time left, so nothing a world does under that
			// check is cut short.
			world.method_18765(() -> true);
		}
		ticks++;
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	/**
	 * execute: runs a task on the server thread. The stand-in game has one thread, so the task runs at once
	 * (as the game does when already on the server thread).
	 */
	public void execute(Runnable task) {
		task.run();
	}

	// ----- saving -----

	/** Writes every world's dirty saved data, every player's files and level.dat (readable helper). */
	public void save() {
		for (class_3218 world : method_3738()) {
			world.save();
		}
		playerManager.saveAllPlayerData();
		writeLevelData();
	}

	/** Saves and stops (readable helper; the stand-in game fires the lifecycle events around it). */
	public void stop() {
		save();
		running = false;
	}

	private Path levelFile() {
		return worldDirectory.resolve("level.dat");
	}

	private void readLevelData() {
		Path file = levelFile();
		if (!Files.isRegularFile(file)) {
			return;
		}
		try {
			class_2487 data = class_2522.method_10718(Files.readString(file, StandardCharsets.UTF_8)).method_10562("Data");
			worldTime = data.method_10537("Time");
			timeOfDay = data.method_10537("DayTime");
		} catch (Exception e) {
			System.err.println("[server] could not read " + file + ": " + e);
		}
	}

	private void writeLevelData() {
		class_2487 data = new class_2487();
		data.method_10544("Time", worldTime);
		data.method_10544("DayTime", timeOfDay);
		data.method_10582("LevelName", worldDirectory.getFileName() == null ? "world" : worldDirectory.getFileName().toString());
		class_2487 root = new class_2487();
		root.method_10566("Data", data);
		try {
			Files.createDirectories(worldDirectory);
			// Writes level.dat as plain SNBT text, unlike Minecraft, which stores it as
			// gzip-compressed binary NBT; readLevelData reads only this text form.
			Files.writeString(levelFile(), root.toString(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException("Could not save " + levelFile(), e);
		}
	}
}
