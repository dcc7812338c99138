/* Stand-in for Minecraft's World (net.minecraft.world.World, run-time name class_1937), with the members of
 * WorldView, WorldAccess, EntityView, ModifiableWorld, CollisionView and BlockView the mod calls. A world
 * holds its entities (added by spawnEntity, found by id, class and box), a flat terrain (stone, dirt, then
 * grass at the surface; blocks set with setBlockState override it), a biome (one per world) and its game
 * time. class_3218 ServerWorld adds the server's side. */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
	/** OVERWORLD */
	public static final class_5321<class_1937> field_25179 = key("overworld");
	/** NETHER */
	public static final class_5321<class_1937> field_25180 = key("the_nether");
	/** END */
	public static final class_5321<class_1937> field_25181 = key("the_end");

	/** The lowest block row; below it there is only air. */
	public static final int BOTTOM_Y = -64;

	/** isClient */
	public final boolean field_9236;

	private final class_5321<class_1937> registryKey;
	private final class_5455 registryManager;
	private final Map<Integer, class_1297> entitiesById = new LinkedHashMap<>();
	private final Map<UUID, class_1297> entitiesByUuid = new HashMap<>();
	private final Map<class_2338, class_2680> blocks = new HashMap<>();
	private class_2960 biome;
	private int surfaceY = 64;
	private long time;
	private long timeOfDay;

	/**
	 * @param registryKey     the dimension (field_25179 and so on)
	 * @param isClient        whether this is a client's copy of the world
	 * @param registryManager the registries (biomes among them) this world reads
	 */
	protected class_1937(class_5321<class_1937> registryKey, boolean isClient, class_5455 registryManager) {
		this.registryKey = registryKey;
		this.field_9236 = isClient;
		this.registryManager = registryManager;
		this.biome = defaultBiome(registryKey);
	}

	private static class_5321<class_1937> key(String path) {
		return class_5321.method_29179(class_7924.WORLD, class_2960.method_60655("minecraft", path));
	}

	private static class_2960 defaultBiome(class_5321<class_1937> key) {
		if (field_25180.equals(key)) {
			return class_2960.method_60655("minecraft", "nether_wastes");
		}
		if (field_25181.equals(key)) {
			return class_2960.method_60655("minecraft", "the_end");
		}
		return class_2960.method_60655("minecraft", "plains");
	}

	// ----- identity -----

	/** getRegistryKey: the dimension. */
	public class_5321<class_1937> method_27983() {
		return registryKey;
	}

	/** isClient */
	public boolean method_8608() {
		return field_9236;
	}

	/** getServer: null for a world without a server (a client's). */
	public MinecraftServer method_8503() {
		return null;
	}

	/** getRegistryManager */
	public class_5455 method_30349() {
		return registryManager;
	}

	// ----- time -----

	/** getTime: ticks this world has run. */
	public long method_8510() {
		return time;
	}

	/** getTimeOfDay: the daylight clock (24000 ticks a day; it can be set). */
	public long method_8532() {
		return timeOfDay;
	}

	// ----- entities -----

	/** spawnEntity: adds the entity to this world (moving it out of another). False when it was removed or is here already. */
	public boolean method_8649(class_1297 entity) {
		if (entity.method_31481()) {
			return false;
		}
		if (entity.method_37908() != this) {
			entity.changeWorld(this);
			if (entitiesById.get(entity.method_5628()) == entity) {
				return true;
			}
		}
		if (entitiesById.containsKey(entity.method_5628()) || entitiesByUuid.containsKey(entity.method_5667())) {
			return false;
		}
		entitiesById.put(entity.method_5628(), entity);
		entitiesByUuid.put(entity.method_5667(), entity);
		return true;
	}

	/** Takes an entity out of this world's lists (removal or a change of world); true when it was listed. */
	boolean removeEntityFromList(class_1297 entity) {
		if (entitiesById.get(entity.method_5628()) != entity) {
			return false;
		}
		entitiesById.remove(entity.method_5628());
		entitiesByUuid.remove(entity.method_5667(), entity);
		return true;
	}

	/** A copy of this world's entities, in the order they joined (readable helper). */
	public List<class_1297> entityList() {
		return new ArrayList<>(entitiesById.values());
	}

	/** The entity with that UUID in this world, or null (readable helper). */
	public class_1297 entityByUuid(UUID uuid) {
		return uuid == null ? null : entitiesByUuid.get(uuid);
	}

	/** getEntityById */
	public class_1297 method_8469(int id) {
		return entitiesById.get(id);
	}

	/** getEntitiesByClass: entities of that class whose bounding box meets {@code box} and that pass the filter. */
	public <T extends class_1297> List<T> method_8390(Class<T> entityClass, class_238 box, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>();
		for (class_1297 entity : entityList()) {
			if (entityClass.isInstance(entity) && !entity.method_31481() && entity.method_5829().method_994(box)) {
				T cast = entityClass.cast(entity);
				if (predicate.test(cast)) {
					found.add(cast);
				}
			}
		}
		return found;
	}

	/** getPlayers: the players in this world. */
	public List<? extends class_1657> method_18456() {
		List<class_1657> players = new ArrayList<>();
		for (class_1297 entity : entityList()) {
			if (entity instanceof class_1657 player) {
				players.add(player);
			}
		}
		return players;
	}

	// ----- blocks -----

	/** The row the ground's top block (grass) leaves free: the first air block above the flat terrain. */
	public int surfaceY() {
		return surfaceY;
	}

	/** Where players appear: above the ground at 0, 0 (readable helper). */
	public class_2338 spawnPos() {
		return method_8598(class_2902.class_2903.field_13203, new class_2338(0, surfaceY, 0));
	}

	/** getBlockState: a block set with setBlockState, else the flat terrain's. */
	public class_2680 method_8320(class_2338 pos) {
		class_2680 set = blocks.get(pos);
		if (set != null) {
			return set;
		}
		int y = pos.method_10264();
		String id;
		// This gives plain air below BOTTOM_Y. The game returns void air for positions outside its
		// height limit.
		if (y < BOTTOM_Y || y >= surfaceY) {
			id = "air";
		} else if (y == surfaceY - 1) {
			id = "grass_block";
		} else if (y >= surfaceY - 4) {
			id = "dirt";
		} else {
			id = "stone";
		}
		return class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", id)).method_9564();
	}

	/** setBlockState: places a block (air included) at a position. */
	public boolean method_8501(class_2338 pos, class_2680 state) {
		// This always returns true and makes no neighbour updates. The game returns false outside
		// the height limit or when the state does not change.
		blocks.put(new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260()), state);
		return true;
	}

	private boolean solid(class_2338 pos) {
		return !method_8320(pos).isAir();
	}

	/** isChunkLoaded: every chunk of the stand-in world is loaded. */
	public boolean method_8393(int chunkX, int chunkZ) {
		return true;
	}

	/** isSpaceEmpty: no solid block meets the box. */
	public boolean method_8587(class_1297 entity, class_238 box) {
		int minX = (int) Math.floor(box.field_1323);
		int minY = Math.max(BOTTOM_Y, (int) Math.floor(box.field_1322));
		int minZ = (int) Math.floor(box.field_1321);
		int maxX = (int) Math.ceil(box.field_1320) - 1;
		int maxY = (int) Math.ceil(box.field_1325) - 1;
		int maxZ = (int) Math.ceil(box.field_1324) - 1;
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (int z = minZ; z <= maxZ; z++) {
					class_2338 pos = new class_2338(x, y, z);
					// Every non-air block counts as a full cube, and the entity argument is
					// unused. The game uses collision shapes (torches and flowers block nothing)
					// and also checks entities and the world border.
					if (solid(pos) && new class_238(pos).method_994(box)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/** getTopPosition: the first free block above the highest solid block of the column. */
	public class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos) {
		int x = pos.method_10263();
		int z = pos.method_10260();
		int top = surfaceY;
		// The heightmap type is ignored and any non-air block counts. The game's heightmaps differ
		// in what they count, such as leaves and fluids.
		for (Map.Entry<class_2338, class_2680> set : blocks.entrySet()) {
			class_2338 at = set.getKey();
			if (at.method_10263() == x && at.method_10260() == z && at.method_10264() + 1 > top) {
				top = at.method_10264() + 1;
			}
		}
		for (int y = top; y > BOTTOM_Y; y--) {
			if (solid(new class_2338(x, y - 1, z))) {
				return new class_2338(x, y, z);
			}
		}
		return new class_2338(x, BOTTOM_Y, z);
	}

	// ----- biomes -----

	/** getBiome: the world's biome, wherever the position is. */
	public class_6880<class_1959> method_23753(class_2338 pos) {
		return registryManager.method_30530(class_7924.field_41236).method_55841(biome)
				.orElseThrow(() -> new IllegalStateException("Unknown biome " + biome));
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + registryKey.method_29177() + "]";
	}
}
