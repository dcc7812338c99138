package com.garnovel.svrquests.villager;

import com.garnovel.svrquests.SvrQuests;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

/**
 * Where a creature has been living - the biome it was first seen in, remembered.
 *
 * <p>Biome matching prefers what was recorded here, falling back to "where it
 * stands now" the first time a creature is met - there being no better
 * evidence then.
 */
public final class HomeBiome {

    /** Persisted, so a creature keeps the home it was met with. */
    public static final AttachmentType<class_2960> TYPE = AttachmentRegistry
        .<class_2960>builder()
        .persistent(class_2960.field_25139)
        .buildAndRegister(SvrQuests.id("home_biome"));

    /**
     * Only static members; never instantiated.
     */
    private HomeBiome() {}

    /**
     * Calling it forces the class to load, so the attachment type is registered before use.
     */
    public static void init() {}

    /** The biome this creature is at home in, or null if none is known. */
    public static class_2960 of(class_1297 entity) {
        class_2960 recorded = entity.getAttached(TYPE);
        if (recorded != null) return recorded;

        class_2960 here = entity.method_37908().method_23753(entity.method_24515())
            .method_40230().map(class_5321::method_29177).orElse(null);
        // Only written on the server side; a client-side lookup answers from the current position
        // without recording it.
        if (here != null && !entity.method_37908().field_9236) {
            entity.setAttached(TYPE, here);
        }
        return here;
    }
}
