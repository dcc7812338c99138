package com.garnovel.svrquests.villager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3518;
import net.minecraft.class_3851;
import net.minecraft.class_7923;

/**
 * Decides which living entities talk and which dialogue they open. The first matching rule, in
 * priority order, is used when a player right-clicks the entity.
 *
 * <p>{@code biomes} is judged against the entity's home biome ({@link HomeBiome}), not the biome it
 * is standing in.
 *
 * @param id          Where this rule was loaded from, for error messages.
 * @param entities    Which entity types it covers.
 * @param professions Villager professions to narrow it to. Empty: any profession.
 * @param biomes      Home-biome patterns to narrow it further. Empty: any place.
 * @param dialogue    The dialogue it opens.
 * @param priority    Higher outranks lower when two rules cover the same entity.
 * @param babies      Whether baby mobs may talk.
 */
public record SpeakerRule(
    class_2960 id,
    IdMatcher entities,
    Set<class_2960> professions,
    IdMatcher biomes,
    class_2960 dialogue,
    int priority,
    boolean babies
) {
    /** Reads a speaker, naming the field that's missing. */
    public static SpeakerRule fromJson(class_2960 id, JsonObject json) {
        // The only required field; without an entity pattern the rule could never match anything,
        // so it is rejected when loaded.
        IdMatcher entities = IdMatcher.parse(json, "entity");
        if (entities.isEmpty()) {
            throw new IllegalArgumentException("a speaker needs an \"entity\" to apply to");
        }
        // Blank or whitespace-only text counts as missing.
        String dialogue = class_3518.method_15253(json, "dialogue", "").trim();
        if (dialogue.isEmpty()) {
            throw new IllegalArgumentException("a speaker needs a \"dialogue\" to open");
        }
        return new SpeakerRule(id, entities, professions(json),
            IdMatcher.parse(json, "biomes"),
            class_2960.method_60654(dialogue),
            class_3518.method_15282(json, "priority", 0),
            class_3518.method_15258(json, "babies", false));
    }

    /** Reads a profession id or an array of them; an absent key means anyone. */
    static Set<class_2960> professions(JsonObject json) {
        Set<class_2960> out = new LinkedHashSet<>();
        if (json.has("professions")) {
            JsonElement element = json.get("professions");
            if (element.isJsonArray()) {
                // Each array element must be a string; any other element throws, and the whole
                // speaker file is skipped.
                element.getAsJsonArray().forEach(each -> out.add(class_2960.method_60654(each.getAsString())));
            } else {
                out.add(class_2960.method_60654(element.getAsString()));
            }
        }
        // Duplicates collapse. An empty set means any profession, including entities that are not
        // villagers.
        return Set.copyOf(out);
    }

    /** Whether this rule talks for the given entity. */
    public boolean matches(class_1309 entity) {
        if (!this.entities.matchesEntity(entity.method_5864())) {
            return false;
        }
        // Babies are turned away unless the rule allows them, before the profession and biome
        // checks.
        if (entity.method_6109() && !this.babies) {
            return false;
        }
        if (!this.professions.isEmpty()) {
            // Once professions are listed, only villager-type entities can match.
            if (!(entity instanceof class_3851 villager)) {
                return false;
            }
            class_2960 profession = class_7923.field_41195.method_10221(villager.method_7231().method_16924());
            if (!this.professions.contains(profession)) {
                return false;
            }
        }
        // The biome check uses the entity's home biome rather than its current position.
        return this.biomes.isEmpty() || this.biomes.matchesBiome(entity.method_37908(), HomeBiome.of(entity));
    }
}
