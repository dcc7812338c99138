package com.garnovel.svrquests.client.hud;

import com.garnovel.svrquests.client.config.HudPlacement;
import com.garnovel.svrquests.client.dialogue.DialogueHud;
import com.garnovel.svrquests.client.screen.DialogueScreen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Registry of free-floating HUD elements and the entry point that draws them into their scaled
 * boxes. {@link QuestTrackerHud} and {@code DialogueHud} are registered here.
 */
@Environment(EnvType.CLIENT)
public final class HudElements {

    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    static {
        // The built-in elements are registered in the static initialiser, so all() lists them on
        // first use of this class.
        register(QuestTrackerHud.ELEMENT);
        register(DialogueHud.ELEMENT);
    }

    private HudElements() {
    }

    public static void register(HudElement element) {
        ELEMENTS.add(element);
    }

    /**
     * This is the live backing list, not a copy.
     */
    public static List<HudElement> all() {
        return ELEMENTS;
    }

    /**
     * Whether the HUD is currently suppressed as a whole: no player, the vanilla "hide HUD"
     * option, or any screen other than the dialogue screen.
     */
    public static boolean suppressed(class_310 client) {
        // The dialogue screen is the only open screen that still lets the HUD draw.
        return client.field_1724 == null
                || client.field_1690.field_1842
                || client.field_1755 != null && !(client.field_1755 instanceof DialogueScreen);
    }

    /**
     * Scaled on-screen box for an element: {@code [x, y, scaledWidth, scaledHeight]}. Matches the
     * transform {@link #draw} applies.
     */
    public static int[] bounds(HudElement element, class_310 client) {
        HudPlacement placement = element.placement();
        double scale = placement.scale();
        // The box is rounded to whole pixels, for example width 104 at scale 1.5 gives 156; the
        // placement positions this scaled size.
        int scaledWidth = (int) Math.round(element.width(client) * scale);
        int scaledHeight = (int) Math.round(element.height(client) * scale);
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        return new int[]{
                placement.x(screenWidth, scaledWidth),
                placement.y(screenHeight, scaledHeight),
                scaledWidth,
                scaledHeight
        };
    }

    /** Draws one element's content into its scaled box (a matrix push wraps the transform). */
    public static void draw(class_332 context, HudElement element, class_310 client, boolean preview) {
        int[] box = bounds(element, client);
        double scale = element.placement().scale();
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416(box[0], box[1], 0);
        // The scale step is skipped at exactly 1.0, leaving the translated box origin as the only
        // transform.
        if (scale != 1.0) {
            // Scaling after translating keeps the box's top-left fixed while the content grows
            // from it.
            matrices.method_22905((float) scale, (float) scale, 1f);
        }
        element.render(context, client, preview);
        matrices.method_22909();
    }
}
