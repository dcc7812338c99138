/*
 * Builds a settings hub in which two buttons open the appearance and HUD layout screens and seven
 * on/off buttons each bind one boolean of the shared ClientConfig. Each toggle writes its field
 * and calls ClientConfig.save at once, and closing saves again before returning to the parent
 * screen. Init, background and render each recompute the same panel width and left edge from the
 * screen width, so the widgets line up with the drawn panel.
 */
package com.garnovel.svrquests.client.screen;

import com.garnovel.svrquests.client.config.ClientConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

/**
 * Presentation settings hub: appearance and HUD layout sub-screens plus
 * quick toggles. Every toggle saves immediately.
 */
@Environment(EnvType.CLIENT)
public final class SvrQuestsConfigScreen extends class_437 {

    private static final int PANEL = 0xF01C1710;
    private static final int BORDER = 0xFF6B5A33;
    private static final int TITLE = 0xFFE7C87A;
    private static final int DIM = 0xFFA08E6A;
    /**
     * Vertical step between toggles: a 20 px button plus a 4 px gap, unlike the 30 px step after
     * the two sub-screen buttons.
     */
    private static final int ROW = 24;

    private final class_437 parent;

    public SvrQuestsConfigScreen(class_437 parent) {
        super(class_2561.method_43471("screen.svrquests.settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Toggles read their starting state here when the screen is built, and each callback
        // writes back into this same config instance.
        ClientConfig config = ClientConfig.get();
        // The panel is 380 px wide, or the screen width minus 40 px when the screen is narrower.
        int panel = Math.min(380, field_22789 - 40);
        int left = (field_22789 - panel) / 2;
        int x = left + 20;
        int w = panel - 40;
        int y = 60;

        // Sub-screens receive this screen as their parent, so closing them comes back here.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.appearance"),
                button -> field_22787.method_1507(new AppearanceScreen(this)))
                .method_46434(x, y, w, 20).method_46431());
        y += 30;
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.hud_layout"),
                button -> field_22787.method_1507(new HudLayoutScreen(this)))
                .method_46434(x, y, w, 20).method_46431());
        y += 30;
        // Layout from y = 60: sub-screen buttons at 60 and 90, then toggles at 120, 144 and so on
        // up to 264.
        method_37063(class_5676.method_32613(config.tracker.enabled)
                .method_32617(x, y, w, 20, class_2561.method_43471("screen.svrquests.setting_tracker"),
                        (button, value) -> { config.tracker.enabled = value; ClientConfig.save(); }));
        y += ROW;
        method_37063(class_5676.method_32613(config.tracker.autoFocus)
                .method_32617(x, y, w, 20, class_2561.method_43471("screen.svrquests.setting_auto_focus"),
                        (button, value) -> { config.tracker.autoFocus = value; ClientConfig.save(); }));
        y += ROW;
        method_37063(class_5676.method_32613(config.markers.enabled)
                .method_32617(x, y, w, 20, class_2561.method_43471("screen.svrquests.setting_markers"),
                        (button, value) -> { config.markers.enabled = value; ClientConfig.save(); }));
        y += ROW;
        method_37063(class_5676.method_32613(config.markers.allActiveQuests)
                .method_32617(x, y, w, 20, class_2561.method_43471("screen.svrquests.setting_all_quests"),
                        (button, value) -> { config.markers.allActiveQuests = value; ClientConfig.save(); }));
        y += ROW;
        method_37063(class_5676.method_32613(config.markers.offScreenArrows)
                .method_32617(x, y, w, 20, class_2561.method_43471("screen.svrquests.setting_arrows"),
                        (button, value) -> { config.markers.offScreenArrows = value; ClientConfig.save(); }));
        y += ROW;
        method_37063(class_5676.method_32613(config.animations.enabled)
                .method_32617(x, y, w, 20, class_2561.method_43471("screen.svrquests.setting_animations"),
                        (button, value) -> { config.animations.enabled = value; ClientConfig.save(); }));
        y += ROW;
        method_37063(class_5676.method_32613(config.screens.blurBackground)
                .method_32617(x, y, w, 20, class_2561.method_43471("screen.svrquests.setting_blur"),
                        (button, value) -> { config.screens.blurBackground = value; ClientConfig.save(); }));

        // Done is centred at the bottom, 44 px above the screen edge.
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> method_25419())
                .method_46434(left + panel / 2 - 50, field_22790 - 44, 100, 20).method_46431());
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0x99000000);
        int panel = Math.min(380, field_22789 - 40);
        int left = (field_22789 - panel) / 2;
        // Same panel outline as the picker, except that the bottom edge sits 30 px above the
        // screen edge.
        context.method_25294(left, 30, left + panel, field_22790 - 30, PANEL);
        context.method_25294(left, 30, left + panel, 31, BORDER);
        context.method_25294(left, field_22790 - 31, left + panel, field_22790 - 30, BORDER);
        context.method_25294(left, 30, left + 1, field_22790 - 30, BORDER);
        context.method_25294(left + panel - 1, 30, left + panel, field_22790 - 30, BORDER);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int panel = Math.min(380, field_22789 - 40);
        int left = (field_22789 - panel) / 2;
        // The title sits at y 42, between the panel's top border and the first button at 60.
        context.method_27535(this.field_22793, this.field_22785, left + 20, 42, TITLE);
        // The note is drawn 60 px above the bottom, just above the Done button.
        context.method_27535(this.field_22793,
                class_2561.method_43471("screen.svrquests.settings_note"), left + 20, field_22790 - 60, DIM);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // Saves on every close, even when no toggle changed.
        ClientConfig.save();
        field_22787.method_1507(parent);
    }
}
