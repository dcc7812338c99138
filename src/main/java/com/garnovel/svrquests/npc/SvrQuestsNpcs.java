/*
 * Registers the single NPC entity type under the "npc" id when the class first loads; register()
 * then gives it NpcEntity.createAttributes as default attributes and must run for spawned NPCs to
 * have them.
 */
package com.garnovel.svrquests.npc;

import com.garnovel.svrquests.SvrQuests;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

/** One entity type. Behavior and presentation live in the definition, not in type variants. */
public final class SvrQuestsNpcs {

    /**
     * A 0.6 by 1.95 box, built through NpcEntity::new.
     */
    public static final class_1299<NpcEntity> NPC = class_2378.method_10230(
            class_7923.field_41177,
            SvrQuests.id("npc"),
            class_1299.class_1300.method_5903(NpcEntity::new, class_1311.field_17715)
                    .method_17687(0.6F, 1.95F)
                    .method_27299(48)
                    .method_27300(3)
                    .method_5905("npc"));

    private SvrQuestsNpcs() {
    }

    public static void register() {
        FabricDefaultAttributeRegistry.register(NPC, NpcEntity.createAttributes());
    }
}
