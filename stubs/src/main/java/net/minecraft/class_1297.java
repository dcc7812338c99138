/* Stand-in for Minecraft's Entity (net.minecraft.entity.Entity, run-time name class_1297), with the
 * members of Nameable and EntityLike the mod calls: an id, a UUID, a type, a world, a position and
 * rotation, a bounding box from the type's size, names, removal, tracked data and attachments.
 * An entity joins its world's entity list through World.spawnEntity (class_1937.method_8649). */
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements AttachmentTarget {
	/** The next network id (one counter for the whole game, as in Minecraft). */
	private static final AtomicInteger CURRENT_ID = new AtomicInteger();

	private final class_1299<?> type;
	private class_1937 world;
	private int id = CURRENT_ID.incrementAndGet();
	private UUID uuid = UUID.randomUUID();

	private double x;
	private double y;
	private double z;
	private float yaw;
	private float pitch;
	private class_238 boundingBox;

	/** prevX, prevY, prevZ: the position at the start of the tick (what a frame interpolates from). */
	public double field_6014;
	public double field_6036;
	public double field_5969;
	/** prevYaw, prevPitch */
	public float field_5982;
	public float field_6004;
	/** age: ticks lived */
	public int field_6012;
	/** dataTracker */
	protected final class_2945 field_6011;

	private class_2561 customName;
	private boolean customNameVisible;
	private RemovalReason removalReason;
	private EntityPose pose = EntityPose.STANDING;
	private final class_5819 random;

	/** @param type  the entity's type (its size and name)
	 *  @param world the world it belongs to; it is added to the world's entities by spawnEntity */
	public class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
		// Seeded from the id, so it repeats from run to run; the game's entities use an unseeded
		// random.
		this.random = class_5819.method_43049(id * 0x9E3779B97F4A7C15L);
		this.boundingBox = calculateBoundingBox();
		class_2945.class_9222 builder = new class_2945.class_9222(this);
		method_5693(builder);
		this.field_6011 = builder.method_56914();
	}

	/** initDataTracker: adds the entity's tracked values with their starting values (none for a plain entity). */
	protected void method_5693(class_2945.class_9222 builder) {
	}

	// ----- identity -----

	/** getId: the entity's number in this game session. */
	public int method_5628() {
		return id;
	}

	/** getUuid */
	public UUID method_5667() {
		return uuid;
	}

	/** setUuid */
	public void method_5826(UUID uuid) {
		this.uuid = uuid;
	}

	/** getType */
	public class_1299<?> method_5864() {
		return type;
	}

	/** getWorld */
	public class_1937 method_37908() {
		return world;
	}

	/** Moves the entity into another world's entity list (the game's dimension change); readable helper. */
	public void changeWorld(class_1937 target) {
		if (target == world) {
			return;
		}
		class_1937 old = world;
		boolean listed = old != null && old.removeEntityFromList(this);
		world = target;
		if (listed && target != null) {
			target.method_8649(this);
		}
	}

	/** Moves the entity to a position in a world (changing world first when it differs); readable helper. */
	public void teleportTo(class_1937 target, double x, double y, double z) {
		changeWorld(target);
		method_5808(x, y, z, yaw, pitch);
	}

	/** getServer: the server of the entity's world; null on a client world. */
	public MinecraftServer method_5682() {
		return world == null ? null : world.method_8503();
	}

	/** getRegistryManager */
	public class_5455 method_56673() {
		return world.method_30349();
	}

	/** getRandom */
	public class_5819 method_59922() {
		return random;
	}

	// ----- position -----

	/** getPos */
	public final class_243 method_19538() {
		return new class_243(x, y, z);
	}

	/** getX */
	public final double method_23317() {
		return x;
	}

	/** getY */
	public final double method_23318() {
		return y;
	}

	/** getZ */
	public final double method_23321() {
		return z;
	}

	/** getBlockPos: the block the entity stands in. */
	public class_2338 method_24515() {
		return class_2338.method_49637(x, y, z);
	}

	/** setPos: moves the entity (and its bounding box) without touching the previous position. */
	public void method_23327(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.boundingBox = calculateBoundingBox();
	}

	/** refreshPositionAndAngles: places the entity, its previous position included (no interpolation). */
	public void method_5808(double x, double y, double z, float yaw, float pitch) {
		method_23327(x, y, z);
		this.field_6014 = x;
		this.field_6036 = y;
		this.field_5969 = z;
		method_36456(yaw);
		method_36457(pitch);
		this.field_5982 = this.yaw;
		this.field_6004 = this.pitch;
	}

	/** getLerpedPos: between the previous and the current position. */
	public final class_243 method_30950(float tickDelta) {
		return new class_243(field_6014 + (x - field_6014) * tickDelta, field_6036 + (y - field_6036) * tickDelta,
				field_5969 + (z - field_5969) * tickDelta);
	}

	/** getEyePos */
	public final class_243 method_33571() {
		return new class_243(x, y + method_18381(), z);
	}

	/** getStandingEyeHeight */
	public float method_18381() {
		return method_17682() * 0.85F;
	}

	/** getWidth */
	public float method_17681() {
		return type.getWidth();
	}

	/** getHeight */
	public float method_17682() {
		return type.getHeight();
	}

	/** getBoundingBox */
	public final class_238 method_5829() {
		return boundingBox;
	}

	private class_238 calculateBoundingBox() {
		double half = method_17681() / 2.0;
		return new class_238(x - half, y, z - half, x + half, y + method_17682(), z + half);
	}

	/** squaredDistanceTo(Vec3d) */
	public double method_5707(class_243 pos) {
		double dx = x - pos.field_1352;
		double dy = y - pos.field_1351;
		double dz = z - pos.field_1350;
		return dx * dx + dy * dy + dz * dz;
	}

	/** squaredDistanceTo(Entity) */
	public double method_5858(class_1297 other) {
		return method_5707(other.method_19538());
	}

	/** distanceTo(Entity) */
	public float method_5739(class_1297 other) {
		return (float) Math.sqrt(method_5858(other));
	}

	// ----- rotation -----

	/** getYaw */
	public float method_36454() {
		return yaw;
	}

	/** getPitch */
	public float method_36455() {
		return pitch;
	}

	/** setYaw */
	public void method_36456(float yaw) {
		if (Float.isFinite(yaw)) {
			this.yaw = yaw;
		}
	}

	/** setPitch: kept within -90 .. 90. */
	public void method_36457(float pitch) {
		if (Float.isFinite(pitch)) {
			this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch));
		}
	}

	/** setHeadYaw (a plain entity has no separate head). */
	public void method_5847(float headYaw) {
	}

	/** getBodyYaw (a plain entity has no separate body). */
	public float method_43078() {
		// Always 0 in this stub, while the game's plain Entity returns its yaw.
		return 0.0F;
	}

	/** setBodyYaw (a plain entity has no separate body). */
	public void method_5636(float bodyYaw) {
	}

	/** getPose */
	public EntityPose method_18376() {
		return pose;
	}

	/** setPose */
	public void method_18380(EntityPose pose) {
		this.pose = pose;
	}

	// ----- names -----

	/** getName: the custom name, else the type's name. */
	public class_2561 method_5477() {
		return customName != null ? customName : method_23315();
	}

	/** getDefaultName: the type's name. */
	protected class_2561 method_23315() {
		return type.method_5897();
	}

	/** getDisplayName: the name as shown in chat. */
	public class_2561 method_5476() {
		// Only a copy of the name here; the game also adds the team's decoration, a hover event
		// and the UUID as insertion.
		return method_5477().method_27661();
	}

	/** getCustomName */
	public class_2561 method_5797() {
		return customName;
	}

	/** hasCustomName */
	public boolean method_16914() {
		return customName != null;
	}

	/** setCustomName (null clears it) */
	public void method_5665(class_2561 name) {
		this.customName = name;
	}

	/** isCustomNameVisible */
	public boolean method_5807() {
		return customNameVisible;
	}

	/** setCustomNameVisible */
	public void method_5880(boolean visible) {
		this.customNameVisible = visible;
	}

	// ----- life -----

	/** isAlive */
	public boolean method_5805() {
		return !method_31481();
	}

	/** isRemoved */
	public final boolean method_31481() {
		return removalReason != null;
	}

	/** remove: takes the entity out of its world for good. */
	public void method_5650(RemovalReason reason) {
		if (removalReason != null) {
			return;
		}
		removalReason = reason;
		if (world != null) {
			world.removeEntityFromList(this);
		}
	}

	/** discard: removes the entity without a death. */
	public void method_31472() {
		method_5650(RemovalReason.DISCARDED);
	}

	/** isSpectator (only players can be) */
	public boolean method_7325() {
		return false;
	}

	/** isPushable */
	public boolean method_5810() {
		return false;
	}

	/** isInvulnerableTo: a removed entity takes no damage. */
	public boolean method_5679(class_1282 source) {
		// Only removal counts here; the game also honours the invulnerable flag unless the damage
		// bypasses it, plus fire immunity.
		return method_31481();
	}

	/** damage: a plain entity is not hurt; living entities override this. */
	public boolean method_5643(class_1282 source, float amount) {
		return false;
	}

	/** interact: a right click by a player; a plain entity passes. */
	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		return class_1269.field_5811;
	}

	/** tick: one game tick (remembers where the entity was, counts its age). */
	public void method_5773() {
		// Here tick only saves the previous position and counts age; the game's tick also handles
		// fire, air, portals and more.
		field_6014 = x;
		field_6036 = y;
		field_5969 = z;
		field_5982 = yaw;
		field_6004 = pitch;
		field_6012++;
	}

	// ----- commands and permissions -----

	/** The operator level this entity runs commands at (0 for anything but an operator player). */
	protected int getPermissionLevel() {
		return 0;
	}

	/** hasPermissionLevel */
	public boolean method_5687(int level) {
		return getPermissionLevel() >= level;
	}

	/** getCommandSource: commands run as this entity, where it stands, at its permission level. */
	public class_2168 method_5671() {
		class_3218 serverWorld = world instanceof class_3218 w ? w : null;
		class_2561 name = method_5477();
		return new class_2168(method_19538(), new class_241(pitch, yaw), serverWorld, getPermissionLevel(),
				name.getString(), method_5476(), method_5682(), this);
	}

	// ----- saved data -----

	/** writeCustomDataToNbt: a subclass's own saved values (a plain entity has none). */
	public void method_5652(class_2487 nbt) {
	}

	/** readCustomDataFromNbt: reads back what writeCustomDataToNbt wrote. */
	public void method_5749(class_2487 nbt) {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + ", x=" + x + ", y=" + y
				+ ", z=" + z + "]";
	}

	/** Stand-in for Entity.RemovalReason: why an entity left its world. */
	public enum RemovalReason {
		KILLED,
		DISCARDED,
		UNLOADED_TO_CHUNK,
		UNLOADED_WITH_PLAYER,
		CHANGED_DIMENSION
	}
}
