package com.garnovel.svrquests.client.nav;

import com.garnovel.svrquests.client.ClientQuests;
import com.garnovel.svrquests.client.config.ClientConfig;
import com.garnovel.svrquests.nav.StoredMarker;
import com.garnovel.svrquests.net.QuestView;
import com.garnovel.svrquests.npc.NpcEntity;
import com.garnovel.svrquests.quest.Waypoint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7923;

/**
 * Builds the live marker list from quest waypoints and custom markers, culls
 * it by distance and ranks it.
 *
 * <p>Culling is by minimum distance, by maximum range and by a visible cap
 * that keeps the nearest markers.
 */
@Environment(EnvType.CLIENT)
public final class ClientMarkers {
    /**
     * Replaced wholesale by acceptCustom; kept across ticks, unlike the live list.
     */
    private static final List<StoredMarker> custom = new ArrayList<>();
    /**
     * Rebuilt every tick; the returned reference is the same list, so callers must not hold it
     * across ticks.
     */
    private static final List<NavMarker> live = new ArrayList<>();
    /** While set, no markers are built. */
    private static boolean muted;

    private ClientMarkers() {}

    /**
     * The incoming list is copied element by element, so later changes to it are not seen.
     */
    public static void acceptCustom(List<StoredMarker> markers) {
        custom.clear();
        custom.addAll(markers);
    }

    /** Drops both the custom and the live markers. */
    public static void clear() {
        custom.clear();
        live.clear();
    }

    public static boolean muted() {
        return muted;
    }

    public static void toggle() {
        muted = !muted;
    }

    public static List<NavMarker> live() {
        return live;
    }

    /** Once per tick: rebuild, then cull. Rendering stays a dumb draw of {@link #live()}. */
    public static void tick(class_310 client) {
        // Cleared first so every early return leaves no stale markers to draw.
        live.clear();
        class_638 world = client.field_1687;
        if (world == null || client.field_1724 == null || muted) {
            return;
        }
        ClientConfig.Markers cfg = ClientConfig.get().markers;
        if (!cfg.enabled) {
            return;
        }
        // Current dimension id, compared against each waypoint and stored marker.
        class_2960 here = world.method_27983().method_29177();
        class_243 eye = client.field_1724.method_33571();

        if (cfg.questWaypoints) {
            for (QuestView quest : questsToShow(cfg)) {
                List<QuestView.TaskView> tasks = quest.tasks();
                for (int i = 0; i < tasks.size(); i++) {
                    QuestView.TaskView task = tasks.get(i);
                    if (task.done() || task.waypoint() == null) {
                        continue; // finished tasks and tasks without a waypoint get no marker
                    }
                    // The task index forms part of the key, so keys stay stable only while the
                    // task order does.
                    NavMarker marker = fromWaypoint(world, here, eye, quest, task, i);
                    if (marker != null) {
                        live.add(marker);
                    }
                }
            }
        }
        if (cfg.customMarkers) {
            for (StoredMarker stored : custom) {
                NavMarker marker = fromStored(world, here, stored);
                if (marker != null) {
                    live.add(marker);
                }
            }
        }
        // Culling runs after both sources, so the visible cap weighs quest and custom markers
        // together.
        prune(eye, cfg);
    }

    private static List<QuestView> questsToShow(ClientConfig.Markers cfg) {
        if (cfg.allActiveQuests) {
            // The active list is returned as is and only read here.
            return ClientQuests.active();
        }
        QuestView tracked = ClientQuests.trackedQuest();
        return tracked == null ? List.of() : List.of(tracked);
    }

    private static NavMarker fromWaypoint(class_638 world, class_2960 here, class_243 eye, QuestView quest,
            QuestView.TaskView task, int index) {
        Waypoint waypoint = task.waypoint();
        // Key example: quest "q1", third task gives "q1#2".
        String key = quest.id() + "#" + index;
        class_2561 label = label(waypoint.label(), task.line(), quest.title());
        if (waypoint.isFollow()) {
            class_1297 entity = nearestOfType(world, eye, waypoint.followNpc());
            if (entity == null) {
                return null; // the NPC is not loaded — a marker at the last known point would lie
            }
            // A follow marker's anchor is the entity's position at build time, used only if the
            // entity is removed before render.
            return new NavMarker(key, label, entity.method_19538(), waypoint.colour(), true, true).following(entity);
        }
        if (!here.equals(waypoint.dimension())) {
            return null; // a dimension away there is no honest direction to give
        }
        return new NavMarker(key, label, waypoint.pos(), waypoint.colour(), true, false);
    }

