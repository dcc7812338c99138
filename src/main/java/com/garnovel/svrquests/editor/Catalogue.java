package com.garnovel.svrquests.editor;

import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.combat.CombatTally;
import com.garnovel.svrquests.compat.garnovel.GarnovelBridges;
import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.data.ChapterLoader;
import com.garnovel.svrquests.data.QuestLoader;
import com.garnovel.svrquests.dialogue.DialogueActions;
import com.garnovel.svrquests.dialogue.DialogueLoader;
import com.garnovel.svrquests.dialogue.DialogueOutcome;
import com.garnovel.svrquests.npc.NpcLoader;
import com.garnovel.svrquests.quest.reward.RewardTypes;
import com.garnovel.svrquests.quest.task.TaskTypes;
import com.garnovel.svrquests.villager.ErrandLoader;
import com.garnovel.svrquests.villager.LookLoader;
import com.garnovel.svrquests.villager.SpeakerLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/** Everything an editor field can pick from, built once on the server and cached until
 *  {@link #invalidate()}. Values are sorted and deduplicated so a search result has a stable
 *  order; a list can be split into chunks and re-joined in index order. */
public final class Catalogue {
    private Catalogue() {}

    public static final String ITEM = "item";
    public static final String ENTITY = "entity";
    public static final String SOUND = "sound";
    public static final String BLOCK = "block";
    public static final String SCREEN = "screen"; // every screen handler type plus the player inventory
    public static final String DIMENSION = "dimension";
    public static final String ADVANCEMENT = "advancement";
    public static final String LOOT_TABLE = "loot_table";
    public static final String QUEST = "quest";
    public static final String CHAPTER = "chapter";
    public static final String DIALOGUE = "dialogue";
    public static final String DIALOGUE_ENTRY = "dialogue_entry";
    public static final String NPC = "npc";
    public static final String BIOME = "biome";
    public static final String PROFESSION = "profession";
    public static final String SPEAKER = "speaker";
    public static final String LOOK = "look";
    public static final String ERRAND = "errand";
    public static final String EFFECT = "effect";
    public static final String STAT = "stat";
    public static final String STAT_TYPE = "stat_type";
    public static final String TASK_TYPE = "task_type";
    public static final String CONDITION_TYPE = "condition_type";
    public static final String REWARD_TYPE = "reward_type";
    public static final String ACTION_TYPE = "action_type";
    public static final String IMAGE = "image";
    public static final String AFFIX = "affix";
    public static final String TIER = "tier";
    public static final String DIFFICULTY = "difficulty";

    public static final List<String> KINDS = List.of(ITEM, ENTITY, SOUND, BLOCK, DIMENSION, ADVANCEMENT,
            LOOT_TABLE, QUEST, CHAPTER, DIALOGUE, NPC, DIALOGUE_ENTRY, TASK_TYPE, CONDITION_TYPE,
            REWARD_TYPE, ACTION_TYPE, AFFIX, TIER, DIFFICULTY, BIOME, PROFESSION, SPEAKER, LOOK, ERRAND,
            EFFECT, STAT, STAT_TYPE, IMAGE, SCREEN);

    /** Chunk size in chars. */
    public static final int CHUNK_CHARS = 24_000;

    private static Map<String, List<String>> cached;
    /** Bumped on every invalidate. */
    private static int generation;

    public static int generation() {
        return generation;
    }

    public static void invalidate() {
        cached = null;
        // The generation lets holders of chunks tell a catalogue built after an invalidate from an
        // older one.
        generation++;
    }

