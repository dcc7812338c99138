package com.garnovel.svrquests.dialogue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.data.DataFiles;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;

/// Loads every dialogue definition from the `svrquests/dialogue` data directory.
public final class DialogueLoader implements SimpleSynchronousResourceReloadListener {
    private static final String DIRECTORY = "svrquests/dialogue";
    private static Map<class_2960, Dialogue> dialogues = Map.of();

    /// What a dialogue's actions point at, read once at load: the quests it starts (a random pool
    /// counts as starting every quest in it), the quests it claims, the dialogues it opens, and
    /// whether any action accepts or completes an errand.
    public record QuestLinks(Set<class_2960> starts, Set<class_2960> claims, Set<class_2960> opens, boolean errands) {}
    private static Map<class_2960, QuestLinks> links = Map.of();

    public static QuestLinks links(class_2960 dialogueId) {
        // A dialogue that is unknown or skipped gets empty links, never null.
        return links.getOrDefault(dialogueId, new QuestLinks(Set.of(), Set.of(), Set.of(), false));
    }

    /// Walks the whole JSON tree of a dialogue for the actions [QuestLinks] records, without
    /// building a [Dialogue] first. Ids that don't parse are dropped.
    public static QuestLinks scan(JsonElement dialogue) {
        Set<class_2960> starts = new LinkedHashSet<>(), claims = new LinkedHashSet<>(), opens = new LinkedHashSet<>();
        boolean errands = false;
        // A depth-first walk with a stack, so the order of the found ids has no meaning; the sets
        // only record membership.
        ArrayDeque<JsonElement> todo = new ArrayDeque<>(List.of(dialogue));
        while (!todo.isEmpty()) {
            JsonElement e = todo.pop();
            if (e.isJsonArray()) { e.getAsJsonArray().forEach(todo::push); continue; }
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            String type = o.has("type") && o.get("type").isJsonPrimitive() ? o.get("type").getAsString() : "";
            String quest = o.has("quest") && o.get("quest").isJsonPrimitive() ? o.get("quest").getAsString() : null;
            // Stricter than the actions themselves: method_12829 returns null for a bad id, and
            // the nulls are removed below.
            if (type.equals("svrquests:start_quest") && quest != null) starts.add(class_2960.method_12829(quest));
            if (type.equals("svrquests:claim_quest") && quest != null) claims.add(class_2960.method_12829(quest));
            if (type.equals("svrquests:random_quest") && o.has("quests") && o.get("quests").isJsonArray()) {
                o.getAsJsonArray("quests").forEach(q -> starts.add(class_2960.method_12829(q.getAsString())));
            }
            if (type.equals("svrquests:open_dialogue") && o.has("dialogue")) {
                // Reads dialogue without a primitive check, so an object or array there throws;
                // the loader then skips the dialogue.
                opens.add(class_2960.method_12829(o.get("dialogue").getAsString()));
            }
            // The errand types are matched by name only; VillagerActions registers them.
            if (type.equals("svrquests:errand_accept") || type.equals("svrquests:errand_complete")) errands = true;
            // Children are pushed even after a match, so an action nested inside another action's
            // fields is found too.
            for (var child : o.entrySet()) todo.push(child.getValue());
        }
        starts.remove(null); claims.remove(null); opens.remove(null);
        return new QuestLinks(Set.copyOf(starts), Set.copyOf(claims), Set.copyOf(opens), errands);
    }

    public static Map<class_2960, Dialogue> all() { return dialogues; }

    public static Dialogue get(class_2960 id) { return dialogues.get(id); }

    @Override public class_2960 getFabricId() { return SvrQuests.id("dialogue"); }

    @Override public void method_14491(class_3300 manager) {
        Map<class_2960, Dialogue> loaded = new LinkedHashMap<>();
        Map<class_2960, QuestLinks> linked = new LinkedHashMap<>();
        var found = DataFiles.read(manager, DIRECTORY, "dialogue");
        int failed = found.unreadable();
        for (var entry : found.files().entrySet()) {
            class_2960 id = entry.getKey();
            try {
                // The links are recorded only when the dialogue parses, and the dialogue only when
                // its links scan, so the two maps always hold the same ids.
                Dialogue dialogue = Dialogue.fromJson(id, entry.getValue());
                linked.put(id, scan(entry.getValue()));
                loaded.put(id, dialogue);
            } catch (Exception e) {
                failed++;
                SvrQuests.LOGGER.error("Skipping dialogue {} - {}", id, e.toString());
            }
        }
        // Both maps are swapped in whole after the loop, so a reload never leaves readers with a
        // half-built set.
        dialogues = Map.copyOf(loaded);
        links = Map.copyOf(linked);
        SvrQuests.LOGGER.info("Loaded {} dialogues{}", dialogues.size(), failed > 0 ? " (" + failed + " skipped)" : "");
    }
}