    private static NavMarker fromStored(class_638 world, class_2960 here, StoredMarker stored) {
        // A followed entity found by UUID is shown regardless of the stored dimension.
        class_1297 entity = stored.follow() == null ? null : byUuid(world, stored.follow());
        // Unresolved follow markers fall back to the stored position, but only in their own
        // dimension.
        if (entity == null && !here.equals(stored.dimension())) {
            return null;
        }
        class_2561 label = stored.label() == null || stored.label().isBlank()
                ? class_2561.method_43470(stored.name())
                : class_2561.method_43470(stored.label());
        NavMarker marker = new NavMarker("custom/" + stored.name(), label, stored.pos(), stored.colour(),
                false, stored.follow() != null);
        return entity == null ? marker : marker.following(entity);
    }

    private static class_2561 label(String explicit, class_2561 taskLine, class_2561 questTitle) {
        if (explicit != null && !explicit.isBlank()) {
            return class_2561.method_43470(explicit);
        }
        // Blank task lines fall through to the quest title, which may itself be null.
        if (taskLine != null && !taskLine.getString().isBlank()) {
            return taskLine;
        }
        return questTitle;
    }

    /**
     * The nearest NPC with this definition id; if there is none, the nearest
     * entity whose registry type has this id.
     */
    private static class_1297 nearestOfType(class_638 world, class_243 eye, class_2960 id) {
        // An id that names no entity type leaves type null, so only NPC matches count.
        class_1299<?> type = class_7923.field_41177.method_17966(id).orElse(null);
        class_1297 bestNpc = null;
        double bestNpc2 = Double.MAX_VALUE;
        class_1297 bestType = null;
        double bestType2 = Double.MAX_VALUE;
        for (class_1297 entity : world.method_18112()) {
            if (entity.method_31481()) {
                continue;
            }
            double d2 = entity.method_19538().method_1025(eye);
            // An NPC match is tried first; an NPC that fails it can still match by type in the
            // else branch.
            if (entity instanceof NpcEntity npc && id.equals(npc.definitionId()) && d2 < bestNpc2) {
                bestNpc2 = d2;
                bestNpc = entity;
            } else if (type != null && entity.method_5864() == type && d2 < bestType2) {
                bestType2 = d2;
                bestType = entity;
            }
        }
        // Any NPC match wins over a closer plain entity of the type.
        return bestNpc != null ? bestNpc : bestType;
    }

    private static class_1297 byUuid(class_638 world, UUID uuid) {
        // Linear scan of every loaded entity; cost grows with the entity count, once per tick per
        // follow marker.
        for (class_1297 entity : world.method_18112()) {
            if (uuid.equals(entity.method_5667())) {
                return entity;
            }
        }
        return null;
    }

    /** Range + minimum distance + visible cap, nearest beats farthest when they compete. */
    private static void prune(class_243 eye, ClientConfig.Markers cfg) {
        live.removeIf(marker -> {
            // Culled at the position for a full tick delta, a little off the per-frame render
            // position.
            double d = marker.position(1.0f).method_1022(eye);
            return d > cfg.maxDistance || d < cfg.hideWithin;
        });
        live.sort(Comparator.comparingDouble(marker -> -marker.position(1.0f).method_1025(eye))); // farthest first
        // maxVisible below 1 is treated as 1. Example: 12 markers with a cap of 5 gives surplus 7,
        // removing the 7 farthest.
        int surplus = live.size() - Math.max(1, cfg.maxVisible);
        if (surplus > 0) {
            live.subList(0, surplus).clear(); // … so the nearest are what survives the cap
        }
    }
}
