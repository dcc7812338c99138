package com.garnovel.svrquests.villager;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.condition.QuestCondition;
import com.garnovel.svrquests.dialogue.DialogueManager;

import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;
import net.minecraft.class_3851;
import net.minecraft.class_3988;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

/**
 * Dialogue conditions about the speaking villager and its surroundings: profession, trades, biome,
 * time of day, the player's health, errands and chance.
 */
public final class VillagerConditions {
    private VillagerConditions() {
    }

    /**
     * Whether a time of day, in ticks, lies in {@code [from, to)} - crossing midnight when {@code to}
     * is the smaller. A span of a whole day or more is always true.
     */
    public static boolean inSpan(int now, int from, int to) {
        // Checked before wrapping: from 0 to 24000 is always true, whereas wrapping would turn it
        // into an empty 0 to 0 span.
        if (to - from >= 24000) {
            return true;
        }
        int start = Math.floorMod(from, 24000);
        int end = Math.floorMod(to, 24000);
        int at = Math.floorMod(now, 24000);
        // Example: from 23000 to 1000 wraps round, so 23500 and 500 are inside and 12000 is not.
        // Equal ends after wrapping mean no time at all.
        return start <= end ? at >= start && at < end : at >= start || at < end;
    }

    /** Registers every villager condition. */
    public static void register() {
        Conditions.register("svrquests:speaker_profession", json -> {
            Set<class_2960> wanted = SpeakerRule.professions(json);
            boolean invert = class_3518.method_15258(json, "invert", false);
            return player -> {
                class_1297 speaker = DialogueManager.speakerEntity(player);
                // A speaker that is not a villager never matches, so inverting makes it pass.
                boolean match = speaker instanceof class_3851 villager
                    && wanted.contains(class_7923.field_41195.method_10221(villager.method_7231().method_16924()));
                return match != invert;
            };
        });

        // The speaker is an adult merchant with at least one offer.
        Conditions.register("svrquests:speaker_has_trades", json -> {
            boolean invert = class_3518.method_15258(json, "invert", false);
            return player -> {
                class_1297 speaker = DialogueManager.speakerEntity(player);
                boolean has = speaker instanceof class_3988 merchant
                    && !merchant.method_6109() && !merchant.method_8264().isEmpty();
                return has != invert;
            };
        });

        Conditions.register("svrquests:speaker_biome", json -> {
            IdMatcher biomes = IdMatcher.parse(json, "biomes");
            boolean invert = class_3518.method_15258(json, "invert", false);
            return player -> {
                class_1297 speaker = DialogueManager.speakerEntity(player);
                // With no speaker the match is false, so an inverted condition passes.
                boolean match = speaker != null && biomes.matchesBiome(
                    speaker.method_37908(), HomeBiome.of(speaker));
                return match != invert;
            };
        });

        // The biome the player is standing in.
        Conditions.register("svrquests:biome", json -> {
            IdMatcher biomes = IdMatcher.parse(json, "biomes");
            boolean invert = class_3518.method_15258(json, "invert", false);
            return player -> {
                // Null when the biome has no registry key; how that is matched is left to the
                // matcher.
                class_2960 here = player.method_37908().method_23753(player.method_24515()).method_40230()
                    .map(class_5321::method_29177)
                    .orElse(null);
                return biomes.matchesBiome(player.method_37908(), here) != invert;
            };
        });

        // The world's time of day: "day", "night", or an explicit from/to span in ticks.
        Conditions.register("svrquests:time_of_day", json -> {
            // Any other value, including blank, falls through to explicit from/to, whose defaults
            // cover the whole day.
            String span = class_3518.method_15253(json, "span", "").trim().toLowerCase();
            int from;
            int to;
            switch (span) {
                case "day" -> { from = 0; to = 12000; }
                // Night is 13000 to 23000, so dusk, 12000 to 13000, is neither day nor night.
                case "night" -> { from = 13000; to = 23000; }
                default -> {
                    from = class_3518.method_15282(json, "from", 0);
                    to = class_3518.method_15282(json, "to", 24000);
                }
            }
            boolean invert = class_3518.method_15258(json, "invert", false);
            return player -> inSpan((int) Math.floorMod(player.method_37908().method_8532(),
                24000L), from, to) != invert;
        });

        // Your health as a fraction of your maximum.
        Conditions.register("svrquests:player_health", json -> {
            float atMost = class_3518.method_15277(json, "at_most", 1.0f);
            float atLeast = class_3518.method_15277(json, "at_least", 0.0f);
            boolean invert = class_3518.method_15258(json, "invert", false);
            return player -> {
                // The maximum is floored at 1, which avoids dividing by zero. Both bounds are
                // inclusive.
                float share = player.method_6032() / Math.max(1.0f, player.method_6063());
                return (share <= atMost && share >= atLeast) != invert;
            };
        });

        Conditions.register("svrquests:errand_offered",
            json -> errandCondition(json, (book, player, speaker) -> book.offer(player, speaker) != null));
        Conditions.register("svrquests:errand_active",
            json -> errandCondition(json, (book, player, speaker) -> book.active(player, speaker) != null));
        Conditions.register("svrquests:errand_ready",
            json -> errandCondition(json, (book, player, speaker) -> book.ready(player, speaker)));

        // True with the given chance (one half by default), rolled on each check.
        Conditions.register("svrquests:chance", json -> {
            float chance = class_3518.method_15277(json, "chance", 0.5f);
            // A fresh roll each time the condition is checked, so two checks in one dialogue can
            // disagree.
            return player -> player.method_59922().method_43057() < chance;
        });
    }

    private interface ErrandTest {
        boolean test(ErrandBook book, class_3222 player, class_1309 speaker);
    }

    /** Wraps one errand test on the current living speaker, with optional inversion. */
    private static QuestCondition errandCondition(JsonObject json, ErrandTest test) {
        boolean invert = class_3518.method_15258(json, "invert", false);
        return player -> {
            class_1297 candidate = DialogueManager.speakerEntity(player);
            boolean match = candidate instanceof class_1309 speaker
                && test.test(ErrandBook.get(player.method_51469()), player, speaker);
            return match != invert;
        };
    }
}