    public static Map<String, List<String>> of(MinecraftServer server) {
        // The cache is returned as is until invalidate clears it, so registry or loader changes
        // after the first build stay invisible until then.
        if (cached != null) return cached;
        long t0 = System.nanoTime();
        Map<String, List<String>> m = new LinkedHashMap<>();

        m.put(ITEM, ids(class_7923.field_41178.method_10235()));
        m.put(ENTITY, ids(class_7923.field_41177.method_10235()));
        m.put(SOUND, ids(class_7923.field_41172.method_10235()));
        m.put(BLOCK, ids(class_7923.field_41175.method_10235()));
        // every screen handler type plus the inventory alias, deduped and sorted
        List<String> screens = new ArrayList<>(ids(class_7923.field_41187.method_10235()));
        // The inventory alias is not a registered screen handler type, so it is added by hand and
        // sorted with the rest.
        screens.add("minecraft:inventory");
        m.put(SCREEN, sorted(screens));
        List<String> dims = new ArrayList<>();
        server.method_3738().forEach(w -> dims.add(w.method_27983().method_29177().toString()));
        m.put(DIMENSION, sorted(dims));
        List<String> adv = new ArrayList<>();
        server.method_3851().method_12893().forEach(a -> adv.add(a.comp_1919().toString()));
        m.put(ADVANCEMENT, sorted(adv));
        List<String> loot = new ArrayList<>();
        server.method_58576().method_58289()
                .method_33310(class_7924.field_50079)
                .ifPresent(r -> r.method_10235().forEach(k -> loot.add(k.toString())));
        m.put(LOOT_TABLE, sorted(loot));
        m.put(QUEST, keys(QuestLoader.quests().keySet()));
        // chapters with a file of their own plus any chapter a quest refers to
        Set<class_2960> chapters = new HashSet<>(ChapterLoader.chapters().keySet());
        // A quest may name a chapter that has no file of its own; adding it here keeps such
        // chapters selectable.
        QuestLoader.quests().values().forEach(q -> chapters.add(q.chapter()));
        m.put(CHAPTER, keys(chapters));
        m.put(DIALOGUE, keys(DialogueLoader.all().keySet()));
        m.put(NPC, keys(NpcLoader.all().keySet()));
        m.put(SPEAKER, sorted(SpeakerLoader.all().stream().map(s -> s.id().toString()).toList()));
        m.put(LOOK, sorted(LookLoader.all().stream().map(s -> s.id().toString()).toList()));
        m.put(ERRAND, keys(ErrandLoader.all().keySet()));
        m.put(PROFESSION, ids(class_7923.field_41195.method_10235()));
        List<String> biomes = new ArrayList<>();
        var biomeReg = server.method_30611().method_33310(class_7924.field_41236);
        biomeReg.ifPresent(r -> r.method_10235().forEach(k -> biomes.add(k.toString())));
        m.put(BIOME, sorted(biomes));
        // effect candidates: built-in combat ids, status effects, and Spell Engine spells when present
        List<String> effects = new ArrayList<>();
        CombatTally.BUILT_IN.forEach(id -> effects.add(id.toString()));
        class_7923.field_41174.method_10235().forEach(id -> effects.add(id.toString()));
        // The spell registry is looked up by key and may be absent, in which case only combat ids
        // and status effects are offered.
        var spellReg = server.method_30611().method_33310(class_5321.method_29180(
                class_2960.method_60655("spell_engine", "spell")));
        spellReg.ifPresent(r -> r.method_10235().forEach(k -> effects.add(k.toString())));
        m.put(EFFECT, sorted(effects));
        m.put(STAT, ids(class_7923.field_41183.method_10235()));
        m.put(STAT_TYPE, ids(class_7923.field_41193.method_10235()));
        // which dialogue entries can end a conversation
        List<String> ends = new ArrayList<>();
        DialogueLoader.all().forEach((dlgId, dlg) -> dlg.entries().forEach((entryName, entry) -> {
            // A choice counts as ending when it is marked end or has no target to go to.
            boolean choiceEnds = entry.choices().stream().anyMatch(c -> c.end() || c.goTo() == null);
            if (DialogueOutcome.finishable(
                    !entry.choices().isEmpty(), entry.end(), entry.next() != null, choiceEnds)) {
                // Entries are stored as the dialogue id joined with the entry name, so one entry
                // name can appear under several dialogues.
                ends.add(Qualified.join(dlgId.toString(), entryName));
            }
        }));
        m.put(DIALOGUE_ENTRY, sorted(ends));
        m.put(TASK_TYPE, sorted(new ArrayList<>(TaskTypes.all().keySet())));
        m.put(CONDITION_TYPE, sorted(new ArrayList<>(Conditions.all().keySet())));
        m.put(REWARD_TYPE, sorted(new ArrayList<>(RewardTypes.all().keySet())));
        m.put(ACTION_TYPE, sorted(new ArrayList<>(DialogueActions.all().keySet())));
        // bridged affixes/tiers/difficulties, only when the bridge offers any
        for (String kind : List.of(AFFIX, TIER, DIFFICULTY)) {
            var ids = GarnovelBridges.candidates(kind);
            // Affix, tier and difficulty are left out entirely when the bridge offers nothing, so
            // a lookup for those kinds can return null rather than an empty list.
            if (!ids.isEmpty()) m.put(kind, sorted(new ArrayList<>(ids)));
        }
        // totals for the build log
        int values = m.values().stream().mapToInt(List::size).sum();
        // Chunking every kind here is only for the log totals; the chunks themselves are not kept.
        int chunkCount = 0, payloadChars = 0;
        for (List<String> kind : m.values()) {
            List<String> chunked = chunks(kind);
            chunkCount += chunked.size();
            payloadChars += chunked.stream().mapToInt(String::length).sum();
        }
        SvrQuests.LOGGER.info(
                "Editor catalogue built in {} ms: {} values across {} kinds, {} chunks, {} chars (generation {})",
                (System.nanoTime() - t0) / 1_000_000, values, m.size(), chunkCount, payloadChars, generation);
        // The map is frozen with Map.copyOf, which does not keep the LinkedHashMap insertion
        // order, so callers must not rely on the order of kinds.
        cached = Map.copyOf(m);
        return cached;
    }

