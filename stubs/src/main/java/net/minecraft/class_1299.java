/* Stand-in for Minecraft's EntityType (net.minecraft.entity.EntityType, run-time name class_1299), with its
 * Builder (class_1300) and factory: an entity kind with a size, a spawn group and a way to make an entity.
 * Declares a short list of vanilla types (readable constant names; the mod names none) and registers them in
 * class_7923.field_41177 (Registries.ENTITY_TYPE). Vanilla mobs that have no class of their own in the
 * stand-in are StandInMob (a plain living entity) or StandInPet (one a player can own). */
package net.minecraft;

import java.util.UUID;

public class class_1299<T extends class_1297> {
	/**
	 * Only the types declared below are registered in this stub; every other vanilla entity type
	 * is absent.
	 */
	public static final class_1299<class_1657> PLAYER = vanilla("player", class_1300.<class_1657>method_5902(class_1311.field_17715).method_17687(0.6F, 1.8F));
	public static final class_1299<ItemEntity> ITEM = vanilla("item", class_1300.<ItemEntity>method_5903(ItemEntity::new, class_1311.field_17715).method_17687(0.25F, 0.25F));
	public static final class_1299<class_1646> VILLAGER = vanilla("villager", class_1300.method_5903(class_1646::new, class_1311.field_17715).method_17687(0.6F, 1.95F));

	public static final class_1299<StandInMob> ZOMBIE = monster("zombie", 0.6F, 1.95F);
	public static final class_1299<StandInMob> HUSK = monster("husk", 0.6F, 1.95F);
	public static final class_1299<StandInMob> DROWNED = monster("drowned", 0.6F, 1.95F);
	public static final class_1299<StandInMob> ZOMBIE_VILLAGER = monster("zombie_villager", 0.6F, 1.95F);
	public static final class_1299<StandInMob> SKELETON = monster("skeleton", 0.6F, 1.99F);
	public static final class_1299<StandInMob> STRAY = monster("stray", 0.6F, 1.99F);
	public static final class_1299<StandInMob> WITHER_SKELETON = monster("wither_skeleton", 0.7F, 2.4F);
	public static final class_1299<StandInMob> SPIDER = monster("spider", 1.4F, 0.9F);
	public static final class_1299<StandInMob> CAVE_SPIDER = monster("cave_spider", 0.7F, 0.5F);
	public static final class_1299<StandInMob> CREEPER = monster("creeper", 0.6F, 1.7F);
	public static final class_1299<StandInMob> ENDERMAN = monster("enderman", 0.6F, 2.9F);
	public static final class_1299<StandInMob> WITCH = monster("witch", 0.6F, 1.95F);
	public static final class_1299<StandInMob> PILLAGER = monster("pillager", 0.6F, 1.95F);
	public static final class_1299<StandInMob> VINDICATOR = monster("vindicator", 0.6F, 1.95F);
	public static final class_1299<StandInMob> SLIME = monster("slime", 0.52F, 0.52F);
	public static final class_1299<StandInMob> BLAZE = monster("blaze", 0.6F, 1.8F);

	public static final class_1299<StandInMob> COW = creature("cow", 0.9F, 1.4F);
	public static final class_1299<StandInMob> PIG = creature("pig", 0.9F, 0.9F);
	public static final class_1299<StandInMob> SHEEP = creature("sheep", 0.9F, 1.3F);
	public static final class_1299<StandInMob> CHICKEN = creature("chicken", 0.4F, 0.7F);
	public static final class_1299<StandInMob> RABBIT = creature("rabbit", 0.4F, 0.5F);
	public static final class_1299<StandInMob> HORSE = creature("horse", 1.3964844F, 1.6F);
	public static final class_1299<StandInMob> FOX = creature("fox", 0.6F, 0.7F);
	public static final class_1299<StandInMob> BEE = creature("bee", 0.7F, 0.6F);
	public static final class_1299<StandInMob> IRON_GOLEM = vanilla("iron_golem", class_1300.method_5903(StandInMob::new, class_1311.field_17715).method_17687(1.4F, 2.7F));
	public static final class_1299<StandInPet> WOLF = vanilla("wolf", class_1300.method_5903(StandInPet::new, class_1311.field_6294).method_17687(0.6F, 0.85F));
	public static final class_1299<StandInPet> CAT = vanilla("cat", class_1300.method_5903(StandInPet::new, class_1311.field_6294).method_17687(0.6F, 0.7F));

	private final EntityFactory<T> factory;
	private final class_1311 spawnGroup;
	private final float width;
	private final float height;
	private final int maxTrackingRange;
	private final int trackingTickInterval;
	private String translationKey;

	public class_1299(EntityFactory<T> factory, class_1311 spawnGroup, float width, float height, int maxTrackingRange,
			int trackingTickInterval) {
		this.factory = factory;
		this.spawnGroup = spawnGroup;
		this.width = width;
		this.height = height;
		this.maxTrackingRange = maxTrackingRange;
		this.trackingTickInterval = trackingTickInterval;
	}

