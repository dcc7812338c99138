package com.garnovel.svrquests.client.npc;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.npc.NpcDefinition;
import com.garnovel.svrquests.npc.NpcEntity;
import com.garnovel.svrquests.npc.SvrQuestsNpcs;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;

/**
 * A framed box that shows a draft NPC definition on a real {@link NpcEntity}.
 * <p>
 * A draft that does not parse shows its error at the bottom and keeps the last
 * stand-in that did.
 */
@Environment(EnvType.CLIENT)
public final class NpcPreview {

    /**
     * ARGB colours: the top byte is alpha, so GROUND at 0xC0 is partly see-through.
     */
    private static final int FRAME = 0xFF6B5A33;
    private static final int GROUND = 0xC0100C07;
    private static final int LABEL = 0xFFA08E6A;
    private static final int BAD = 0xFFB4544A;

    private NpcEntity stand;
    private String shown;
    private String problem = "";

    /** Draw the preview into the given box. */
    public void draw(class_332 context, JsonObject draft, int x1, int y1, int x2, int y2,
                     int mouseX, int mouseY) {
        class_310 mc = class_310.method_1551();
        context.method_25294(x1, y1, x2, y2, GROUND);
        context.method_25294(x1, y1, x2, y1 + 1, FRAME);
        context.method_25294(x1, y2 - 1, x2, y2, FRAME);
        context.method_25294(x1, y1, x1 + 1, y2, FRAME);
        context.method_25294(x2 - 1, y1, x2, y2, FRAME);
        context.method_51439(mc.field_1772, class_2561.method_43471("screen.svrquests.npc_preview"),
                x1 + 4, y1 + 4, LABEL, false);

        if (mc.field_1687 == null) {
            return;
        }
        refresh(mc, draft);
        if (stand != null) {
            // divided by the NPC's own scale so a large NPC still fits the box
            float scale = Math.max(0.25F, stand.npcScale());
            // For example, a 200x150 box gives min(80, 50) = 50; at NPC scale 2 that is 25, and
            // never below 8.
            int height = (int) Math.max(8F, Math.min((x2 - x1) * 0.4F, (y2 - y1 - 30) / 2.4F) / scale);
            class_490.method_2486(context,
                    x1 + 1, y1 + 14, x2 - 1, y2 - 14,
                    height, 0.0625F, mouseX, mouseY, stand);
        }
        if (!problem.isEmpty()) {
            context.method_51439(mc.field_1772,
                    class_2561.method_43470(mc.field_1772.method_27523(problem, x2 - x1 - 8)),
                    x1 + 4, y2 - 12, BAD, false);
        }
    }

    /** Rebuild the stand-in only when the look actually changed - and never kill it because the look is wrong. */
    private void refresh(class_310 mc, JsonObject draft) {
        // The JSON text is the change key; even a reordering of keys counts as a change and causes
        // one rebuild.
        String text = draft.toString();
        if (text.equals(shown) && stand != null && stand.method_37908() == mc.field_1687) {
            return;
        }
        // Stored before parsing, so a failing draft is not parsed again every frame.
        shown = text;
        try {
            NpcDefinition definition = NpcDefinition.fromJson(SvrQuests.id("preview"), draft);
            if (stand == null || stand.method_37908() != mc.field_1687) {
                stand = SvrQuestsNpcs.NPC.method_5883(mc.field_1687);
            }
            if (stand != null) {
                stand.apply(definition);
            }
            problem = "";
        } catch (Exception e) {
            // the last good stand-in stays; the error is shown instead
            problem = e.getMessage() == null ? e.toString() : e.getMessage();
        }
    }
}
