package com.garnovel.svrquests.client.npc;

import com.garnovel.svrquests.client.mixin.LimbAnimatorAccessor;
import com.garnovel.svrquests.npc.NpcDefinition;
import com.garnovel.svrquests.npc.NpcEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

/**
 * Draws an entity wearing an NPC look.
 * <p>
 * Used only for entities a look is known for: an NPC stand-in is posed like the
 * entity and drawn in its place.
 */
@Environment(EnvType.CLIENT)
public final class LookRenderer extends class_897<class_1297> {

    public LookRenderer(class_5617.class_5618 context) {
        super(context);
        // Default shadow radius; it is reset per entity in method_3936.
        this.field_4673 = 0.5F;
    }

    @Override
    public void method_3936(class_1297 entity, float yaw, float tickDelta, class_4587 matrices,
                            class_4597 consumers, int light) {
        ClientLooks.Look look = ClientLooks.look(entity);
        // Non-living entities have no pose to copy, so nothing is drawn for them.
        if (look == null || !(entity instanceof class_1309 living)) {
            return;
        }
        // the look keeps one stand-in, reused every frame
        NpcEntity stand = look.standIn(entity.method_37908());
        if (stand == null) {
            return;
        }
        pose(stand, living);
        // no shadow when the look is drawn as another entity
        this.field_4673 = look.definition.look() == NpcDefinition.Look.ENTITY ? 0F : 0.5F;
        boolean small = living.method_6109();
        // Small (baby) entities are drawn at half size, with a push/pop pair around the draw.
        if (small) {
            matrices.method_22903();
            matrices.method_22905(0.5F, 0.5F, 0.5F);
        }
        // the stand-in is drawn by its own renderer
        var renderer = this.field_4676.method_3953(stand);
        renderer.method_3936(stand, yaw, tickDelta, matrices, consumers, light);
        if (small) {
            matrices.method_22909();
        }
    }

    /** Copy the state that makes a model look like a thing in motion at all. */
    private void pose(NpcEntity stand, class_1309 living) {
        stand.method_23327(living.method_23317(), living.method_23318(), living.method_23321());
        // the previous-tick values let the model interpolate between frames
        stand.field_6014 = living.field_6014;
        stand.field_6036 = living.field_6036;
        stand.field_5969 = living.field_5969;
        stand.method_36456(living.method_36454());
        stand.field_5982 = living.field_5982;
        stand.method_36457(living.method_36455());
        stand.field_6004 = living.field_6004;
        stand.field_6283 = living.field_6283;
        stand.field_6220 = living.field_6220;
        stand.field_6241 = living.field_6241;
        stand.field_6259 = living.field_6259;
        stand.field_6012 = living.field_6012;
        stand.field_6235 = living.field_6235;
        stand.field_6213 = living.field_6213;
        stand.field_6252 = living.field_6252;
        stand.field_6251 = living.field_6251;
        stand.field_6229 = living.field_6229;
        stand.method_18380(living.method_18376());
        living.method_18398().ifPresentOrElse(stand::method_18402, stand::method_18399);
        // the limb animator's state is copied through an accessor
        LimbAnimatorAccessor from = (LimbAnimatorAccessor) living.field_42108;
        LimbAnimatorAccessor to = (LimbAnimatorAccessor) stand.field_42108;
        to.svrquests$setPrevSpeed(from.svrquests$getPrevSpeed());
        to.svrquests$setSpeed(from.svrquests$getSpeed());
        to.svrquests$setPos(from.svrquests$getPos());
        stand.method_6122(class_1268.field_5808, living.method_6047());
        stand.method_5665(living.method_5797());
        // A name shows when always visible, or when the entity has a custom name and is the one
        // being looked at.
        stand.method_5880(living.method_5807() || living.method_16914() && this.field_4676.field_4678 == living);
    }

    @Override
    public class_2960 method_3931(class_1297 entity) {
        return NpcDefinition.DEFAULT_TEXTURE;
    }
}
