/*
 * Reads look rules from the svrquests/looks data pack directory on each resource reload, building
 * each one through LookRule.fromJson and logging and skipping any that fail. The survivors are
 * sorted by descending priority, then by id, and published as one immutable list. find() walks
 * that list, so the first rule whose match succeeds is the one applied.
 */
package com.garnovel.svrquests.villager;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.data.DataFiles;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3300;

/**
 * Loads look rules from data packs.
 */
public final class LookLoader implements SimpleSynchronousResourceReloadListener {

    private static final String DIRECTORY = "svrquests/looks";

    /**
     * Empty until the first reload, so find() returns null until then.
     */
    private static List<LookRule> rules = List.of();

    public static List<LookRule> all() { return rules; }

    /** The rule that should dress this entity, or null if none applies. */
    public static LookRule find(class_1309 entity) {
        // Because rules is sorted by priority, the first match is a highest-priority match, and
        // ties go to the id that sorts first.
        for (LookRule rule : rules) {
            if (rule.matches(entity)) return rule;
        }
        return null;
    }

    @Override
    public class_2960 getFabricId() { return SvrQuests.id("looks"); }

    @Override
    public void method_14491(class_3300 manager) {
        List<LookRule> loaded = new ArrayList<>();
        DataFiles.Found found = DataFiles.read(manager, DIRECTORY, "look");
        int failed = found.unreadable();

        for (Map.Entry<class_2960, JsonObject> entry : found.files().entrySet()) {
            try {
                loaded.add(LookRule.fromJson(entry.getKey(), entry.getValue()));
            } catch (Exception e) {
                failed++;
                SvrQuests.LOGGER.error("Skipping look {} - {}", entry.getKey(), e.toString());
            }
        }

        // Priority first, then the same deterministic order everywhere else, so
        // two looks of equal priority never trade places between runs.
        loaded.sort(Comparator.comparingInt(LookRule::priority).reversed()
            .thenComparing(r -> r.id().toString()));
        // Replaced in one assignment, so find() never sees a partly built list.
        rules = List.copyOf(loaded);
        SvrQuests.LOGGER.info("Loaded {} looks{}", rules.size(),
            failed > 0 ? " (" + failed + " skipped)" : "");
    }
}
