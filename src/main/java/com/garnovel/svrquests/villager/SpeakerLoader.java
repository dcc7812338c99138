/*
 * Reloads speaker rules from data on each resource reload, turning every JSON file into a
 * SpeakerRule and counting the ones it has to skip. The loaded rules are sorted by priority,
 * highest first, with ties settled by comparing id strings. The sorted list replaces the old one
 * in one step, and find walks it from the front.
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

/** Loads every {@link SpeakerRule} in {@code svrquests/speakers}, one JSON file each. Server data. */
public final class SpeakerLoader implements SimpleSynchronousResourceReloadListener {
    private static final String DIRECTORY = "svrquests/speakers";

    /**
     * Never changed in place, only swapped for a new immutable list, so a caller holding the
     * result of all keeps a steady view through a reload.
     */
    private static List<SpeakerRule> rules = List.of();

    /** Every loaded speaker, in priority order. */
    public static List<SpeakerRule> all() {
        return rules;
    }

    /** The first speaker that talks for this entity, or {@code null}. */
    public static SpeakerRule find(class_1309 entity) {
        // With no rules loaded, the loop does not run and the result is null.
        for (SpeakerRule rule : rules) {
            if (rule.matches(entity)) {
                return rule;
            }
        }
        return null;
    }

    @Override
    public class_2960 getFabricId() {
        return SvrQuests.id("speakers");
    }

    @Override
    public void method_14491(class_3300 manager) {
        List<SpeakerRule> loaded = new ArrayList<>();
        DataFiles.Found found = DataFiles.read(manager, DIRECTORY, "speaker");
        // Begins at the number of files DataFiles could not read, so the log line counts them
        // among the skipped.
        int failed = found.unreadable();
        for (Map.Entry<class_2960, JsonObject> entry : found.files().entrySet()) {
            class_2960 id = entry.getKey();
            try {
                loaded.add(SpeakerRule.fromJson(id, entry.getValue()));
            } catch (Exception exception) {
                failed++;
                SvrQuests.LOGGER.error("Skipping speaker {} - {}", id, exception.toString());
            }
        }
        // Priorities 10 and 5 give the 10 first; two rules at 0 with ids svrquests:a and
        // svrquests:b give a before b.
        loaded.sort(Comparator.comparingInt(SpeakerRule::priority).reversed()
            .thenComparing(rule -> rule.id().toString()));
        rules = List.copyOf(loaded);
        SvrQuests.LOGGER.info("Loaded {} speakers{}", rules.size(), failed > 0 ? " (" + failed + " skipped)" : "");
    }
}
