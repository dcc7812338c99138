package com.garnovel.svrquests.client.npc;

import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.client.ClientQuests;
import com.garnovel.svrquests.client.mixin.LimbAnimatorAccessor;
import com.garnovel.svrquests.npc.NpcDefinition;
import com.garnovel.svrquests.npc.NpcEntity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5601;
import net.minecraft.class_5605;
import net.minecraft.class_5607;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_927;

/**
 * Renders an NPC in its chosen look.
 * <p>
 * <b>Player</b> - the player model, wide or slim, with the NPC's texture or a named
 * player's skin. <b>Block</b> - the block itself. <b>Entity</b> - a stand-in of
 * another entity type, posed like the NPC.
 */
@Environment(EnvType.CLIENT)
public class NpcRenderer extends class_927<NpcEntity, class_591<NpcEntity>> {

    /** Model layers for the wide- and slim-armed player models. */
    public static final class_5601 WIDE = new class_5601(SvrQuests.id("npc"), "main");
    /**
     * Both layers share the id and differ only by layer name.
     */
    public static final class_5601 SLIM = new class_5601(SvrQuests.id("npc"), "slim");

    private final class_591<NpcEntity> wide;
    private final class_591<NpcEntity> slim;

    /** One stand-in entity per entity type, shared by every NPC drawn as it. */
    private final Map<class_2960, class_1297> standIns = new HashMap<>();

    public NpcRenderer(class_5617.class_5618 context) {
        super(context, new class_591<>(context.method_32167(WIDE), false), 0.5F);
        // Both models are kept so field_4737 can be switched per NPC before each draw.
        this.wide = this.field_4737;
        this.slim = new class_591<>(context.method_32167(SLIM), true);
    }

    /** The player model mesh, with wide or thin arms. */
    public static class_5607 modelData(boolean thinArms) {
        // The player skin texture layout is 64 by 64.
        return class_5607.method_32110(class_591.method_32028(class_5605.field_27715, thinArms), 64, 64);
    }

    @Override
    public void method_4054(NpcEntity entity, float yaw, float tickDelta, class_4587 matrices,
                            class_4597 consumers, int light) {
        float size = entity.npcScale();
        // Push and pop are skipped at scale 1 to avoid needless work.
        boolean scaled = size != 1F;
        if (scaled) {
            matrices.method_22903();
            // Scaled only around the look itself: the name tag and mark below stay
            // at the entity's own height.
            matrices.method_22905(size, size, size);
        }
        switch (entity.look()) {
            case BLOCK -> drawBlock(entity, matrices, consumers, light);
            case ENTITY -> drawAsEntity(entity, yaw, tickDelta, matrices, consumers, light);
            case PLAYER -> {
                // The model is chosen again on every draw because this one renderer draws every
                // NPC.
                this.field_4737 = entity.slim() ? slim : wide;
                super.method_4054(entity, yaw, tickDelta, matrices, consumers, light);
            }
            default -> {
            }
        }
        // Popped before the name tag and mark, so those are not scaled with the NPC.
        if (scaled) {
            matrices.method_22909();
        }
        // The player model's own rendering already drew the name tag, for the player look and for
        // an entity look that fell back to it (no stand-in was made), so only the other looks
        // draw one here.
        boolean playerModel = entity.look() == NpcDefinition.Look.PLAYER || entity.look() == NpcDefinition.Look.ENTITY
                && entity.lookId() != null && !standIns.containsKey(entity.lookId());
        if (!playerModel && this.method_4071(entity)) {
            this.method_3926(entity, entity.method_5476(), matrices, consumers, light, tickDelta);
        }

        // The quest giver's mark, if this NPC's definition has one, within 48 blocks.
        String mark = ClientQuests.giverMark(entity.definitionId());
        // Squared distance: 48 * 48 = 2304, which is 48 blocks.
        if (mark != null && this.field_4676.method_23168(entity) < 48 * 48) {
            GiverMarks.draw(matrices, consumers, entity, mark, this.field_4676.method_24197());
        }
    }

