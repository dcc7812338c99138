/* Stand-in for Minecraft's LivingEntity (net.minecraft.entity.LivingEntity, run-time name class_1309), with
 * EquipmentHolder's members: health and max health (from the type's attributes), damage with death
 * (firing Fabric's ServerLivingEntityEvents on the server as Fabric does), the attacker and the player
 * who hit it, status effects, equipment and hands, sleeping, and the rotation/animation fields the
 * mod's renderers copy. Moving, armour and knockback are not simulated. */
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
	/** How long (ticks) a hit keeps its attacker as the entity's adversary. */
	private static final int ADVERSARY_MEMORY = 100;

	/** deathTime: ticks since death (a dead non-player leaves its world at 20) */
	public int field_6213;
	/** hurtTime: ticks of the red hurt flash left */
	public int field_6235;
	/** bodyYaw, prevBodyYaw */
	public float field_6283;
	public float field_6220;
	/** headYaw, prevHeadYaw */
	public float field_6241;
	public float field_6259;
	/** handSwingProgress, lastHandSwingProgress, handSwinging */
	public float field_6251;
	public float field_6229;
	public boolean field_6252;
	/** limbAnimator */
	public final class_8080 field_42108 = new class_8080();

	private final AttributeContainer attributes;
	private float health;
	private boolean deathHandled;
	private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	private final Map<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);
	private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
	private class_1309 attacker;
	private int attackerAge;
	private class_1657 attackingPlayer;
	private int playerHitTimer;
	private class_2338 sleepingPosition;

	protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
		this.attributes = new AttributeContainer(DefaultAttributeRegistry.get(type));
		this.health = method_6063();
		this.field_6283 = method_36454();
		this.field_6241 = method_36454();
	}

	// ----- attributes and health -----

	/** getAttributes */
	public AttributeContainer method_6127() {
		return attributes;
	}

	/** getAttributeValue */
	public double method_26825(class_6880<class_1320> attribute) {
		return attributes.getValue(attribute);
	}

	/** getHealth */
	public float method_6032() {
		return health;
	}

	/** getMaxHealth: the max health attribute (20 when the type has none). */
	public float method_6063() {
		// The game reads this attribute with no fallback and throws when it is absent; this stub
		// returns 20 instead.
		return attributes.hasAttribute(class_5134.field_23716) ? (float) attributes.getValue(class_5134.field_23716) : 20.0F;
	}

	/** isDead */
	public boolean method_29504() {
		return health <= 0.0F;
	}

	@Override
	public boolean method_5805() {
		return !method_31481() && health > 0.0F;
	}

	// ----- damage and death -----

	/**
	 * damage: on the server, takes {@code amount} from the health (no armour in the stand-in), remembers the
	 * attacker, fires ALLOW_DAMAGE and AFTER_DAMAGE, and dies when the health reaches 0 (unless an ALLOW_DEATH
	 * listener refuses, which leaves the entity at 1 health). False when no damage was taken.
	 */
	@Override
	public boolean method_5643(class_1282 source, float amount) {
		// Unlike the game, there is no hurt cooldown, so a second hit within 10 ticks of the last
		// still lands in full.
		if (method_5679(source) || method_37908().field_9236 || method_29504() || !(amount > 0.0F)) {
			return false;
		}
		if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
			return false;
		}
		class_1297 responsible = source.method_5529();
		if (responsible instanceof class_1309 living && living != this) {
			method_6015(living);
		}
		if (responsible instanceof class_1657 player && player != this) {
			attackingPlayer = player;
			playerHitTimer = ADVERSARY_MEMORY;
		}
		health = Math.max(0.0F, health - amount);
		field_6235 = 10;
		// The game's damage statistics, in tenths of a heart point.
		if (responsible instanceof class_3222 dealer && dealer != this) {
			dealer.method_14248().increaseStat(class_3468.CUSTOM, class_3468.DAMAGE_DEALT, Math.round(amount * 10));
		}
		if (this instanceof class_3222 taker) {
			taker.method_14248().increaseStat(class_3468.CUSTOM, class_3468.DAMAGE_TAKEN, Math.round(amount * 10));
		}
		ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
		if (method_29504()) {
			if (ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
				method_6078(source);
			} else if (health <= 0.0F) {
				health = 1.0F;
			}
		}
		return true;
	}

	/** onDeath: runs once per death; fires AFTER_DEATH. A dead non-player leaves its world 20 ticks later. */
	public void method_6078(class_1282 source) {
		if (deathHandled || method_31481()) {
			return;
		}
		// Unlike the game, no loot or equipment is dropped on death here, whatever shouldDropLoot
		// returns.
		deathHandled = true;
		method_18380(EntityPose.DYING);
		// The game's kill statistics: the killer counts the type and a mob or player kill, the dead player a death.
		if (method_6124() instanceof class_3222 killer && killer != this) {
			killer.method_14248().increaseStat(class_3468.KILLED, method_5864(), 1);
			killer.method_14248().increaseStat(class_3468.CUSTOM, this instanceof class_1657 ? class_3468.PLAYER_KILLS : class_3468.MOB_KILLS, 1);
		}
		if (this instanceof class_3222 dead) {
			dead.method_14248().increaseStat(class_3468.CUSTOM, class_3468.DEATHS, 1);
		}
		onDeathMessage(source);
		ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
	}

	/** What the game announces of this death; nothing for a plain living entity (players override). */
	protected void onDeathMessage(class_1282 source) {
	}

	/** shouldDropLoot */
	protected boolean method_27071() {
		return true;
	}

	/** getAttacker: the living entity that last hurt this one, for 100 ticks. */
	public class_1309 method_6065() {
		return attacker;
	}

	/** setAttacker */
	public void method_6015(class_1309 attacker) {
		this.attacker = attacker;
		this.attackerAge = field_6012;
	}

	/** getPrimeAdversary: the player who hit it last, else its last attacker, else null. */
	public class_1309 method_6124() {
		if (attackingPlayer != null) {
			return attackingPlayer;
		}
		return attacker;
	}

	/** pushAway: collisions are not simulated in the stand-in world. */
	protected void method_6087(class_1297 entity) {
	}

	@Override
	public boolean method_5810() {
		return method_5805() && !method_7325();
	}

	// ----- status effects -----

	/** getStatusEffects: the active effects, in the order they were applied. */
	public Collection<class_1293> method_6026() {
		return Collections.unmodifiableCollection(effects.values());
	}

	/** addStatusEffect(effect, source): applies the effect, replacing an earlier one of the same kind. */
	public boolean method_37222(class_1293 effect, class_1297 source) {
		// The game merges the new effect with an existing one of the same kind and can refuse it.
		// This stub replaces it, ignores the source and always returns true.
		effects.put(effect.method_5579().comp_349(), effect);
		return true;
	}

	// ----- equipment -----

	/** getEquippedStack: what is worn or held in the slot (the empty stack when nothing). */
	public class_1799 method_6118(class_1304 slot) {
		return equipment.getOrDefault(slot, class_1799.field_8037);
	}

	/** equipStack: puts a stack in the slot. */
	public void method_5673(class_1304 slot, class_1799 stack) {
		equipment.put(slot, stack == null ? class_1799.field_8037 : stack);
	}

	/** setEquipmentDropChance: how likely the slot's stack drops on death (kept, no loot is dropped). */
	public void method_5946(class_1304 slot, float chance) {
		dropChances.put(slot, chance);
	}

	/** getStackInHand */
	public class_1799 method_5998(class_1268 hand) {
		return method_6118(hand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173);
	}

	/** setStackInHand */
	public void method_6122(class_1268 hand, class_1799 stack) {
		method_5673(hand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173, stack);
	}

	/** getMainHandStack */
	public class_1799 method_6047() {
		return method_6118(class_1304.field_6173);
	}

	// ----- body -----

	/** isBaby */
	public boolean method_6109() {
		return false;
	}

	/** isSleeping */
	public boolean method_6113() {
		return sleepingPosition != null;
	}

	/** getSleepingPosition */
	public Optional<class_2338> method_18398() {
		return Optional.ofNullable(sleepingPosition);
	}

	/** setSleepingPosition */
	public void method_18402(class_2338 pos) {
		this.sleepingPosition = pos;
	}

	/** clearSleepingPosition */
	public void method_18399() {
		this.sleepingPosition = null;
	}

	@Override
	public void method_5847(float headYaw) {
		this.field_6241 = headYaw;
	}

	@Override
	public float method_43078() {
		return field_6283;
	}

	@Override
	public void method_5636(float bodyYaw) {
		this.field_6283 = bodyYaw;
	}

	// ----- ticking -----

	/** tick: counts down the hurt flash, effects and memories; a dead non-player leaves its world after 20 ticks. */
	@Override
	public void method_5773() {
		super.method_5773();
		field_6220 = field_6283;
		field_6259 = field_6241;
		field_6229 = field_6251;
		if (field_6235 > 0) {
			field_6235--;
		}
		if (!method_37908().field_9236) {
			for (Iterator<class_1293> it = effects.values().iterator(); it.hasNext();) {
				if (!it.next().tickDown()) {
					it.remove();
				}
			}
		}
		if (attackingPlayer != null && --playerHitTimer <= 0) {
			attackingPlayer = null;
		}
		if (attacker != null && (!attacker.method_5805() || field_6012 - attackerAge > ADVERSARY_MEMORY)) {
			attacker = null;
		}
		if (method_29504()) {
			field_6213++;
			if (field_6213 >= 20 && !(this instanceof class_1657) && !method_31481()) {
				method_5650(RemovalReason.KILLED);
			}
		}
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10548("Health", health);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		if (nbt.method_10545("Health")) {
			health = nbt.method_10583("Health");
		}
	}
}
