package com.garnovel.svrquests.client.npc;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.joml.Quaternionf;

/**
 * The floating mark, such as "!" or "?", drawn over a quest giver.
 * <p>
 * Speaker marks are given per entity id in an NBT tag and drawn over whichever of
 * those entities are loaded.
 */
@Environment(EnvType.CLIENT)
public final class GiverMarks {

    /** the speaker marks to draw, by entity id */
    private static Map<Integer, String> speakers = Map.of();

    private GiverMarks() {
    }

    /**
     * Replace the speaker marks with those in this tag, keyed by entity id.
     */
    public static void acceptSpeakers(class_2487 tag) {
        // Built aside and swapped in at once, so drawing never sees a half-filled map.
        Map<Integer, String> next = new HashMap<>();
        for (String key : tag.method_10541()) {
            try {
                // keys that are not entity ids are skipped
                int id = Integer.parseInt(key);
                next.put(id, tag.method_10558(key));
            } catch (NumberFormatException ignored) {
            }
        }
        // The copy cannot be changed, and the field is only ever replaced, never edited in place.
        speakers = Map.copyOf(next);
    }

    /** Forget every speaker mark. */
    public static void clear() {
        speakers = Map.of();
    }

    /**
     * Draw each speaker's mark over its entity, relative to the camera, for entities
     * within 48 blocks.
     */
    public static void drawSpeakers(class_4587 matrices, class_4597 consumers,
                                    class_243 camera, Quaternionf rotation, float tickDelta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || speakers.isEmpty()) {
            return;
        }
        speakers.forEach((id, mark) -> {
            class_1297 entity = mc.field_1687.method_8469(id);
            // Squared distance against 48 * 48 = 2304 avoids a square root for every entity.
            if (entity == null || entity.method_5707(camera) > 48 * 48) {
                return;
            }
            // The interpolated position minus the camera gives the offset the matrix stack
            // expects.
            class_243 at = entity.method_30950(tickDelta).method_1020(camera);
            matrices.method_22903();
            matrices.method_22904(at.field_1352, at.field_1351, at.field_1350);
            draw(matrices, consumers, entity, mark, rotation);
            matrices.method_22909();
        });
    }

    /** Draw a mark over an entity, facing the camera. */
    public static void draw(class_4587 matrices, class_4597 consumers, class_1297 entity,
                            String mark, Quaternionf rotation) {
        matrices.method_22903();
        boolean named = entity.method_16914() && entity.method_5807();
        // a visible name tag pushes the mark higher so the two do not overlap
        matrices.method_22904(0D, entity.method_17682() + (named ? 0.9D : 0.6D), 0D);
        matrices.method_22907(rotation);
        // flipped on Y so the text reads upright
        matrices.method_22905(0.06F, -0.06F, 0.06F);
        class_327 font = class_310.method_1551().field_1772;
        class_2561 text = class_2561.method_43470(mark).method_27692(class_124.field_1067);
        // "?" and every other mark get slightly different yellows
        int colour = "?".equals(mark) ? 0xFFFFE066 : 0xFFFFC21A;
        // Half the text width centres it; 0xF000F0 is full brightness, so the mark stays visible
        // in the dark.
        font.method_30882(text, -font.method_27525(text) / 2f, -4, colour, true,
                matrices.method_23760().method_23761(), consumers, class_327.class_6415.field_33993, 0, 0xF000F0);
        matrices.method_22909();
    }
}
