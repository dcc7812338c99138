package com.garnovel.svrquests.client.mixin;

import com.garnovel.svrquests.client.editor.WorldPick;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While world picking is active and no screen is open, mouse buttons in the
 * game window are swallowed; a left or right press picks the target.
 */
@Environment(EnvType.CLIENT)
@Mixin(value = class_312.class, priority = 500)
public abstract class MouseButtonMixin {
    /**
     * The owning client, used for the open-screen check and the window handle.
     */
    @Shadow
    @Final
    private class_310 field_1779;

    /**
     * Priority 500 applies this before injections at the default priority of 1000, so picking sees
     * the press first.
     */
    @Inject(method = "onMouseButton", at = @At("HEAD"), cancellable = true)
    private void svrquests$pick(long window, int button, int action, int mods, CallbackInfo ci) {
        // With a screen open or the event from another window, the click passes through so menus
        // keep working.
        if (!WorldPick.active() || field_1779.field_1755 != null
                || window != field_1779.method_22683().method_4490()) {
            return;
        }
        // Action 1 is a press; buttons 0 and 1 are left and right. Releases and other buttons are
        // only swallowed.
        if (action == 1 && (button == 0 || button == 1)) {
            WorldPick.pickTarget();
        }
        // Every button event while picking is cancelled, so the game never attacks or uses an item
        // on the pick click.
        ci.cancel();
    }
}
