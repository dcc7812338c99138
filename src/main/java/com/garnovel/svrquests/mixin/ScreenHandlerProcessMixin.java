/*
 * Pairs a start hook and a return hook on slot clicks. The start hook checks whether the clicked
 * slot is a result slot outside the player inventory. If it is, the hook records a copy of the
 * slot's stack and a snapshot of the screen contents. The return hook takes a second snapshot and
 * calls Stations.processed only if the two differ. The three unique fields carry that state from
 * one hook to the other within a single click.
 */
package com.garnovel.svrquests.mixin;

import com.garnovel.svrquests.quest.task.Stations;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Watches clicks on result slots outside the player inventory (slots holding a
 * stack that cannot be inserted back). When the screen's contents changed
 * across such a click, the taken result is reported as processed.
 */
@Mixin(class_1703.class)
abstract class ScreenHandlerProcessMixin {

	@Shadow @Final
	public class_2371<class_1735> field_7761;

	@Unique
	private List<class_1799> svrquests$before;

	@Unique
	private class_1799 svrquests$result = class_1799.field_8037;

	@Unique
	private boolean svrquests$fromResult;

	@Inject(method = "onSlotClick", at = @At("HEAD"))
	private void svrquests$beforeClick(int slotIndex, int button, class_1713 action, class_1657 player, CallbackInfo ci) {
		// Cleared first so that a click failing the checks below never reuses state from an
		// earlier click.
		svrquests$fromResult = false;
		// Indices outside the slot list, negative ones included, are skipped before the get call
		// below could throw.
		if (!(player instanceof class_3222) || slotIndex < 0 || slotIndex >= field_7761.size()) {
			return;
		}
		class_1735 slot = field_7761.get(slotIndex);
		// Player-inventory slots are not inventory-screen results; craft-by-player covers those.
		if (slot.field_7871 instanceof class_1661 || !(slot.method_7681()
				&& !slot.method_7680(slot.method_7677()))) {
			return;
		}
		svrquests$fromResult = true;
		// Copied now because the click itself may take or change the slot's stack.
		svrquests$result = slot.method_7677().method_7972();
		svrquests$before = Stations.contents((class_1703) (Object) this);
	}

	@Inject(method = "onSlotClick", at = @At("RETURN"))
	private void svrquests$afterClick(int slotIndex, int button, class_1713 action, class_1657 player, CallbackInfo ci) {
		if (!svrquests$fromResult || !(player instanceof class_3222 serverPlayer)) {
			return;
		}
		svrquests$fromResult = false;
		List<class_1799> after = Stations.contents((class_1703) (Object) this);
		boolean consumed = false;
		for (int i = 0; i < after.size(); i++) {
			// An index past the end of the old snapshot, or a stack that differs from the old one
			// at the same index, counts as a change. For example, before [A, B] and after [A, C]
			// stops at index 1.
			if (i >= svrquests$before.size() || !class_1799.method_7973(after.get(i), svrquests$before.get(i))) {
				consumed = true;
				break;
			}
		}
		if (consumed) {
			Stations.processed(serverPlayer, (class_1703) (Object) this, svrquests$result, svrquests$before, after);
		}
	}
}
