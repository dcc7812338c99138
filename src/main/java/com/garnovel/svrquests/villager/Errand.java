package com.garnovel.svrquests.villager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.Registered;
import com.garnovel.svrquests.quest.Quest;
import com.garnovel.svrquests.quest.reward.QuestReward;
import com.garnovel.svrquests.quest.reward.RewardChoice;
import com.garnovel.svrquests.text.Texts;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3518;
import net.minecraft.class_3851;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

/**
 * A small job a villager hands out: hunt so many of a creature, or bring so many of an item. Which
 * villagers offer it is matched as a {@link SpeakerRule} matches its speakers; the {@link
 * ErrandBook} deals one out per villager and day, and pays the rewards when it is done.
 *
 * @param id          Where this errand was loaded from.
 * @param entities    Which entity types offer it.
 * @param professions Villager professions to narrow it to. Empty: any profession.
 * @param biomes      Home-biome patterns to narrow it further. Empty: any place.
 * @param kind        Hunting or bringing.
 * @param target      The entity type to hunt, or the item to bring.
 * @param weight      Its share when several errands could be offered; at least 1.
 * @param min         The fewest asked for; at least 1.
 * @param max         The most asked for; not below {@code min}.
 * @param favour      Standing gained with the villager when it is done.
 * @param title       What the errand is called instead of the plain description, or null.
 * @param rewards     What it pays, read as a quest's rewards are.
 */
