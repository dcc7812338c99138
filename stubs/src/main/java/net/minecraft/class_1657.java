/* Stand-in for Minecraft's PlayerEntity (net.minecraft.entity.player.PlayerEntity, run-time name class_1657):
 * a player with a game profile, an inventory (class_1661) whose hotbar slot, armour and offhand are the
 * player's equipment, the open menu (its own inventory menu at first), experience that adds up, an
 * operator level, and messages that are printed as the player would see them:
 * "[chat] <text>" and "[action bar] <text>". */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
	private final GameProfile profile;
	private final class_1661 inventory;
	/** playerScreenHandler: the player's own inventory menu */
	public final class_1723 field_7498;
	/** currentScreenHandler: the open menu (the inventory menu when nothing else is open) */
	public class_1703 field_7512;
	/** totalExperience: every experience point the player holds */
	public int field_7495;
	/** experienceLevel */
	public int field_7520;
	/** experienceProgress: the part of the next level reached, 0 to 1 */
	public float field_7510;

	private int permissionLevel;
	private boolean spectator;

	/** A player in {@code world} (not yet added to it: World.spawnEntity / PlayerManager does that). */
	public class_1657(class_1937 world, GameProfile profile) {
		super(class_1299.PLAYER, world);
		this.profile = profile;
		method_5826(profile.getId());
		this.inventory = new class_1661(this);
		this.field_7498 = new class_1723(inventory, !world.field_9236, this);
		this.field_7512 = field_7498;
		class_2338 spawn = world.spawnPos();
		method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0.0F, 0.0F);
	}

	/** getGameProfile */
	public GameProfile method_7334() {
		return profile;
	}

	/** getInventory */
	public class_1661 method_31548() {
		return inventory;
	}

	/** getName: the profile's name. */
	@Override
	public class_2561 method_5477() {
		return class_2561.method_43470(profile.getName());
	}

	@Override
	public float method_18381() {
		return 1.62F;
	}

	// ----- permissions and mode -----

	@Override
	protected int getPermissionLevel() {
		return permissionLevel;
	}

	/** Sets the operator level, 0 (none) to 4 (readable helper; the game reads it from the ops list). */
	public void setPermissionLevel(int level) {
		this.permissionLevel = level;
	}

	@Override
	public boolean method_7325() {
		return spectator;
	}

	// ----- equipment: the inventory's slots -----

	@Override
	public class_1799 method_6118(class_1304 slot) {
		return inventory.getEquipped(slot);
	}

	@Override
	public void method_5673(class_1304 slot, class_1799 stack) {
		inventory.setEquipped(slot, stack);
	}

	// ----- messages -----

	/** sendMessage: prints the text as chat, or as the action bar when {@code overlay}. */
	public void method_7353(class_2561 message, boolean overlay) {
		System.out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
	}

	/** playSoundToPlayer: sounds are not played by the stand-in. */
	public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
	}

	/** addCritParticles: particles are not drawn by the stand-in (the mod's crit mixin targets this). */
	public void method_7277(class_1297 target) {
	}

	// ----- experience -----

	/** addExperience: adds (or, negative, takes) points; the total never drops below 0 and sets level and progress. */
	public void method_7255(int experience) {
		long total = Math.max(0L, Math.min(Integer.MAX_VALUE, (long) field_7495 + experience));
		field_7495 = (int) total;
		// Level and progress come from the total alone, unlike the game, which shifts its progress
		// by the points added. 10 points: level 1 uses 7, progress 3/9.
		int level = 0;
		int left = field_7495;
		while (left >= pointsForLevel(level)) {
			left -= pointsForLevel(level);
			level++;
		}
		field_7520 = level;
		field_7510 = left / (float) pointsForLevel(level);
		if (experience != 0) {
			System.out.println("[xp] " + (experience > 0 ? "+" : "") + experience + " -> " + field_7495 + " points, level " + field_7520);
		}
	}

	/** getNextLevelExperience: the points from {@code level} to the next one (the game's level table). */
	private static int pointsForLevel(int level) {
		if (level >= 30) {
			return 112 + (level - 30) * 9;
		}
		return level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
	}

	// ----- items -----

	/** dropItem: throws the stack on the ground at the player's feet as an item entity (null for an empty stack). */
	public ItemEntity method_7328(class_1799 stack, boolean retainOwnership) {
		if (stack.method_7960() || method_37908().field_9236) {
			return null;
		}
		// retainOwnership is ignored; the game then records the player as thrower.
		ItemEntity item = new ItemEntity(method_37908(), method_23317(), method_23318() + method_18381() - 0.3, method_23321(), stack);
		method_37908().method_8649(item);
		System.out.println("[drop] " + stack.method_7947() + " x " + stack.method_7964().getString() + " dropped at "
				+ method_24515().method_10263() + ", " + method_24515().method_10264() + ", " + method_24515().method_10260());
		return item;
	}
}
