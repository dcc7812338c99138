package com.garnovel.svrquests.client.mixin;

import com.garnovel.svrquests.client.npc.ClientLooks;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands out the look renderer for an entity that has one, in place of the
 * renderer vanilla would pick for its type.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {
    /**
     * Runs before vanilla lookup; cancelling with a set return value skips the type-based renderer
     * entirely, so entities without a look fall through untouched.
     */
    @Inject(method = "getRenderer", at = @At("HEAD"), cancellable = true)
    private <T extends class_1297> void svrquests$look(T lookable, CallbackInfoReturnable<class_897<? super T>> cir) {
        // A null from the look registry means no override for this entity.
        class_897<class_1297> looked = ClientLooks.rendererFor(lookable);
        if (looked != null) {
            // A renderer for any entity fits the caller's generic bound as it is.
            cir.setReturnValue(looked);
        }
    }
}