public record Errand(
    class_2960 id,
    IdMatcher entities,
    Set<class_2960> professions,
    IdMatcher biomes,
    Kind kind,
    class_2960 target,
    int weight,
    int min,
    int max,
    int favour,
    class_2561 title,
    List<QuestReward> rewards
) {
    /** Kill creatures (counted as they fall), or hand items over (counted when asked). */
    public enum Kind { HUNT, BRING }

    /** Reads an errand, naming the field that is missing or wrong. */
    public static Errand fromJson(class_2960 id, JsonObject json) {
        IdMatcher entities = IdMatcher.parse(json, "entity");
        if (entities.isEmpty()) {
            throw new IllegalArgumentException("an errand needs an \"entity\" to offer it");
        }
        Kind kind = kind(json);
        // A hunt names its quarry in "target", a bring its item in "item"; either has to exist, or
        // the errand could never be done.
        class_2960 target = kind == Kind.HUNT
            ? target(json, "target", "a hunt errand needs a \"target\" entity to hunt")
            : target(json, "item", "a bring errand needs an \"item\" to bring");
        if (kind == Kind.HUNT) {
            // The target is checked against the registry describe() later reads it from: entities
            // for a hunt, items for a bring.
            Registered.of(class_7923.field_41177, target, "entity");
        } else {
            Registered.of(class_7923.field_41178, target, "item");
        }

        // min is read before max, because max defaults to it. An errand with only "min": 4 asks
        // for exactly 4.
        int min = class_3518.method_15282(json, "min", 1);
        // Without a max the errand asks for exactly min.
        int max = class_3518.method_15282(json, "max", min);
        int weight = class_3518.method_15282(json, "weight", 1);
        // The checks come after all three reads and run in order: min, then max, then weight. The
        // first value out of range is the one named.
        if (min < 1) {
            throw new IllegalArgumentException("an errand's \"min\" has to be at least 1, not " + min);
        }
        // The offer rolls nextInt(max - min + 1) and nextInt(total weight), which throw on these.
        if (max < min) {
            throw new IllegalArgumentException("an errand's \"max\" (" + max + ") is below its \"min\" (" + min + ")");
        }
        if (weight < 1) {
            throw new IllegalArgumentException("an errand's \"weight\" has to be at least 1, not " + weight);
        }

        // Read with the same reader as a quest's rewards, and then choices are refused.
        List<QuestReward> rewards = Quest.rewards(json);
        // Errand rewards are paid with nothing open to pick from, as with a quest's stages.
        if (rewards.stream().anyMatch(reward -> reward instanceof RewardChoice)) {
            throw new IllegalArgumentException("an errand cannot offer a reward choice - nothing is open to pick it in");
        }

        // favour defaults to 0, so an errand may pay only its rewards.
        return new Errand(id, entities, SpeakerRule.professions(json),
            IdMatcher.parse(json, "biomes"),
            kind, target, weight, min, max,
            class_3518.method_15282(json, "favour", 0),
            title(json), rewards);
    }

    private static Kind kind(JsonObject json) {
        // Trimmed and lower-cased, so " Hunt " reads as hunt. A missing kind reads as empty and
        // gets its own message.
        String kind = class_3518.method_15253(json, "kind", "").trim().toLowerCase(Locale.ROOT);
        return switch (kind) {
            case "hunt" -> Kind.HUNT;
            case "bring" -> Kind.BRING;
            case "" -> throw new IllegalArgumentException("an errand needs a \"kind\": \"hunt\" or \"bring\"");
            default -> throw new IllegalArgumentException("an errand's \"kind\" is \"hunt\" or \"bring\", not '" + kind + "'");
        };
    }

    private static class_2960 target(JsonObject json, String key, String missing) {
        String spelled = class_3518.method_15253(json, key, "").trim();
        if (spelled.isEmpty()) {
            throw new IllegalArgumentException(missing);
        }
        // Spaces around the id are trimmed before it is parsed.
        return class_2960.method_60654(spelled);
    }

    /** The title as written, or null when there is none (blank counts as none). */
    private static class_2561 title(JsonObject json) {
        JsonElement title = json.get("title");
        // Only a blank string counts as no title. An object or array title is always kept.
        if (title == null || title.isJsonNull()
                || (title.isJsonPrimitive() && title.getAsString().isBlank())) {
            return null;
        }
        return Texts.of(title);
    }

    /** Whether this villager (or other creature) offers the errand. */
    public boolean offeredBy(class_1309 giver) {
        // The entity type is tested first, then age, then profession and biome.
        if (!this.entities.matchesEntity(giver.method_5864())) {
            return false;
        }
        // As with a speaker that does not allow babies: children give no errands.
        if (giver.method_6109()) {
            return false;
        }
        if (!this.professions.isEmpty()) {
            // Once professions are listed, only villager-type entities can match.
            if (!(giver instanceof class_3851 villager)) {
                return false;
            }
            // The profession is compared by its registry id against the ids listed for the errand.
            class_2960 profession = class_7923.field_41195.method_10221(villager.method_7231().method_16924());
            if (!this.professions.contains(profession)) {
                return false;
            }
        }
        // Judged by the home biome, as speakers are.
        return this.biomes.isEmpty() || this.biomes.matchesBiome(giver.method_37908(), HomeBiome.of(giver));
    }

    /** What is asked, for this many: the title if the errand has one, else e.g. "Bring 8 × Wheat". */
    public class_2561 describe(int count) {
        if (this.title != null) {
            // A copy, so a caller that styles the result does not restyle the errand.
            return this.title.method_27661();
        }
        // The count is the one passed in, not min or max, so the text shows the amount actually
        // asked for.
        return this.kind == Kind.HUNT
            ? class_2561.method_43469("errand.svrquests.hunt", count,
                class_7923.field_41177.method_10223(this.target).method_5897())
            : class_2561.method_43469("errand.svrquests.bring", count,
                class_7923.field_41178.method_10223(this.target).method_7848());
    }

    /** The rewards' lines joined with commas; empty when it pays nothing but favour. */
    public class_2561 describeRewards() {
        // Starts empty, so an errand with no rewards gives empty text. A comma goes before every
        // reward's line except the first.
        class_5250 out = class_2561.method_43473();
        for (int i = 0; i < this.rewards.size(); i++) {
            if (i > 0) {
                out = out.method_10852(class_2561.method_43470(", "));
            }
            out = out.method_10852(this.rewards.get(i).describe());
        }
        return out;
    }
}
