/*
 * Holds a set of registry ids and a set of tag ids parsed from JSON, where a single string or an
 * array of strings is accepted and a leading '#' marks a tag. The match methods test an entity
 * type, item or biome first against the plain ids and then against membership in any of the tags.
 * spelled() turns the sets back into strings.
 */
package com.garnovel.svrquests.villager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * A set of things to ask about: entity types, items or biomes, each by id or
 * {@code #tag}. A tag reaches modded content it cannot name.
 */
public record IdMatcher(Set<class_2960> ids, Set<class_2960> tags) {

    /**
     * Despite the name, ANY matches nothing through the match methods because both sets are empty;
     * callers such as LookRule check isEmpty() first and treat empty as "no restriction".
     */
    public static final IdMatcher ANY = new IdMatcher(Set.of(), Set.of());

    public static IdMatcher parse(JsonObject json, String key) {
        // A missing key and an explicit JSON null both mean no restriction.
        if (!json.has(key) || json.get(key).isJsonNull()) return ANY;
        return parse(json.get(key));
    }

    public static IdMatcher parse(JsonElement element) {
        Set<class_2960> ids = new LinkedHashSet<>();
        Set<class_2960> tags = new LinkedHashSet<>();
        // A lone string is wrapped so that "minecraft:zombie" and ["minecraft:zombie"] parse
        // alike.
        JsonArray list = element.isJsonArray() ? element.getAsJsonArray() : one(element);

        for (JsonElement e : list) {
            // getAsString throws on objects and arrays, so such elements fail the whole parse.
            String spelled = e.getAsString().trim();
            if (spelled.isEmpty()) continue;
            if (spelled.startsWith("#")) {
                // "#minecraft:logs" becomes the tag minecraft:logs.
                tags.add(class_2960.method_60654(spelled.substring(1)));
            } else {
                ids.add(class_2960.method_60654(spelled));
            }
        }
        // Set.copyOf gives no fixed order, so spelled() lists ids before tags but in no fixed
        // order within each group.
        return new IdMatcher(Set.copyOf(ids), Set.copyOf(tags));
    }

    private static JsonArray one(JsonElement e) {
        JsonArray array = new JsonArray();
        array.add(e);
        return array;
    }

    public boolean isEmpty() {
        return ids.isEmpty() && tags.isEmpty();
    }

    /** How this is spelled again, ids first, then tags. */
    public List<String> spelled() {
        List<String> out = new ArrayList<>();
        ids.forEach(id -> out.add(id.toString()));
        tags.forEach(tag -> out.add("#" + tag));
        return out;
    }

    public boolean matchesItem(class_2960 item) {
        if (ids.contains(item)) return true;
        // Without tags there is no need for a registry lookup.
        if (tags.isEmpty()) return false;
        Optional<class_6880.class_6883<class_1792>> entry =
            class_7923.field_41178.method_55841(item);
        // An id not in the item registry can only have matched by id above.
        if (entry.isEmpty()) return false;
        for (class_2960 tag : tags) {
            if (entry.get().method_40220(class_6862.method_40092(class_7924.field_41197, tag))) return true;
        }
        return false;
    }

    public boolean matchesEntity(class_1299<?> type) {
        // An empty tag set simply skips the loop below.
        if (ids.contains(class_7923.field_41177.method_10221(type))) return true;
        for (class_2960 tag : tags) {
            if (type.method_20210(class_6862.method_40092(class_7924.field_41266, tag))) return true;
        }
        return false;
    }

    public boolean matchesBiome(class_1937 world, class_2960 biome) {
        // A null biome, as when HomeBiome.of finds none, never matches.
        if (biome == null) return false;
        if (ids.contains(biome)) return true;
        if (tags.isEmpty()) return false;
        Optional<class_6880.class_6883<class_1959>> entry =
            world.method_30349().method_30530(class_7924.field_41236)
                .method_40264(class_5321.method_29179(class_7924.field_41236, biome));
        // A biome id unknown to this world's registry cannot belong to any tag.
        if (entry.isEmpty()) return false;
        for (class_2960 tag : tags) {
            if (entry.get().method_40220(class_6862.method_40092(class_7924.field_41236, tag))) return true;
        }
        return false;
    }
}