    /** Draw a block look as the block itself, turned with the NPC's body. */
    private void drawBlock(NpcEntity entity, class_4587 matrices, class_4597 consumers, int light) {
        class_2960 id = entity.lookId();
        if (id == null || !class_7923.field_41175.method_10250(id)) {
            return;
        }
        class_2680 state = class_7923.field_41175.method_10223(id).method_9564();
        matrices.method_22903();
        // Negative body yaw lines the block up with the facing of living models.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-entity.method_43078()));
        // The block model spans 0 to 1 on each side; this shift centres it on the NPC after the
        // turn.
        matrices.method_22904(-0.5D, 0D, -0.5D);
        class_310.method_1551().method_1541().method_3353(
                state, matrices, consumers, light, class_4608.field_21444);
        matrices.method_22909();
    }

    /** Draw the NPC as another entity type, through a stand-in of that type. */
    private void drawAsEntity(NpcEntity entity, float yaw, float tickDelta, class_4587 matrices,
                              class_4597 consumers, int light) {
        class_2960 id = entity.lookId();
        if (id == null) {
            return;
        }
        // The stand-in is never ticked, so it is posed from the NPC every frame.
        class_1297 standIn = standIn(entity, id);
        if (standIn == null) {
            // An unknown entity type falls back to the player model.
            this.field_4737 = entity.slim() ? slim : wide;
            super.method_4054(entity, yaw, tickDelta, matrices, consumers, light);
            return;
        }
        standIn.method_23327(entity.method_23317(), entity.method_23318(), entity.method_23321());
        standIn.method_36456(entity.method_36454());
        standIn.method_36457(entity.method_36455());
        standIn.field_6012 = entity.field_6012;
        if (standIn instanceof class_1309 living) {
            living.field_6283 = entity.field_6283;
            living.field_6241 = entity.field_6241;
            living.field_6220 = entity.field_6220;
            living.field_6259 = entity.field_6259;
            // The limb swing is copied, not advanced, because the stand-in is posed every frame and
            // shared by every NPC drawn as its type.
            LimbAnimatorAccessor from = (LimbAnimatorAccessor) entity.field_42108;
            LimbAnimatorAccessor to = (LimbAnimatorAccessor) living.field_42108;
            to.svrquests$setPrevSpeed(from.svrquests$getPrevSpeed());
            to.svrquests$setSpeed(from.svrquests$getSpeed());
            to.svrquests$setPos(from.svrquests$getPos());
        }
        // Drawn at offset 0 because the matrices are already at the NPC's place.
        class_310.method_1551().method_1561().method_3954(
                standIn, 0D, 0D, 0D, yaw, tickDelta, matrices, consumers, light);
    }

    private class_1297 standIn(NpcEntity entity, class_2960 type) {
        // Stand-ins made in a world the client has since left are dropped, so none keeps that
        // world alive or draws with its state.
        standIns.values().removeIf(standIn -> standIn.method_37908() != entity.method_37908());
        class_1297 cached = standIns.get(type);
        if (cached != null) {
            return cached;
        }
        // Unknown type ids give null, and a failed creation is not cached, so it is tried again
        // each frame.
        if (!class_7923.field_41177.method_10250(type)) {
            return null;
        }
        class_1299<?> entityType = class_7923.field_41177.method_10223(type);
        class_1297 created = entityType.method_5883(entity.method_37908());
        if (created == null) {
            return null;
        }
        standIns.put(type, created);
        return created;
    }

    @Override
    public class_2960 method_3931(NpcEntity entity) {
        // A named player's skin wins when that player can be found.
        String player = entity.skinPlayer();
        // The skin name is only checked if not blank, so a null skin name would throw here.
        if (!player.isBlank()) {
            class_2960 skin = PlayerSkins.of(player);
            if (skin != null) {
                return skin;
            }
        }
        // Otherwise the NPC's own texture.
        return entity.textureId();
    }

    @Override
    protected boolean method_4071(NpcEntity entity) {
        // Only a shown custom name is drawn; an NPC without one has no tag.
        return entity.method_5807() && entity.method_5797() != null;
    }
}
