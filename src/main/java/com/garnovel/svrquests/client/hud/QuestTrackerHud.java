package com.garnovel.svrquests.client.hud;

import com.garnovel.svrquests.client.ClientQuests;
import com.garnovel.svrquests.client.config.ClientConfig;
import com.garnovel.svrquests.client.config.HudPlacement;
import com.garnovel.svrquests.client.config.Skin;
import com.garnovel.svrquests.net.QuestView;
import com.garnovel.svrquests.ui.Countdown;
import com.garnovel.svrquests.ui.Ease;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * The quest tracker: a small panel tracking one quest's tasks (with a glyph marking a task's
 * waypoint) or, with nothing tracked, listing the open quests. It is a free-floating, scalable
 * {@link HudElement} whose placement and width come from {@link ClientConfig.Tracker}. Hidden
 * entirely when {@code tracker.enabled} is off.
 */
@Environment(EnvType.CLIENT)
public final class QuestTrackerHud implements HudElement {

    public static final QuestTrackerHud ELEMENT = new QuestTrackerHud();

    private static final int TOP = 4;
    private static final int TITLE_H = 12;
    private static final int ROW_H = 10;
    private static final int BOTTOM = 4;
    /**
     * At most six open quests are listed; the rest collapse into a single "more" line.
     */
    private static final int LISTED = 6;

    @Environment(EnvType.CLIENT)
    private record Line(class_5481 text, int colour) {
    }

    private QuestTrackerHud() {
    }

    /** The per-frame HUD pass: draws the tracker unless the HUD is suppressed or it has nothing to show. */
    public static void render(class_332 context) {
        class_310 client = class_310.method_1551();
        if (HudElements.suppressed(client) || !ELEMENT.visible(client)) {
            return;
        }
        HudElements.draw(context, ELEMENT, client, false);
    }

    @Override
    public String translationKey() {
        return "hud.svrquests.tracker";
    }

    @Override
    public HudPlacement placement() {
        return ClientConfig.get().tracker.placement;
    }

    @Override
    public HudPlacement defaultPlacement() {
        return new ClientConfig().tracker.placement;
    }

    @Override
    public boolean visible(class_310 client) {
        return ClientConfig.get().tracker.enabled
                && (ClientQuests.trackedQuest() != null || !ClientQuests.untracked().isEmpty());
    }

    @Override
    public int width(class_310 client) {
        // The panel reports 4 pixels beyond its text width, matching the background drawn to
        // panelWidth + 4.
        return panelWidth() + 4;
    }

    @Override
    public int height(class_310 client) {
        int rows = body(client).size();
        // With no body rows the height is a fixed 34; otherwise, for example, 3 rows give 4 + 12 +
        // 30 + 4 = 50.
        return rows == 0 ? 34 : TOP + TITLE_H + rows * ROW_H + BOTTOM;
    }

    private static int panelWidth() {
        // The configured width, never narrower than 60.
        return Math.max(60, ClientConfig.get().tracker.maxWidth);
    }

