/* Stand-in for Minecraft's MobEntity (net.minecraft.entity.mob.MobEntity, run-time name class_1308): a living entity
 * with AI. It has a goal selector (field_6201) and a target selector (field_6185) filled by initGoals (method_5959)
 * when made on a server, a navigation (class_1408) and a look control (class_1333), a target, and a persistence flag.
 * Each server tick (while alive) it runs the target goals, then the goals, then moves and turns.
 * Right clicks go to interactMob (method_5992). Despawning is not simulated. */
package net.minecraft;

public abstract class class_1308 extends class_1309 {
	/** goalSelector */
	protected final class_1355 field_6201;
	/** targetSelector */
	protected final class_1355 field_6185;
	private final class_1408 navigation;
	private final class_1333 lookControl;
	private class_1309 target;
	private boolean persistent;

	protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
		super(type, world);
		this.field_6201 = new class_1355();
		this.field_6185 = new class_1355();
		this.navigation = new class_1408(this);
		this.lookControl = new class_1333(this);
		if (world != null && !world.method_8608()) {
			method_5959();
		}
	}

	/** createMobAttributes: max health, knockback resistance, movement speed and follow range 16 (no attack damage). */
	public static class_5132.class_5133 method_26828() {
		return DefaultAttributeRegistry.livingDefaults().method_26868(class_5134.field_23717, 16.0);
	}

	/** initGoals: adds the mob's goals; called once from the constructor on a server. */
	protected void method_5959() {
	}

	/** getNavigation */
	public class_1408 method_5942() {
		return navigation;
	}

	/** getLookControl */
	public class_1333 method_5988() {
		return lookControl;
	}

	/** getTarget: what the mob means to attack, or null. */
	public class_1309 method_5968() {
		return target;
	}

	/** setTarget (null clears it) */
	public void method_5980(class_1309 target) {
		this.target = target;
	}

	/** setPersistent: the mob is never despawned. */
	public void method_5971() {
		this.persistent = true;
	}

	/** cannotDespawn */
	public boolean method_17326() {
		return persistent;
	}

	/** canImmediatelyDespawn: whether the mob may vanish when no player is within {@code distanceSquared}. */
	public boolean method_5974(double distanceSquared) {
		return true;
	}

	/** getMaxLookPitchChange: degrees the head may tilt per tick. */
	public int method_5978() {
		return 40;
	}

	/** The mob's movement speed attribute (0 when it has none); navigation walks this far per tick at speed 1. */
	public double movementSpeed() {
		return method_6127().hasAttribute(class_5134.field_23719) ? method_26825(class_5134.field_23719) : 0.0;
	}

	/**
	 * tryAttack: strikes {@code target} for the mob's attack damage attribute as a mob-attack damage source.
	 * A mob whose attributes lack attack damage throws IllegalArgumentException ("Can't find attribute"), as in the game.
	 */
	public boolean method_6121(class_1297 target) {
		// The game also adds enchantment damage, knockback and fire here; this stub applies only
		// the attribute damage.
		float damage = (float) method_26825(class_5134.field_23721);
		field_6252 = true;
		return target.method_5643(class_1282.mobAttack(this), damage);
	}

	/** interact: a right click goes to interactMob while the mob is alive. */
	@Override
	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		if (!method_5805()) {
			return class_1269.field_5811;
		}
		// The game first handles leads and spawn eggs here; this stub passes every click on a
		// living mob straight to interactMob.
		return method_5992(player, hand);
	}

	/** interactMob: what a right click does; a plain mob passes. */
	public class_1269 method_5992(class_1657 player, class_1268 hand) {
		return class_1269.field_5811;
	}

	/** tick: the living entity's tick, then (on a server, while alive) targets, goals, moving and looking. */
	@Override
	public void method_5773() {
		super.method_5773();
		if (method_37908().method_8608() || !method_5805() || method_31481()) {
			return;
		}
		field_6185.tick();
		field_6201.tick();
		navigation.tick();
		lookControl.tick();
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10556("PersistenceRequired", persistent);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		persistent = nbt.method_10577("PersistenceRequired");
	}
}
