/*
 * Generates Mixin getters and setters for the limb animator's previous speed, current speed and
 * position, so client code can read or overwrite walking-animation state directly.
 */
package com.garnovel.svrquests.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_8080;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read and write access to the limb animator's speed and position.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_8080.class)
public interface LimbAnimatorAccessor {
    /**
     * The svrquests$ prefix keeps these generated methods from clashing with other members mixed
     * into the same target class.
     */
    @Accessor("prevSpeed")
    float svrquests$getPrevSpeed();

    @Accessor("prevSpeed")
    void svrquests$setPrevSpeed(float previousSpeed);

    @Accessor("speed")
    float svrquests$getSpeed();

    @Accessor("speed")
    void svrquests$setSpeed(float speed);

    @Accessor("pos")
    float svrquests$getPos();

    @Accessor("pos")
    void svrquests$setPos(float pos);
}
