/*
 * Hooks the start of the stack's craft-by-player callback and forwards each craft by a server
 * player to Stations.crafted, passing the amount unchanged.
 */
package com.garnovel.svrquests.mixin;

import com.garnovel.svrquests.quest.task.Stations;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1799.class)
abstract class ItemStackCraftMixin {

	/**
	 * Reports each stack a server player crafts, as a copy taken before the
	 * stack is consumed.
	 */
	@Inject(method = "onCraftByPlayer", at = @At("HEAD"))
	private void svrquests$crafted(class_1937 world, class_1657 player, int amount, CallbackInfo ci) {
		// Any player that is not a server player is skipped, so nothing is reported for it.
		if (player instanceof class_3222 serverPlayer) {
			Stations.crafted(serverPlayer, ((class_1799) (Object) this).method_7972(), amount);
		}
	}
}