    /** Wrapped body lines for the current state. */
    private static List<Line> body(class_310 client) {
        class_327 font = client.field_1772;
        Skin skin = Skin.current();
        // Text wraps 10 pixels inside the panel, for example 140 for a 150-wide panel.
        int wrapAt = panelWidth() - 10;

        List<Line> out = new ArrayList<>();
        QuestView quest = ClientQuests.trackedQuest();
        if (quest != null) {
            for (QuestView.TaskView task : quest.tasks()) {
                int colour = task.done() ? skin.colours().done() : skin.colours().text();
                // Completed, waypoint, or a plain bullet.
                String mark = task.done() ? "✔ " : (ClientConfig.get().tracker.waypointGlyph && task.waypoint() != null) ? "➤ " : "• ";
                for (class_5481 wrapped : font.method_1728(class_2561.method_43470(mark).method_10852(task.line()), wrapAt)) {
                    out.add(new Line(wrapped, colour));
                }
            }
            // A tracked quest shows only its tasks, never the open-quest list.
            return out;
        }

        List<QuestView> open = ClientQuests.untracked();
        int shown = Math.min(open.size(), LISTED);
        for (int i = 0; i < shown; i++) {
            QuestView view = open.get(i);
            boolean ready = "COMPLETE".equals(view.status());
            int colour = ready ? skin.colours().done() : skin.colours().textDim();
            class_2561 row = class_2561.method_43470(ready ? "✔ " : "• ").method_10852(view.title());
            for (class_5481 wrapped : font.method_1728(row, wrapAt)) {
                out.add(new Line(wrapped, colour));
            }
        }
        if (open.size() > shown) {
            // The count passed to the key is the number of hidden quests, for example 9 open gives
            // 3.
            class_2561 more = class_2561.method_43469("hud.svrquests.tracker_more", open.size() - shown);
            for (class_5481 wrapped : font.method_1728(more, wrapAt)) {
                out.add(new Line(wrapped, skin.colours().textDim()));
            }
        }
        return out;
    }

    @Override
    public void render(class_332 context, class_310 client, boolean preview) {
        class_327 font = client.field_1772;
        int panelWidth = panelWidth();

        QuestView quest = ClientQuests.trackedQuest();
        // The tracked quest's title is trimmed to the panel width; with nothing tracked the heading
        // names the open-quest list.
        class_2561 title = quest != null
                ? class_2561.method_43470(font.method_27523(quest.title().getString(), panelWidth - 8))
                : class_2561.method_43471("hud.svrquests.tracker_open");
        Skin skin = Skin.current();
        List<Line> lines = body(client);
        // The height is computed again here and rebuilds the body, so it matches what bounds used
        // for placement.
        int height = height(client);

        if (skin.hud() != null) {
            context.method_25290(skin.hud(), 0, 0, 0f, 0f, panelWidth + 4, height, panelWidth + 4, height);
        } else {
            context.method_25294(0, 0, panelWidth + 4, height, skin.hudColours().background());
        }
        // Accent rail down the left edge.
        context.method_25294(0, 0, 1, height, skin.colours().accent() | 0xFF000000);

        int x = 4;
        int y = TOP;
        context.method_27535(font, title, x, y, skin.colours().accent() | 0xFF000000);

        // A timed quest shows a countdown on the title row: red in the final minute, and pulsing
        // in the last ten seconds when animations are enabled.
        if (quest != null && quest.timed()) {
            // The countdown is derived from the synced remaining time and the sync timestamp; it
            // only counts down while the quest status is ACTIVE.
            long left = Countdown.remaining(quest.remainingMillis(), ClientQuests.syncedAt(),
                    class_156.method_658(), "ACTIVE".equals(quest.status()));
            class_2561 clock = class_2561.method_43470(Countdown.text(left));
            int colour = left <= 60_000 ? 0xFFB4544A : skin.colours().textDim();
            // The pulse needs left > 0, so an expired timer stays a steady red.
            if (left <= 10_000 && left > 0 && ClientConfig.get().animations.enabled) {
                colour = Ease.blend(0xFFB4544A, 0xFFFFE3A0, Ease.pulse(class_156.method_658(), 700L));
            }
            // The clock is right-aligned 2 pixels inside the panel's right edge.
            context.method_27535(font, clock, panelWidth + 2 - font.method_27525(clock), y, colour);
        }
        y += TITLE_H;
        for (Line line : lines) {
            context.method_35720(font, line.text(), x + 2, y, line.colour());
            y += ROW_H;
        }
        // The placeholder appears only in preview; a real render with no lines is normally
        // prevented by visible().
        if (lines.isEmpty() && preview) {
            context.method_27535(font, class_2561.method_43471("screen.svrquests.hud_empty"), x + 2, y, skin.colours().textDim());
        }
    }
}
