package com.garnovel.svrquests.mixin;

import com.garnovel.svrquests.combat.CombatTally;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports each status effect added to a living entity with a source, once the game has taken it,
 * so the player who applied it is counted.
 */
@Mixin(class_1309.class)
abstract class LivingEntityEffectMixin {

	/**
	 * Injected at RETURN so the returned boolean, whether the entity took the effect, is known
	 * before anything is reported.
	 */
	@Inject(method = "addStatusEffect", at = @At("RETURN"))
	private void svrquests$effectApplied(class_1293 effect, class_1297 source, CallbackInfoReturnable<Boolean> cir) {
		// Only an effect the entity actually took is counted.
		if (cir.getReturnValueZ()) {
			// At run time the mixin's this is the class_1309 instance, and the cast through Object
			// is how it is reached.
			CombatTally.onEffectApplied((class_1309) (Object) this, effect, source);
		}
	}
}