	private static <T extends class_1297> class_1299<T> vanilla(String path, class_1300<T> builder) {
		return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", path), builder.method_5905(path));
	}

	private static class_1299<StandInMob> monster(String path, float width, float height) {
		return vanilla(path, class_1300.method_5903(StandInMob::new, class_1311.field_6302).method_17687(width, height));
	}

	private static class_1299<StandInMob> creature(String path, float width, float height) {
		return vanilla(path, class_1300.method_5903(StandInMob::new, class_1311.field_6294).method_17687(width, height));
	}

	/** create(World): a new entity of this type in {@code world} (not yet spawned), or null for a type that cannot be made so (players). */
	public T method_5883(class_1937 world) {
		return factory == null ? null : factory.create(this, world);
	}

	/** The type's registry id (readable helper). */
	public class_2960 id() {
		return class_7923.field_41177.method_10221(this);
	}

	/** getTranslationKey: "entity.<namespace>.<path>". */
	public String method_5882() {
		if (translationKey == null) {
			class_2960 id = id();
			translationKey = id == null ? "entity.unregistered" : "entity." + id.method_12836() + "." + id.method_12832().replace('/', '.');
		}
		return translationKey;
	}

	/** getName: the translated name, falling back to a title made from the id ("Zombie"). */
	public class_2561 method_5897() {
		return class_2561.method_48321(method_5882(), class_2378.titleOf(id()));
	}

	/** isIn: whether the type is in the entity type tag. */
	public boolean method_20210(class_6862<class_1299<?>> tag) {
		return class_7923.field_41177.isInTag(this, tag);
	}

	/** The width of an entity of this type (readable helper). */
	public float getWidth() {
		return width;
	}

	/** The height of an entity of this type (readable helper). */
	public float getHeight() {
		return height;
	}

	@Override
	public String toString() {
		class_2960 id = id();
		return "EntityType[" + (id == null ? "unregistered" : id) + "]";
	}

	/** Stand-in for EntityType.EntityFactory: makes an entity of a type in a world. */
	@FunctionalInterface
	public interface EntityFactory<T extends class_1297> {
		T create(class_1299<T> type, class_1937 world);
	}

	/** Stand-in for EntityType.Builder (run-time name class_1300). */
	public static class class_1300<T extends class_1297> {
		private final EntityFactory<T> factory;
		private final class_1311 spawnGroup;
		private float width = 0.6F;
		private float height = 1.8F;
		private int maxTrackingRange = 5;
		private int trackingTickInterval = 3;

		private class_1300(EntityFactory<T> factory, class_1311 spawnGroup) {
			this.factory = factory;
			this.spawnGroup = spawnGroup;
		}

		/** create(factory, spawnGroup) */
		public static <T extends class_1297> class_1300<T> method_5903(EntityFactory<T> factory, class_1311 spawnGroup) {
			return new class_1300<>(factory, spawnGroup);
		}

		/** create(spawnGroup): a type whose entities are not made by the type (players). */
		public static <T extends class_1297> class_1300<T> method_5902(class_1311 spawnGroup) {
			return new class_1300<>(null, spawnGroup);
		}

		/** dimensions(width, height) */
		public class_1300<T> method_17687(float width, float height) {
			this.width = width;
			this.height = height;
			return this;
		}

		/** maxTrackingRange (chunks) */
		public class_1300<T> method_27299(int range) {
			this.maxTrackingRange = range;
			return this;
		}

		/** trackingTickInterval (ticks) */
		public class_1300<T> method_27300(int interval) {
			this.trackingTickInterval = interval;
			return this;
		}

		/** build(id): the type (registering it is the caller's business). */
		public class_1299<T> method_5905(String id) {
			// The id argument is ignored here; the game's build uses it to look up the entity's
			// data-fixer type.
			return new class_1299<>(factory, spawnGroup, width, height, maxTrackingRange, trackingTickInterval);
		}
	}

	/** A vanilla mob with no class of its own in the stand-in: a living entity with the type's health. */
	public static class StandInMob extends class_1309 {
		public StandInMob(class_1299<? extends StandInMob> type, class_1937 world) {
			super(type, world);
		}
	}

	/** A vanilla animal a player can tame (wolf, cat): a StandInMob with an owner. */
	public static class StandInPet extends StandInMob implements class_6025 {
		private UUID owner;

		public StandInPet(class_1299<? extends StandInPet> type, class_1937 world) {
			super(type, world);
		}

		@Override
		public class_1309 method_35057() {
			if (owner == null || method_37908() == null) {
				return null;
			}
			class_1297 found = method_37908().entityByUuid(owner);
			if (found == null && method_5682() != null) {
				found = method_5682().method_3760().method_14602(owner);
			}
			return found instanceof class_1309 living ? living : null;
		}
	}
}
