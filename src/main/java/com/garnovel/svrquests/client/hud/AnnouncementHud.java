/*
 * Shows announcements one at a time as a centred card. show queues a notice and stamps its start
 * time only when the queue was idle; render, called each frame, measures the notice's age from
 * that stamp. Once the age passes the fade-in, hold and fade-out total, render advances the queue
 * and restarts the clock for the next notice. With animations on, the age also sets the card's
 * opacity and a small upward drift.
 */
package com.garnovel.svrquests.client.hud;

import com.garnovel.svrquests.client.config.ClientConfig;
import com.garnovel.svrquests.client.config.Skin;
import com.garnovel.svrquests.ui.NoticeQueue;
import com.garnovel.svrquests.ui.Palette;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * Announcement card: a large heading with optional name and chapter lines, fading in over the
 * world. Notices are queued and shown one at a time.
 */
@Environment(EnvType.CLIENT)
public final class AnnouncementHud {

    private static final long FADE_IN_MS = 220;
    private static final long HOLD_MS = 1800;
    private static final long FADE_OUT_MS = 450;
    /**
     * Each notice lasts 220 + 1800 + 450 = 2470 ms.
     */
    private static final long TOTAL_MS = FADE_IN_MS + HOLD_MS + FADE_OUT_MS;

    @Environment(EnvType.CLIENT)
    private record Notice(class_2561 heading, class_2561 name, class_2561 chapter) {
    }

    private static final NoticeQueue<Notice> QUEUE = new NoticeQueue<>();
    private static long shownAt;

    private AnnouncementHud() {
    }

    public static void show(class_2561 heading, class_2561 name) {
        show(heading, name, null);
    }

    public static void show(class_2561 heading, class_2561 name, class_2561 chapter) {
        // Checked before offering, because afterwards the queue already shows something; a notice
        // queued behind another must not restart the clock of the one still on screen.
        boolean wasIdle = QUEUE.showing() == null;
        if (QUEUE.offer(new Notice(heading, name, chapter)) && wasIdle) {
            shownAt = class_156.method_658();
        }
    }

    /** Wipes pending and in-flight notices. */
    public static void clear() {
        QUEUE.clear();
    }

    public static void render(class_332 context, class_310 client) {
        Notice notice = QUEUE.showing();
        if (notice == null || client.field_1724 == null) {
            return;
        }
        long age = class_156.method_658() - shownAt;
        // Advancing and restarting the clock lets the next notice begin at age 0; nothing is drawn
        // on this frame.
        if (age > TOTAL_MS) {
            QUEUE.advance();
            shownAt = class_156.method_658();
            return;
        }
        ClientConfig config = ClientConfig.get();
        float alpha = alphaAt(age, config.animations.enabled);
        // Skips drawing at the near-invisible ends of the fades.
        if (alpha <= 0.01f) {
            return;
        }
        // Drifts up into place while fading in.
        float rise = config.animations.enabled
                ? 6f * (1f - class_3532.method_15363(age / (float) FADE_IN_MS, 0f, 1f))
                : 0f;

        class_327 font = client.field_1772;
        int cx = context.method_51421() / 2;
        // Places the card 36% down the screen, lowered by the drift while fading in.
        int cy = (int) (context.method_51443() * 0.36f + rise);
        // Alpha 0.5 gives 127 in the top byte, which replaces each palette colour's own alpha
        // after masking it off.
        int fade = (int) (alpha * 255f) << 24;
        Palette colours = Skin.current().colours();

        // The heading is drawn at double size.
        context.method_51448().method_22903();
        context.method_51448().method_46416(cx, cy, 0);
        context.method_51448().method_22905(2f, 2f, 1f);
        // After translating to the centre and scaling by 2, drawing at minus half the unscaled
        // width centres the heading.
        context.method_27535(font, notice.heading(), -font.method_27525(notice.heading()) / 2, 0,
                fade | (colours.accent() & 0xFFFFFF));
        context.method_51448().method_22909();

        if (notice.name() != null) {
            context.method_27535(font, notice.name(), cx - font.method_27525(notice.name()) / 2, cy + 22,
                    fade | (colours.text() & 0xFFFFFF));
        }
        if (notice.chapter() != null) {
            context.method_27535(font, notice.chapter(), cx - font.method_27525(notice.chapter()) / 2, cy + 34,
                    fade | (colours.textDim() & 0xFFFFFF));
        }
    }

    /** Fade-in then fade-out around a solid hold; flat 1.0 when animations are off. */
    private static float alphaAt(long age, boolean animated) {
        if (!animated) {
            return 1f;
        }
        if (age < FADE_IN_MS) {
            return age / (float) FADE_IN_MS;
        }
        if (age < FADE_IN_MS + HOLD_MS) {
            return 1f;
        }
        // At age 2245: 1 - (2245 - 2020) / 450 = 0.5.
        return 1f - (age - FADE_IN_MS - HOLD_MS) / (float) FADE_OUT_MS;
    }
}
