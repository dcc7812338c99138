/* Stand-in for Minecraft's DamageSource (net.minecraft.entity.damage.DamageSource, run-time name class_1282):
 * a damage type (its key in class_8111 DamageTypes), the entity that dealt the hit directly (the source, e.g.
 * an arrow) and the one responsible for it (the attacker). The game makes these through DamageSources; the
 * stand-in has small static factories with readable names. */
package net.minecraft;

public class class_1282 {
	private final class_5321<class_8110> type;
	private final class_1297 source;
	private final class_1297 attacker;

	/**
	 * @param type     the damage type's key (see class_8111)
	 * @param source   the entity that hit directly, or null
	 * @param attacker the entity responsible, or null
	 */
	public class_1282(class_5321<class_8110> type, class_1297 source, class_1297 attacker) {
		this.type = type;
		this.source = source;
		this.attacker = attacker;
	}

	/** Damage of a type with no entity behind it (falling, /kill, ...). */
	public static class_1282 of(class_5321<class_8110> type) {
		return new class_1282(type, null, null);
	}

	/** Generic damage. */
	public static class_1282 generic() {
		return of(class_8111.GENERIC);
	}

	/** A player's melee hit. */
	public static class_1282 playerAttack(class_1657 player) {
		return new class_1282(class_8111.PLAYER_ATTACK, player, player);
	}

	/** A mob's melee hit. */
	public static class_1282 mobAttack(class_1309 attacker) {
		return new class_1282(class_8111.MOB_ATTACK, attacker, attacker);
	}

	/** getSource: the entity that hit directly. */
	public class_1297 method_5526() {
		return source;
	}

	/** getAttacker: the entity responsible. */
	public class_1297 method_5529() {
		return attacker;
	}

	/** isOf: whether this damage is of that type. */
	public boolean method_49708(class_5321<class_8110> typeKey) {
		return type.equals(typeKey);
	}

	@Override
	public String toString() {
		return "DamageSource (" + type.method_29177() + ")";
	}
}
