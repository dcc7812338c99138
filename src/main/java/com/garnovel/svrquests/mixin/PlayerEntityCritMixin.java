package com.garnovel.svrquests.mixin;

import com.garnovel.svrquests.combat.CombatTally;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Catches a vanilla critical strike: {@code addCritParticles} is used as the
 * "you landed a critical hit" signal for server players.
 */
@Mixin(class_3222.class)
public abstract class PlayerEntityCritMixin {

	/**
	 * Runs at HEAD of the particle call, so every critical hit that spawns crit particles is
	 * counted, even without other crit logic.
	 */
	@Inject(method = "addCritParticles", at = @At("HEAD"))
	private void svrquests$critical(class_1297 target, CallbackInfo ci) {
		// The cast through Object is needed because this mixin class is not itself a player type;
		// client players are ignored.
		if ((Object) this instanceof class_3222 player) {
			CombatTally.onVanillaCritical(player, target);
		}
	}
}
