package com.garnovel.svrquests.compat.garnovel;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.data.Amounts;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntSupplier;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The set of GARNOVEL mods SVR Quests knows how to read, and the code that registers against the
 * ones actually installed. A bridge is only touched when its target mod is loaded.
 */
public final class GarnovelBridges {

    public static final String GROWTHOLOGY = "garnovel_growthology";
    public static final String WORLDOLOGY = "garnovel_worldology";
    public static final String DUNGEONOLOGY = "garnovel_dungeonology";
    public static final String AFFIXES = "garnovel_affixes";

    private GarnovelBridges() {
    }

    /**
     * Every bridge class is reached only behind this check, so classes from a missing mod are
     * never loaded.
     */
    public static boolean present(String mod) {
        return FabricLoader.getInstance().isModLoaded(mod);
    }

    /**
     * Register every installed bridge.
     */
    public static void registerAll() {
        if (present(GROWTHOLOGY)) {
            GrowthologyBridge.register();
        }
        if (present(WORLDOLOGY)) {
            WorldologyBridge.register();
        }
        if (present(DUNGEONOLOGY)) {
            DungeonologyBridge.register();
        }
        if (present(AFFIXES)) {
            AffixesBridge.register();
        }
    }

    /**
     * The ids an integration can be keyed on, per kind ("tier", "difficulty", "affix"); empty when
     * the kind is unknown, its mod is missing, or listing fails.
     */
    public static List<String> candidates(String kind) {
        try {
            return switch (kind) {
                // The presence check comes before the call so a missing mod's classes are never
                // touched.
                case "tier" -> present(WORLDOLOGY) ? WorldologyBridge.tierNames() : List.of();
                case "difficulty" -> present(DUNGEONOLOGY) ? DungeonologyBridge.difficultyNames() : List.of();
                case "affix" -> present(AFFIXES) ? AffixesBridge.affixNames() : List.of();
                default -> List.of();
            };
        } catch (Throwable e) {
            // A failing bridge offers nothing for that id space, but the failure is logged.
            SvrQuests.LOGGER.warn("Could not list {} candidates: {}", kind, e.toString());
            return List.of();
        }
    }

    /**
     * The seam for a cross-mod dependency failure. A failure is contained here and answered with
     * 0: an unverifiable quest stalls, it does not break.
     *
     * <p>The FIRST failure per mod, operation and exception class is reported, so a later,
     * DIFFERENT failure on the same operation is still reported rather than buried.
     */
    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();

    /**
     * Every cross-mod read goes through here, so a failing mod yields 0 rather than an exception
     * into quest polling.
     */
    static int read(String mod, String what, IntSupplier value) {
        try {
            return value.getAsInt();
        } catch (Throwable e) {
            // The key joins mod, operation and exception class; a repeat of the same failure is
            // silent, but a new exception class logs once more.
            if (REPORTED.add(mod + "/" + what + "/" + e.getClass().getName())) {
                SvrQuests.LOGGER.error(
                        "{} could not answer {} - {}. Quests that need it will stall; this is reported once.",
                        mod, what, e.toString());
            }
            // 0 reads as "no progress", so counts stall and conditions with invert set pass.
            return 0;
        }
    }

    /** A bridge's threshold parse. One rule for every bridge that has a count to read. */
    public static int amount(JsonObject json, String key, Integer fallback) {
        // Every bridge count goes through Amounts.count, so all bridges share its validation and
        // defaults.
        return Amounts.count(json, key, fallback);
    }
}
