package com.garnovel.svrquests.client.nav;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;

/**
 * One HUD mark, with everything the renderer needs: key, label, colour and
 * either a fixed anchor or a followed entity.
 */
@Environment(EnvType.CLIENT)
public final class NavMarker {
    /** Quest id and task index, or {@code custom/} and the marker name. */
    public final String key;
    /**
     * May be a translatable text; resolved at draw time.
     */
    public final class_2561 label;
    /** RGB; alpha is supplied by the renderer. */
    public final int colour;
    /** True for a quest objective, false for a custom marker. */
    public final boolean objective;
    /**
     * Set when the marker is meant to track an entity, even if none is attached yet.
     */
    public final boolean follows;
    private final class_243 anchor;
    /**
     * Mutable so following can attach an entity after construction.
     */
    private class_1297 entity;

    public NavMarker(String key, class_2561 label, class_243 anchor, int colour, boolean objective, boolean follows) {
        this.key = key;
        this.label = label;
        this.anchor = anchor;
        this.colour = colour;
        this.objective = objective;
        this.follows = follows;
    }

    /**
     * Mutates this instance and returns it, for chaining at construction.
     */
    public NavMarker following(class_1297 entity) {
        this.entity = entity;
        return this;
    }

    public class_1297 entity() {
        return entity;
    }

    /**
     * Where the mark should read, this frame: above the followed entity's
     * interpolated position while it is present, otherwise the fixed anchor.
     */
    public class_243 position(float tickDelta) {
        class_1297 target = entity;
        // A removed entity falls back to the anchor instead of a frozen position.
        if (target == null || target.method_31481()) {
            return anchor;
        }
        // Interpolated between ticks so the mark moves smoothly every frame.
        class_243 pos = target.method_30950(tickDelta);
        // just over the head
        return new class_243(pos.field_1352, pos.field_1351 + target.method_17682() + 0.45, pos.field_1350);
    }
}
