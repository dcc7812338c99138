/* Stand-in for the game itself: what Minecraft and Fabric Loader do to host the mod, and no more.
 * The loader's entrypoints run once per process (main, then client); start() opens an integrated
 * server on a run folder (world in <dir>/world, config in <dir>/config), loads the data packs through
 * the registered reload listeners between SERVER_STARTING and SERVER_STARTED, and joins one operator
 * player with a client. run(line) carries out one typed line (a command or an act of the player),
 * ticks the server and client until the next poll and prints what the player would see; quit() saves
 * and stops. Tests boot the game through this class. */
package net.minecraft.client.main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.impl.networking.EntityTracker;
import net.fabricmc.fabric.impl.networking.LocalNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.PackResourceManager;
import net.minecraft.SkinTextures;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class StandInGame {
	/** The server ticks this many times after each line: once round the mod's 10-tick poll. */
	public static final int TICKS_PER_LINE = 10;

	private static boolean initialized;

	public final Path dir;
	public final MinecraftServer server;
	public final class_3222 player;
	public final class_310 client;
	private List<String> shownHud = List.of();
	private boolean stopped;

	private StandInGame(Path dir, MinecraftServer server, class_3222 player, class_310 client) {
		this.dir = dir;
		this.server = server;
		this.player = player;
		this.client = client;
	}

	/** Runs the mods' main and client entrypoints, once per process as the loader does. */
	private static synchronized void initializeMods() {
		if (initialized) {
			return;
		}
		initialized = true;
		for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
			mod.onInitialize();
		}
		for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
			mod.onInitializeClient();
		}
	}

	/** Starts the game on a run folder: mods, server, data packs, then the player joins. */
	public static StandInGame start(Path dir) {
		System.setProperty("game.dir", dir.toString());
		initializeMods();
		MinecraftServer server = new MinecraftServer(dir);
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
		// In the game the data packs are already loaded when SERVER_STARTING fires; here a
		// SERVER_STARTING listener runs before loadData.
		loadData(server);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);

		class_3222 player = new class_3222(server, server.method_30002(),
				new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player"));
		player.setPermissionLevel(4);
		server.method_3760().onPlayerConnect(player);
		class_310 client = class_310.method_1551(); // one client per process, as in the game: it joins each new world
		class_634 handler = new class_634(command -> server.method_3734().method_44252(player.method_5671(), command));
		// There is no skin server here: every player on the tab list wears the default wide skin.
		handler.addPlayer(new class_640(player.method_7334(),
				new SkinTextures(class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png"))));
		client.joinWorld(new class_638(player.method_51469()), player, handler);
		System.out.println("[chat] Player joined the game");
		LocalNetworking.connect(server, player, client, handler);
		StandInGame game = new StandInGame(dir, server, player, client);
		game.tick(1);
		return game;
	}

	/** The data packs, lowest first: the mods' own data, their enabled built-in packs, the world's datapacks/. */
	private static class_3300 packs(MinecraftServer server) {
		List<PackResourceManager.Pack> packs = new ArrayList<>();
		FabricLoader.getInstance().getAllMods().forEach(mod -> packs.addAll(PackResourceManager.Pack.ofMod(mod)));
		for (ResourceManagerHelper.BuiltinPack pack : ResourceManagerHelper.getBuiltinResourcePacks()) {
			if (pack.activationType().isEnabledByDefault()) {
				pack.root().ifPresent(root -> packs.add(new PackResourceManager.Pack(pack.packId(), root)));
			}
		}
		Path datapacks = server.getRunDirectory().resolve("world").resolve("datapacks");
		if (Files.isDirectory(datapacks)) {
			try (Stream<Path> folders = Files.list(datapacks)) {
				folders.filter(Files::isDirectory).sorted(Comparator.comparing(Path::toString))
						.forEach(folder -> packs.add(new PackResourceManager.Pack("file/" + folder.getFileName(), folder)));
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
		return new PackResourceManager(class_3264.field_14190, packs);
	}

	/** Reads the data packs: tags, loot tables, advancements, then every registered reload listener. */
	private static class_3300 loadData(MinecraftServer server) {
		class_3300 manager = packs(server);
		server.setResourceManager(manager);
		class_7923.reloadTags(manager);
		server.method_58576().reload(manager);
		server.method_3851().reload(manager);
		ResourceManagerHelper.get(class_3264.field_14190).reload(manager);
		return manager;
	}

	/** The game's /reload: the data packs are read again and END_DATA_PACK_RELOAD reports it. */
	public void reloadData() {
		ServerLifecycleEvents.START_DATA_PACK_RELOAD.invoker().startDataPackReload(server, server.method_34864());
		class_3300 manager = loadData(server);
		// Success is always reported: a failed load throws before this line, whereas Fabric fires
		// END_DATA_PACK_RELOAD with success false and the old packs stay.
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, manager, true);
		System.out.println("[feedback] Reloading!");
	}

	/** Ticks the server, the entity tracking and the client n times, draws a frame, then prints the HUD if it changed. */
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			server.tick();
			EntityTracker.tick(server);
			client.runTick();
		}
		List<String> hud = client.renderHud().readingLines();
		client.renderScreen(); // the open screen draws each frame too, laying out what clicks then hit
		if (!hud.equals(shownHud)) {
			shownHud = hud;
			hud.forEach(line -> System.out.println("[hud] " + line));
		}
	}

	/** Carries out one typed line, ticks, and returns what was printed meanwhile (also printed as usual). */
	public String run(String line) {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		PrintStream tee = new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				seen.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				out.write(b, off, len);
				seen.write(b, off, len);
			}
		}, true, StandardCharsets.UTF_8);
		System.setOut(tee);
		try {
			System.out.println("> " + line);
			try {
				if (act(line.trim()) && !stopped) {
					tick(TICKS_PER_LINE);
				}
			} catch (RuntimeException e) {
				System.out.println("[error] " + e);
				e.printStackTrace();
			}
		} finally {
			tee.flush();
			System.setOut(out);
		}
		return seen.toString(StandardCharsets.UTF_8);
	}

	/** One verb; false when the line asks for no ticks (blank, quit, tick). */
	private boolean act(String line) {
		if (line.isEmpty() || line.startsWith("#")) {
			return false;
		}
		if (line.startsWith("/")) {
			if (line.equals("/reload")) {
				reloadData();
			} else {
				server.method_3734().method_44252(player.method_5671(), line.substring(1));
			}
			return true;
		}
		String[] words = line.split("\\s+");
		switch (words[0]) {
			case "give" -> give(item(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1);
			case "kill" -> {
				class_1297 victim = spawn(type(words[1]));
				float health = victim instanceof class_1309 living ? living.method_6032() : 1.0F;
				victim.method_5643(class_1282.playerAttack(player), health);
			}
			case "use" -> use(item(words[1]));
			case "useblock" -> useBlock(block(words[1]));
			case "interact" -> {
				class_1297 entity = nearestOrNew(type(words[1]));
				// interact villager <profession>: the villager takes that job first.
				if (words.length > 2 && entity instanceof class_1646 villager) {
					villager.setVillagerData(villager.method_7231().withProfession(class_7923.field_41195.method_10223(id(words[2]))));
				}
				interact(entity);
			}
			case "goto" -> {
				class_3218 world = words.length > 4 ? world(words[4]) : player.method_51469();
				player.teleportTo(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
			}
			case "attack" -> attack(nearestOrNew(type(words[1])), Float.parseFloat(words[2]));
			case "hurt" -> player.method_5643(class_1282.generic(), Float.parseFloat(words[1]));
			case "key" -> {
				if (client.pressKeyBinding(words[1]) == null) {
					System.out.println("[error] No key binding " + words[1]);
				}
			}
			case "screen" -> System.out.println(client.field_1755 == null ? "[screen] (none)"
					: "[screen] " + client.field_1755.getClass().getSimpleName() + "\n" + client.renderScreen().readingText());
			case "click" -> client.click(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
			case "type" -> client.typeText(line.substring(line.indexOf(' ') + 1));
			case "scroll" -> client.scroll(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
			case "drag" -> client.drag(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
					Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			case "press" -> client.pressKey(keyCode(words[1].replaceAll("(?i)(ctrl|shift|alt)\\+", "")), modifiers(words[1]));
			case "tick" -> {
				tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
				return false;
			}
			case "quit" -> {
				quit();
				return false;
			}
			default -> System.out.println("[error] Unknown verb: " + words[0]);
		}
		return true;
	}

	/** Saves and stops: SERVER_STOPPING, the player leaves, everything is saved, SERVER_STOPPED. */
	public void quit() {
		if (stopped) {
			return;
		}
		stopped = true;
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
		LocalNetworking.disconnect();
		client.disconnect();
		server.method_3760().remove(player);
		server.stop();
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
		System.out.println("Saved and stopped");
	}

	private void give(class_1792 item, int count) {
		class_1799 stack = new class_1799(item, count);
		String name = stack.method_7964().getString();
		player.method_31548().method_7394(stack);
		if (!stack.method_7960()) {
			player.method_7328(stack, false);
		}
		System.out.println("[feedback] Gave " + count + " [" + name + "] to Player");
	}

	/** Uses an item: the player's stack of it goes to the main hand, then the item-use callback fires. */
	private void use(class_1792 item) {
		class_1661 inventory = player.method_31548();
		if (!player.method_5998(class_1268.field_5808).method_31574(item)) {
			int slot = -1;
			for (int i = 0; i < inventory.field_7547.size() && slot < 0; i++) {
				if (inventory.field_7547.get(i).method_31574(item)) slot = i;
			}
			if (slot < 0) {
				System.out.println("[error] Player has no " + class_7923.field_41178.method_10221(item));
				return;
			}
			class_1799 held = inventory.field_7547.get(inventory.field_7545);
			inventory.field_7547.set(inventory.field_7545, inventory.field_7547.get(slot));
			inventory.field_7547.set(slot, held);
		}
		// Only the callback fires and its result is dropped; the game calls the item's own use
		// when the callback passes, which never happens here.
		UseItemCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808);
	}

	/** Places the block two steps east of the player and right-clicks its top. */
	private void useBlock(class_2248 block) {
		class_2338 pos = player.method_24515().method_10069(2, 0, 0);
		player.method_51469().method_8501(pos, block.method_9564());
		class_3965 hit = new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5),
				class_2350.field_11036, pos, false);
		// Only the callback fires; the block's own use never runs here, unlike the game, where it
		// runs when the callback passes.
		UseBlockCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808, hit);
	}

	private void interact(class_1297 entity) {
		class_1269 result = UseEntityCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808, entity, new class_3966(entity));
		if (result == class_1269.field_5811) {
			entity.method_5688(player, class_1268.field_5808);
		}
	}

	private void attack(class_1297 target, float amount) {
		class_1269 result = AttackEntityCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808, target, null);
		if (result == class_1269.field_5811) {
			target.method_5643(class_1282.playerAttack(player), amount);
		}
	}

	/** A new entity of the type, two steps east of the player. */
	private class_1297 spawn(class_1299<?> type) {
		class_1297 entity = type.method_5883(player.method_51469());
		class_243 at = player.method_19538();
		entity.teleportTo(player.method_51469(), at.field_1352 + 2, at.field_1351, at.field_1350);
		player.method_51469().method_8649(entity);
		return entity;
	}

	/** The nearest living entity of the type within 16 blocks, or a new one. */
	private class_1297 nearestOrNew(class_1299<?> type) {
		return player.method_51469().entityList().stream()
				.filter(e -> e.method_5864() == type && e.method_5805() && e != player && e.method_5739(player) <= 16)
				.min(Comparator.comparingDouble(e -> e.method_5739(player)))
				.orElseGet(() -> spawn(type));
	}

	private static class_2960 id(String raw) {
		class_2960 id = class_2960.method_12829(raw.contains(":") ? raw : "minecraft:" + raw);
		if (id == null) throw new IllegalArgumentException("Bad id: " + raw);
		return id;
	}

	private static class_1792 item(String raw) {
		class_2960 id = id(raw);
		if (!class_7923.field_41178.method_10250(id)) throw new IllegalArgumentException("Unknown item: " + id);
		return class_7923.field_41178.method_10223(id);
	}

	private static class_2248 block(String raw) {
		class_2960 id = id(raw);
		if (!class_7923.field_41175.method_10250(id)) throw new IllegalArgumentException("Unknown block: " + id);
		return class_7923.field_41175.method_10223(id);
	}

	private static class_1299<?> type(String raw) {
		class_2960 id = id(raw);
		if (!class_7923.field_41177.method_10250(id)) throw new IllegalArgumentException("Unknown entity type: " + id);
		return class_7923.field_41177.method_10223(id);
	}

	private class_3218 world(String raw) {
		class_2960 id = id(raw);
		for (class_3218 world : server.method_3738()) {
			if (world.method_27983().method_29177().equals(id)) return world;
		}
		throw new IllegalArgumentException("Unknown dimension: " + id);
	}

	/** The GLFW modifier bits written before a key: "ctrl+z", "ctrl+shift+z", "shift+tab". */
	private static int modifiers(String raw) {
		String lower = raw.toLowerCase(Locale.ROOT);
		return (lower.contains("shift+") ? 1 : 0) | (lower.contains("ctrl+") ? 2 : 0) | (lower.contains("alt+") ? 4 : 0);
	}

	/** A GLFW key code, by number or by name (escape, enter, space, a letter or a digit, ...). */
	private static int keyCode(String raw) {
		if (raw.matches("\\d{2,}")) return Integer.parseInt(raw);
		if (raw.length() == 1) return Character.toUpperCase(raw.charAt(0));
		return switch (raw.toLowerCase(Locale.ROOT)) {
			case "space" -> 32;
			case "escape" -> 256;
			case "enter" -> 257;
			case "tab" -> 258;
			case "backspace" -> 259;
			case "delete" -> 261;
			case "right" -> 262;
			case "left" -> 263;
			case "down" -> 264;
			case "up" -> 265;
			case "insert" -> 260;
			case "home" -> 268;
			default -> throw new IllegalArgumentException("Unknown key: " + raw);
		};
	}
}