    private static List<String> ids(Iterable<class_2960> reg) {
        List<String> out = new ArrayList<>();
        reg.forEach(id -> out.add(id.toString()));
        return sorted(out);
    }

    private static List<String> keys(Collection<class_2960> reg) {
        List<String> out = new ArrayList<>();
        reg.forEach(id -> out.add(id.toString()));
        return sorted(out);
    }

    private static List<String> sorted(List<String> in) {
        // The TreeSet both removes duplicates and gives natural string order, which keeps filter
        // results and chunk boundaries stable between builds.
        return List.copyOf(new TreeSet<>(in));
    }

    /** Reassembles a catalogue from received chunks. Empty until every chunk 0..total-1 is present,
     *  so a partial catalogue is never mistaken for a complete one. Blank lines are skipped. */
    public static Optional<List<String>> assemble(Map<Integer, String> chunks, int total) {
        // Missing or too few chunks give empty rather than a partial list; extra keys beyond total
        // are ignored, since only indexes 0 to total-1 are read.
        if (total <= 0 || chunks.size() < total) return Optional.empty();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            String part = chunks.get(i);
            if (part == null) return Optional.empty();
            // Ids are re-split on the newline used by chunks, so an id must never contain a
            // newline; blank pieces from the empty-list chunk are dropped.
            for (String id : part.split("\n")) if (!id.isBlank()) out.add(id);
        }
        return Optional.of(List.copyOf(out));
    }

    /** A filtered catalogue slice: the first {@code limit} matches, and how many there were in total. */
    public record Matches(List<String> shown, int total) {}

    /** Filters a catalogue for a type-ahead, matching the raw id case-insensitively. At most
     *  {@code limit} matches are returned. */
    public static Matches filter(List<String> catalogue, String query, int limit) {
        // The empty alias never matches a non-empty query, leaving only the id to match.
        return filter(catalogue, query, limit, id -> "");
    }

    /** Type-ahead over a catalogue. {@code alias} supplies an extra text per id (such as a title);
     *  the match is taken against the id or that text, while only the id is returned. */
    public static Matches filter(List<String> catalogue, String query, int limit,
                                 Function<String, String> alias) {
        // A null or blank query matches everything, so total is then the full catalogue size and
        // shown is its first limit ids.
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<String> shown = new ArrayList<>();
        int total = 0;
        for (String id : catalogue) {
            if (!q.isEmpty()
                    && !id.toLowerCase(Locale.ROOT).contains(q)
                    && !alias.apply(id).toLowerCase(Locale.ROOT).contains(q)) continue;
            total++;
            // Counting continues past limit so total reports every match, for example 500 matches
            // with limit 20 gives 20 shown and total 500.
            if (shown.size() < limit) shown.add(id);
        }
        return new Matches(List.copyOf(shown), total);
    }

    /** Splits a catalogue into chunk payloads of about {@link #CHUNK_CHARS} chars, joined by '\n'.
     *  Every value rides in exactly one chunk; an empty list yields a single empty chunk. */
    public static List<String> chunks(List<String> ids) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String id : ids) {
            // A chunk is closed before it would pass CHUNK_CHARS, counting the separating newline,
            // but only when it already holds something, so a single id longer than CHUNK_CHARS
            // still goes out alone as an oversized chunk rather than looping or being dropped.
            if (cur.length() + id.length() + 1 > CHUNK_CHARS && cur.length() > 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            if (cur.length() > 0) cur.append('\n');
            cur.append(id);
        }
        if (cur.length() > 0) out.add(cur.toString());
        // An empty list still yields one empty chunk, so the receiver sees total 1 and assemble
        // gives an empty list instead of never completing.
        return out.isEmpty() ? List.of("") : List.copyOf(out);
    }
}
