package com.garnovel.svrquests.villager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.npc.NpcDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3518;
import net.minecraft.class_3851;
import net.minecraft.class_7923;

/**
 * Dresses creatures by what they are, not by what they are called.
 *
 * <p>A look names the entity types it applies to, optionally narrowed by
 * profession, home biome and age, and one or more appearances.
 *
 * <p>A look without "variants" is the convenient case: the appearance keys sit
 * next to the matching keys, with the appearance entity spelled "look_entity".
 * Several variants spread a crowd across several skins, weighted, and a
 * creature keeps the one it was dealt.
 */
public record LookRule(
    class_2960 id,
    /** Entity types to dress. Required - a match-anything look would be a footgun. */
    IdMatcher entities,
    /** Villager professions it applies to. Empty means every profession. */
    Set<class_2960> professions,
    /** Biomes it applies to, naming where it was reared. */
    IdMatcher biomes,
    /** Higher wins when two looks match. */
    int priority,
    /** Whether it also applies to babies; off by default. */
    boolean babies,
    List<Variant> variants
) {

    /** One way to dress it, with its weight among the others. */
    public record Variant(JsonObject appearance, int weight) {}

    /**
     * Throws on a malformed look; the loader catches the exception and skips that file.
     */
    public static LookRule fromJson(class_2960 id, JsonObject json) {
        IdMatcher entities = IdMatcher.parse(json, "entity");
        if (entities.isEmpty()) {
            throw new IllegalArgumentException("a look needs an \"entity\" to apply to");
        }

        List<Variant> variants = new ArrayList<>();
        if (json.has("variants")) {
            JsonArray list = class_3518.method_15261(json, "variants");
            for (JsonElement e : list) {
                if (!e.isJsonObject()) {
                    throw new IllegalArgumentException("each variant must be an object");
                }
                variants.add(variant(id, e.getAsJsonObject(), false));
            }
        } else {
            variants.add(variant(id, json, true));
        }
        // Guards an explicit empty "variants" array.
        if (variants.isEmpty()) {
            throw new IllegalArgumentException("a look needs at least one variant");
        }

        return new LookRule(
            id,
            entities,
            SpeakerRule.professions(json),
            IdMatcher.parse(json, "biomes"),
            class_3518.method_15282(json, "priority", 0),
            class_3518.method_15258(json, "babies", false),
            List.copyOf(variants)
        );
    }

    /**
     * Keys copied into the appearance; anything else in the file is ignored for looks.
     */
    private static final List<String> APPEARANCE = List.of(
        "look", "texture", "skin_player", "slim", "entity", "block", "scale");

    private static Variant variant(class_2960 id, JsonObject json, boolean shorthand) {
        JsonObject appearance = new JsonObject();
        for (String key : APPEARANCE) {
            if (!json.has(key)) continue;
            // In the short form "entity" is what the look applies to; the
            // appearance entity is spelled "look_entity" there instead.
            if (shorthand && key.equals("entity")) continue;
            // Deep copies so the stored appearance does not share structure with the parsed file.
            appearance.add(key, json.get(key).deepCopy());
        }
        if (shorthand && json.has("look_entity")) {
            appearance.add("entity", json.get("look_entity").deepCopy());
        }

        if (appearance.isEmpty()) {
            throw new IllegalArgumentException("a variant needs a texture, skin_player, entity or block");
        }

        int weight = class_3518.method_15282(json, "weight", 1);
        // Zero or negative weights would break the cumulative roll in dealt.
        if (weight < 1) {
            throw new IllegalArgumentException("a variant weight must be at least 1");
        }

        // Build it now so a broken appearance fails the load instead of a creature.
        NpcDefinition.fromJson(id, appearance);
        return new Variant(appearance, weight);
    }

    public boolean matches(class_1309 entity) {
        if (!entities.matchesEntity(entity.method_5864())) return false;
        // Babies are excluded unless the look sets "babies".
        if (entity.method_6109() && !babies) return false;

        if (!professions.isEmpty()) {
            // A profession filter rules out everything that is not a villager-data holder.
            if (!(entity instanceof class_3851 villager)) return false;
            class_2960 profession = class_7923.field_41195
                .method_10221(villager.method_7231().method_16924());
            if (!professions.contains(profession)) return false;
        }

        // Matches on the remembered home biome, so a creature that wanders off keeps its look.
        if (!biomes.isEmpty() && !biomes.matchesBiome(entity.method_37908(), HomeBiome.of(entity))) {
            return false;
        }
        return true;
    }

    /**
     * The appearance this creature was dealt - the same one every time. A
     * crowd of zombie villagers should not reshuffle when the chunk reloads,
     * so which skin a creature wears is a function of its UUID.
     */
    public Variant dealt(UUID creature) {
        // A single variant skips the hashing altogether.
        if (variants.size() == 1) return variants.get(0);

        int total = 0;
        for (Variant v : variants) total += v.weight();

        // Folded with the look's id, so two looks deal independently of each other.
        long folded = creature.getMostSignificantBits() ^ creature.getLeastSignificantBits() ^ id.hashCode();
        // floorMod keeps the roll in 0 to total-1 even when the hash is negative; weights 2 and 1
        // give a roll of 0 to 2.
        int roll = Math.floorMod(Long.hashCode(folded * -7046029254386353131L), total);

        for (Variant v : variants) {
            roll -= v.weight();
            if (roll < 0) return v;
        }
        // Unreachable while weights add up to total; kept so the method always returns a variant.
        return variants.get(variants.size() - 1);
    }
}
