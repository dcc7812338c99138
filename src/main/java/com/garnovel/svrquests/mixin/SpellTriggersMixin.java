package com.garnovel.svrquests.mixin;

import com.garnovel.svrquests.combat.CombatTally;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Counts SpellEngine combat events of server players: casts, critical spell
 * impacts, evasions, shield blocks and combat rolls. SpellEngine is optional,
 * so the class is targeted by name, every injection is allowed to miss, and
 * SpellEngine's own parameter types are coerced.
 */
@Pseudo
@Mixin(targets = "net.spell_engine.internals.SpellTriggers", remap = false)
public abstract class SpellTriggersMixin {

	/**
	 * require = 0 lets the mod load when SpellEngine is absent or its method signatures differ;
	 * these hooks then simply never fire.
	 */
	@Inject(method = "onSpellCast", at = @At("HEAD"), require = 0)
	private static void svrquests$cast(class_1657 caster, class_6880<?> spell, List<?> targets, CallbackInfo ci) {
		if (caster instanceof class_3222 player) {
			CombatTally.effect(player, CombatTally.SPELL_CAST, 1);
			// Besides the generic cast counter, a cast is also counted under the spell's own
			// registry id, but only when the spell entry has a key.
			spell.method_40230().ifPresent(spellKey -> CombatTally.effect(player, spellKey.method_29177(), 1));
		}
	}

	/**
	 * Counts a critical spell impact once, at its POST stage.
	 */
	@Inject(method = "onSpellImpactSpecific", at = @At("HEAD"), require = 0)
	private static void svrquests$impact(class_1657 caster, class_1297 target,
			class_6880<?> spell, @Coerce Object impact, boolean critical,
			@Coerce Object stage, CallbackInfo ci) {
		// Impact hooks fire once per stage, so filtering on the stage name POST counts each
		// critical impact a single time. The stage enum is matched by name because its type is
		// coerced to Object.
		if (critical && caster instanceof class_3222 player
				&& stage instanceof Enum<?> e && "POST".equals(e.name())) {
			CombatTally.effect(player, CombatTally.SPELL_CRITICAL, 1);
		}
	}

	@Inject(method = "onEvasion", at = @At("HEAD"), require = 0)
	private static void svrquests$evasion(class_1309 entity, float amount, class_1282 source, CallbackInfo ci) {
		if (entity instanceof class_3222 player) {
			CombatTally.effect(player, CombatTally.EVASION, 1);
		}
	}

	@Inject(method = "onShieldBlock", at = @At("HEAD"), require = 0)
	private static void svrquests$block(class_1657 blocker, class_1282 source, float amount, CallbackInfo ci) {
		if (blocker instanceof class_3222 player) {
			CombatTally.effect(player, CombatTally.SHIELD_BLOCK, 1);
		}
	}

	@Inject(method = "onRoll", at = @At("HEAD"), require = 0)
	private static void svrquests$roll(class_1657 roller, CallbackInfo ci) {
		if (roller instanceof class_3222 player) {
			CombatTally.effect(player, CombatTally.COMBAT_ROLL, 1);
		}
	}
}
