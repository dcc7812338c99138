/*
 * Describes each authored type as a list of form fields. It also validates typed numbers and maps
 * field keys to the catalogues, detection modes and fixed choices the editor uses. Four static
 * tables map a type id to its fields: tasks, conditions, rewards and actions. They are filled once
 * in the static initializer and exposed as unmodifiable views. Each Field carries its kind,
 * whether it is required, an optional numeric floor and an optional catalogue. When the catalogue
 * is empty, listOf falls back on chooses(key). complaint checks a typed string against the floor,
 * and detects, options and chooses work from the field key alone.
 */
package com.garnovel.svrquests.ui;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The form side of the authored data: for every task, condition, reward and action type,
 * the parameters the editor offers, with their kinds and the lists they choose from.
 */
public final class EditorSchema {

    private static final String ITEM_LIST = "item";
    private static final String CHAPTER_LIST = "chapter";
    private static final String ENTITY_LIST = "entity";
    private static final String BLOCK_LIST = "block";
    private static final String SCREEN_LIST = "screen";
    private static final String DIALOGUE_LIST = "dialogue";
    private static final String QUEST_LIST = "quest";
    private static final String DIMENSION_LIST = "dimension";

    /**
     * Never instantiated; every member is static.
     */
    private EditorSchema() {}

    /** Shapes a field's value can take, which decides the widget and the parsing. */
    public enum Kind { TEXT, INT, BOOL, ID, POS, ENUM_LOOK, DECIMAL,
        /** A list of whole numbers, such as installments. */
        NUMBERS, IDS
    }

    /**
     * The lowest value a numeric field accepts, either including that value or only above it.
     */
    public record Floor(double value, boolean inclusive) {
        /**
         * ONE admits 1 and refuses 0 and 0.5. ABOVE_ZERO refuses 0 but admits 0.01.
         */
        public static final Floor ONE = new Floor(1, true);
        public static final Floor ABOVE_ZERO = new Floor(0, false);

        /** Whether a typed number clears the floor. */
        public boolean admits(double typed) {
            // A strict floor excludes its own value, so Floor(0, false).admits(0) is false while
            // Floor(0, true).admits(0) is true.
            return inclusive ? typed >= value : typed > value;
        }

        /** How a complaint words it. */
        public String wording() {
            // ONE words as "at least 1" and ABOVE_ZERO as "greater than 0", the text spliced into
            // complaint's message.
            return inclusive ? "at least " + trim(value) : "greater than " + trim(value);
        }

        // Without this a floor of 1 would complain about "at least 1.0".
        private static String trim(double d) {
            // Whole values print through a long cast, so 1.0 becomes "1" and 0.0 becomes "0". A
            // fractional floor such as 2.5 keeps its decimal form.
            return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
    }

    /**
     * One parameter. {@code floor} is null where any value is accepted; {@code catalogue} is the
     * list the value is chosen from, or empty to go by the key.
     */
    public record Field(String key, String label, Kind kind, boolean required, Floor floor, String catalogue) {

        /** A field whose value is chosen from the given catalogue. */
        public static Field choosing(String key, Kind kind, String catalogue) {
            // The label is the key and there is no floor. The explicit catalogue matters for keys
            // that chooses does not map, such as "block" or "follow_quest".
            return new Field(key, key, kind, false, null, catalogue);
        }
        /** A whole number no lower than one — {@code count}, {@code level}. */
        public static Field counted(String key) {
            // The catalogue is left empty, so listOf goes by chooses(key). For "count", "level" or
            // "weight" that yields "", meaning typed, not chosen.
            return new Field(key, key, Kind.INT, false, Floor.ONE, "");
        }
        /** The same floor, for a field that cannot be left blank. */
        public static Field requiredCounted(String key) {
            return new Field(key, key, Kind.INT, true, Floor.ONE, "");
        }
        /** A value that has to be greater than zero — {@code radius}, {@code scale}. */
        public static Field positive(String key, Kind kind) {
            return new Field(key, key, kind, false, Floor.ABOVE_ZERO, "");
        }

        /** A plain optional field, labelled by its key — the common case. */
        public static Field of(String key, Kind kind) {
            // The empty catalogue defers to the key. Field.of("quest", Kind.ID).listOf() becomes
            // chooses("quest"), which is "quest", while Field.of("label", Kind.TEXT).listOf() is
            // "".
            return new Field(key, key, kind, false, null, "");
        }
        /** A required field, labelled by its key. */
        public static Field required(String key, Kind kind) {
            return new Field(key, key, kind, true, null, "");
        }

        /**
         * The catalogue this field's value is chosen from: its own, or else the one its key
         * implies, or {@code ""} when it chooses nothing.
         */
        public String listOf() {
            // Example: Field.required("item", Kind.ID) has catalogue "", so this returns
            // chooses("item"), which is "item". The weapons field of deal_damage carries "item"
            // itself, because chooses("weapons") would give "".
            return catalogue.isEmpty() ? EditorSchema.chooses(key) : catalogue;
        }
    }

    /**
     * What to tell the author about a typed value, or null when it is acceptable. Blank values
     * and fields without a floor always pass; a number that cannot be read is refused.
     */
    public static String complaint(Field field, String typed) {
        // The required flag is not checked here, only the floor. A field with no floor accepts any
        // text, even non-numeric, because parsing only happens past this line.
        if (field == null || field.floor() == null || typed == null || typed.isBlank()) return null;
        double value;
        try {
            // The text is trimmed first, so " 3 " reads as 3. Double.parseDouble also takes forms
            // like "1e3", which as 1000.0 passes the whole-number test below.
            value = Double.parseDouble(typed.trim());
        } catch (NumberFormatException e) {
            // Messages use the label, not the key. For deal_damage's "amount" field the complaint
            // starts with "damage_amount".
            return field.label() + " has to be a number, not \"" + typed.trim() + "\"";
        }
        // The whole-number test runs before the floor, so for counted("count") the input "0.5"
        // gets "count has to be a whole number, not 0.5". The input "0" gets "count has to be at
        // least 1, not 0".
        if (field.kind() == Kind.INT && value != Math.floor(value))
            return field.label() + " has to be a whole number, not " + typed.trim();
        // Returns null on success, so callers treat a null result as accepted and any string as
        // text to show the author.
        return field.floor().admits(value) ? null
                : field.label() + " has to be " + field.floor().wording() + ", not " + typed.trim();
    }

    /** Field lists keyed by type id. */
    private static final Map<String, List<Field>> TASKS = new LinkedHashMap<>();
    /**
     * All four tables are LinkedHashMaps, so tasks(), conditions(), rewards() and actions()
     * iterate in the order of the puts below. Ids are only unique within a table:
     * "svrquests:trigger" is both a task and an action, "svrquests:advancement" is both a task and
     * a condition, and "svrquests:command" is both a reward and an action. The table must be
     * chosen before a lookup.
     */
    private static final Map<String, List<Field>> CONDITIONS = new LinkedHashMap<>();
    private static final Map<String, List<Field>> REWARDS = new LinkedHashMap<>();
    private static final Map<String, List<Field>> ACTIONS = new LinkedHashMap<>();

    static {
        // Runs once when the class loads. Each field list is built with List.of, so the lists
        // inside the tables cannot be changed afterwards.
        TASKS.put("svrquests:collect_item", List.of(
                Field.required("item", Kind.ID), Field.counted("count"),
                Field.of("nbt", Kind.TEXT), Field.of("consume", Kind.BOOL), Field.of("manual_submit", Kind.BOOL)));
        // "entity" needs no explicit catalogue, since chooses("entity") is "entity" and
        // detects("entity") is ENTITY.
        TASKS.put("svrquests:kill_entity", List.of(Field.required("entity", Kind.ID), Field.counted("count")));
        TASKS.put("svrquests:reach_location", List.of(
                Field.of("dimension", Kind.ID), Field.required("pos", Kind.POS),
                Field.positive("radius", Kind.DECIMAL), Field.of("label", Kind.TEXT)));
        // The entry key is given the "dialogue_entry" catalogue explicitly because
        // chooses("entry") is "". In talk_to_npc below, the same key built with Field.of stays
        // free text.
        TASKS.put("svrquests:dialogue", List.of(Field.required("dialogue", Kind.ID),
                Field.choosing("entry", Kind.TEXT, "dialogue_entry"), Field.counted("count")));
        TASKS.put("svrquests:talk_to_npc", List.of(
                Field.required("npc", Kind.ID), Field.of("entry", Kind.TEXT), Field.of("label", Kind.TEXT)));
        TASKS.put("svrquests:advancement", List.of(
                Field.required("advancement", Kind.ID), Field.of("label", Kind.TEXT)));
        TASKS.put("svrquests:trigger", List.of(
                Field.required("trigger", Kind.ID), Field.counted("count"), Field.of("label", Kind.TEXT)));
        // The key stays "amount" while the label reads "damage_amount". "weapons" needs its
        // explicit item catalogue because chooses has no case for it, though detects("weapons")
        // still gives ITEM.
        TASKS.put("svrquests:deal_damage", List.of(
                new Field("amount", "damage_amount", Kind.INT, true, Floor.ONE, ""),
                new Field("weapons", "weapons", Kind.IDS, false, null, "item"),
                Field.of("nbt", Kind.TEXT), Field.of("include_pets", Kind.BOOL),
                Field.of("lifetime", Kind.BOOL), Field.of("label", Kind.TEXT)));
        // Same layout as deal_damage, with "equipment" in place of "weapons". It is also given the
        // item catalogue directly and also detects as ITEM.
        TASKS.put("svrquests:take_damage", List.of(
                new Field("amount", "damage_amount", Kind.INT, true, Floor.ONE, ""),
                new Field("equipment", "equipment", Kind.IDS, false, null, "item"),
                Field.of("nbt", Kind.TEXT), Field.of("include_pets", Kind.BOOL),
                Field.of("lifetime", Kind.BOOL), Field.of("label", Kind.TEXT)));
        TASKS.put("svrquests:effect", List.of(
                Field.required("effect", Kind.ID), Field.counted("count"),
                Field.of("lifetime", Kind.BOOL), Field.of("label", Kind.TEXT)));
        TASKS.put("svrquests:statistic", List.of(
                Field.of("stat_type", Kind.ID), Field.required("stat", Kind.ID),
                Field.counted("count"), Field.of("lifetime", Kind.BOOL), Field.of("label", Kind.TEXT)));
        TASKS.put("svrquests:use_item", List.of(
                Field.required("item", Kind.ID), Field.of("nbt", Kind.TEXT),
                Field.counted("count"), Field.of("label", Kind.TEXT)));
        TASKS.put("svrquests:read", List.of(Field.of("label", Kind.TEXT)));
        // The block field is built with new Field because the required factory takes no catalogue,
        // and chooses("block") returns "". Without the explicit "block" the field would choose
        // from nothing.
        TASKS.put("svrquests:use_block", List.of(
                new Field("block", "block", Kind.ID, true, null, "block"),
                Field.choosing("item", Kind.ID, "item"), Field.of("nbt", Kind.TEXT),
                Field.counted("count"), Field.of("label", Kind.TEXT)));
        TASKS.put("svrquests:craft", List.of(
                Field.choosing("item", Kind.ID, "item"), Field.of("nbt", Kind.TEXT),
                Field.choosing("screen", Kind.ID, "screen"), Field.counted("count"), Field.of("label", Kind.TEXT)));
        // The screen and item fields are required and also name their catalogues, which here
        // matches what chooses gives for those keys.
        TASKS.put("svrquests:slot_item", List.of(
                new Field("screen", "screen", Kind.ID, true, null, "screen"), Field.of("slot", Kind.INT),
                new Field("item", "item", Kind.ID, true, null, "item"), Field.of("nbt", Kind.TEXT),
                Field.counted("count"), Field.of("label", Kind.TEXT)));
        // input_slot is an INT with no floor, so complaint accepts any number, including
        // negatives.
        TASKS.put("svrquests:process", List.of(
                new Field("screen", "screen", Kind.ID, true, null, "screen"),
                Field.choosing("item", Kind.ID, "item"), Field.of("nbt", Kind.TEXT),
                Field.of("input_slot", Kind.INT), Field.choosing("input_item", Kind.ID, "item"),
                Field.of("input_nbt", Kind.TEXT), Field.counted("count"), Field.of("label", Kind.TEXT)));
        // detects("key") is KEY, so the key can be captured rather than typed. interval has no
        // floor.
        TASKS.put("svrquests:press_key", List.of(
                Field.required("key", Kind.TEXT), Field.counted("count"),
                Field.of("interval", Kind.DECIMAL), Field.of("label", Kind.TEXT)));
        // requiredCounted makes the level both mandatory and at least 1, so "0" is refused with
        // "level has to be at least 1, not 0".
        TASKS.put("svrquests:growthology_level", List.of(Field.requiredCounted("level")));
        TASKS.put("svrquests:worldology_level", List.of(Field.requiredCounted("level")));
        TASKS.put("svrquests:worldology_tier", List.of(Field.required("tier", Kind.TEXT)));
        TASKS.put("svrquests:dungeonology_clear", List.of(
                Field.required("dungeon", Kind.TEXT), Field.of("difficulty", Kind.TEXT),
                Field.counted("count")));
        TASKS.put("svrquests:affix_held", List.of(
                Field.required("affix", Kind.TEXT), Field.counted("count")));

        // Most conditions end in an optional "invert" boolean. The status field draws fixed
        // choices from options("status").
        CONDITIONS.put("svrquests:quest_status", List.of(
                Field.required("quest", Kind.ID), Field.of("status", Kind.TEXT), Field.of("invert", Kind.BOOL)));
        // options("compare") offers at_least, exactly and below. stage is counted, so the lowest
        // stage accepted is 1.
        CONDITIONS.put("svrquests:quest_stage", List.of(
                Field.required("quest", Kind.ID), Field.counted("stage"),
                Field.of("compare", Kind.TEXT), Field.of("invert", Kind.BOOL)));
        CONDITIONS.put("svrquests:has_item", List.of(
                Field.required("item", Kind.ID), Field.of("nbt", Kind.TEXT),
                Field.of("count", Kind.INT), Field.of("invert", Kind.BOOL)));
        CONDITIONS.put("svrquests:advancement", List.of(
                Field.required("advancement", Kind.ID), Field.of("invert", Kind.BOOL)));
        // at_least is a required INT without a floor, so complaint passes any whole or fractional
        // number here.
        CONDITIONS.put("svrquests:growthology_level", List.of(
                Field.required("at_least", Kind.INT), Field.of("invert", Kind.BOOL)));
        CONDITIONS.put("svrquests:worldology_level", List.of(
                Field.required("at_least", Kind.INT), Field.of("invert", Kind.BOOL)));
        CONDITIONS.put("svrquests:worldology_tier", List.of(
                Field.required("tier", Kind.TEXT), Field.of("invert", Kind.BOOL)));
        CONDITIONS.put("svrquests:dungeonology_cleared", List.of(
                Field.required("dungeon", Kind.TEXT), Field.of("difficulty", Kind.TEXT),
                Field.of("at_least", Kind.INT), Field.of("invert", Kind.BOOL)));
        CONDITIONS.put("svrquests:affix_held", List.of(
                Field.required("affix", Kind.TEXT), Field.of("count", Kind.INT), Field.of("invert", Kind.BOOL)));
        // Both the professions and biomes lists are IDS. detects maps "professions" to PROFESSION,
        // which byClicking reports as clicked, and maps "biomes" to BIOME, which is not.
        CONDITIONS.put("svrquests:speaker_profession", List.of(
                Field.required("professions", Kind.IDS), Field.of("invert", Kind.BOOL)));
        // These four conditions carry only the invert flag.
        CONDITIONS.put("svrquests:speaker_has_trades", List.of(Field.of("invert", Kind.BOOL)));
        CONDITIONS.put("svrquests:errand_offered", List.of(Field.of("invert", Kind.BOOL)));
        CONDITIONS.put("svrquests:errand_active", List.of(Field.of("invert", Kind.BOOL)));
        CONDITIONS.put("svrquests:errand_ready", List.of(Field.of("invert", Kind.BOOL)));
        CONDITIONS.put("svrquests:speaker_biome", List.of(
                Field.required("biomes", Kind.IDS), Field.of("invert", Kind.BOOL)));

        CONDITIONS.put("svrquests:biome", List.of(
                Field.required("biomes", Kind.IDS), Field.of("invert", Kind.BOOL)));
        // from and to have no floor and no ordering between them, as far as this schema goes.
        CONDITIONS.put("svrquests:time_of_day", List.of(
                Field.of("span", Kind.TEXT), Field.of("from", Kind.INT), Field.of("to", Kind.INT), Field.of("invert", Kind.BOOL)));
        CONDITIONS.put("svrquests:player_health", List.of(
                Field.of("at_most", Kind.DECIMAL), Field.of("at_least", Kind.DECIMAL), Field.of("invert", Kind.BOOL)));
        // chance is required but has no floor, so complaint refuses no value typed here.
        CONDITIONS.put("svrquests:chance", List.of(Field.required("chance", Kind.DECIMAL)));

        // Unlike collect_item's count, these counts are plain INT fields with no floor.
        REWARDS.put("svrquests:item", List.of(
                Field.required("item", Kind.ID), Field.of("nbt", Kind.TEXT),
                Field.of("count", Kind.INT), Field.of("min", Kind.INT), Field.of("max", Kind.INT)));
        REWARDS.put("svrquests:xp", List.of(
                Field.of("amount", Kind.INT), Field.of("min", Kind.INT), Field.of("max", Kind.INT)));
        REWARDS.put("svrquests:command", List.of(Field.required("command", Kind.TEXT), Field.of("label", Kind.TEXT)));
        REWARDS.put("svrquests:loot_table", List.of(
                Field.required("table", Kind.ID), Field.of("label", Kind.TEXT)));
        // group is free text: options("group") and chooses("group") both come back empty.
        REWARDS.put("svrquests:choice", List.of(Field.of("group", Kind.TEXT)));

        ACTIONS.put("svrquests:start_quest", List.of(Field.required("quest", Kind.ID)));
        // quests is a required IDS field. Its explicit catalogue "quest" equals what
        // chooses("quests") would give.
        ACTIONS.put("svrquests:random_quest", List.of(
                new Field("quests", "quests", Kind.IDS, true, null, "quest")));
        ACTIONS.put("svrquests:claim_quest", List.of(Field.required("quest", Kind.ID)));
        ACTIONS.put("svrquests:trigger", List.of(
                Field.required("trigger", Kind.ID), Field.of("amount", Kind.INT)));
        ACTIONS.put("svrquests:give_item", List.of(
                Field.required("item", Kind.ID), Field.of("nbt", Kind.TEXT), Field.of("count", Kind.INT)));
        // take_item's count is counted, with a floor of 1, while give_item's count above has no
        // floor.
        ACTIONS.put("svrquests:take_item", List.of(
                Field.required("item", Kind.ID), Field.of("nbt", Kind.TEXT), Field.counted("count")));
        // take_xp's amount is required and at least 1, unlike the unfloored amount of the trigger
        // and gossip actions.
        ACTIONS.put("svrquests:take_xp", List.of(Field.requiredCounted("amount")));
        ACTIONS.put("svrquests:command", List.of(Field.required("command", Kind.TEXT)));
        ACTIONS.put("svrquests:open_dialogue", List.of(Field.required("dialogue", Kind.ID)));
        ACTIONS.put("svrquests:play_sound", List.of(
                Field.required("sound", Kind.ID), Field.of("volume", Kind.DECIMAL), Field.of("pitch", Kind.DECIMAL)));
        ACTIONS.put("svrquests:choose_branch", List.of(
                Field.required("group", Kind.TEXT), Field.required("option", Kind.TEXT)));
        // These take no parameters.
        ACTIONS.put("svrquests:open_trades", List.of());
        // An empty list rather than no entry, so fieldsFor returns an empty list for these ids and
        // null only for ids absent from the table.
        ACTIONS.put("svrquests:errand_accept", List.of());
        ACTIONS.put("svrquests:errand_complete", List.of());
        ACTIONS.put("svrquests:errand_abandon", List.of());
        // gossip is free text and amount has no floor.
        ACTIONS.put("svrquests:adjust_gossip", List.of(
                Field.of("gossip", Kind.TEXT), Field.of("amount", Kind.INT)));
    }

    /**
     * Each accessor returns a read-only view over the live table, so callers cannot add types. The
     * lists inside are already immutable from List.of.
     */
    public static Map<String, List<Field>> tasks() { return Collections.unmodifiableMap(TASKS); }
    public static Map<String, List<Field>> conditions() { return Collections.unmodifiableMap(CONDITIONS); }
    public static Map<String, List<Field>> rewards() { return Collections.unmodifiableMap(REWARDS); }
    public static Map<String, List<Field>> actions() { return Collections.unmodifiableMap(ACTIONS); }

    /** Fields for a type, or {@code null} if the table has no entry for this id. */
    public static List<Field> fieldsFor(Map<String, List<Field>> table, String type) {
        // A plain map lookup: pass one of the four maps above with an id, such as
        // fieldsFor(tasks(), "svrquests:read"), which yields the single label field.
        return table.get(type);
    }

    /** The fields of a task's waypoint, the same for every task type that carries one. */
    public static List<Field> waypointFields() {
        // Builds a new list on each call. pos is optional here, unlike in reach_location, and
        // follow_npc chooses from the "npc" catalogue and detects as NPC.
        return List.of(
                Field.of("label", Kind.TEXT),
                Field.of("dimension", Kind.ID),
                Field.of("pos", Kind.POS),
                Field.of("follow_npc", Kind.ID),
                Field.of("colour", Kind.TEXT));
    }

    /** The task types that carry a waypoint. */
    private static final Set<String> WAYPOINT_TASKS = Set.of(
            "svrquests:collect_item", "svrquests:kill_entity", "svrquests:reach_location",
            "svrquests:talk_to_npc", "svrquests:dialogue", "svrquests:trigger");

    /**
     * The set holds only task ids and is matched exactly. Set.of sets throw NullPointerException
     * on a null lookup.
     */
    public static boolean carriesWaypoint(String type) {
        return WAYPOINT_TASKS.contains(type);
    }

    /** Which kind of detection helps fill in the field with this key. */
    public static Detect detects(String key) {
        // A String switch throws NullPointerException on a null key. Keys from every form share
        // this one mapping, so "main_hand" from the NPC gear form and "item" from a task both give
        // ITEM.
        return switch (key) {
            case "item", "icon", "weapons", "equipment",
                    "main_hand", "off_hand", "head", "chest", "legs", "feet", "input_item" -> Detect.ITEM;
            case "entity", "target", "look_entity" -> Detect.ENTITY;
            case "npc", "follow_npc" -> Detect.NPC;
            case "dimension", "dimensions" -> Detect.DIMENSION;
            case "pos" -> Detect.POSITION;
            case "block" -> Detect.BLOCK;
            case "biomes" -> Detect.BIOME;
            case "professions" -> Detect.PROFESSION;
            case "key" -> Detect.KEY;
            case "effect" -> Detect.EFFECT;
            case "nbt" -> Detect.NBT;
            default -> Detect.NONE;
        };
    }

    /** The ways a field's value can be detected instead of typed. */
    public enum Detect {
        /**
         * NONE is the default for any key detects does not list.
         */
        NONE, ITEM, ENTITY, NPC, DIMENSION, POSITION, BLOCK, BIOME, PROFESSION, KEY, EFFECT,
        NBT;

        /** Whether this detection is done by clicking on something in the world. */
        public boolean byClicking() {
            // True for ENTITY, NPC, POSITION, BLOCK and PROFESSION. False for the remaining seven:
            // NONE, ITEM, DIMENSION, BIOME, KEY, EFFECT and NBT.
            return this == ENTITY || this == NPC || this == POSITION || this == BLOCK || this == PROFESSION;
        }
    }

    /** The fixed choices for a text field, or an empty list when it takes free text. */
    public static List<String> options(String key) {
        // Only three keys have fixed choices. Every other key, such as "kind" in errandFields or
        // "span" in time_of_day, gets an empty list and so takes free text.
        return switch (key) {
            case "status" -> List.of("LOCKED", "ACTIVE", "COMPLETE", "CLAIMED", "FAILED");
            case "visibility" -> List.of("locked", "hidden");
            case "compare" -> List.of("at_least", "exactly", "below");
            default -> List.of();
        };
    }

    /** The catalogue of type ids for a table name, or {@code ""} for an unknown table. */
    public static String typeCatalogue(String table) {
        // Matches the upper-case names exactly, so "TASK" gives "task_type" while "task" gives "".
        return switch (table) {
            case "TASK" -> "task_type";
            case "CONDITION" -> "condition_type";
            case "REWARD" -> "reward_type";
            case "ACTION" -> "action_type";
            default -> "";
        };
    }

    /** The catalogue a field with this key chooses from, or {@code ""} when it chooses nothing. */
    public static String chooses(String key) {
        // Used by Field.listOf whenever a field carries no catalogue of its own. Keys absent here,
        // such as block, entry, weapons, equipment or follow_quest, only choose when their Field
        // names a catalogue. Some keys map to a differently named catalogue, for example table to
        // loot_table, biomes to biome and texture to image.
        return switch (key) {
            case "item" -> "item";
            case "entity" -> "entity";
            case "sound" -> "sound";
            case "dimension", "dimensions" -> "dimension";
            case "advancement" -> "advancement";
            case "table" -> "loot_table";
            case "quest" -> "quest";
            case "chapter" -> "chapter";
            case "dialogue" -> "dialogue";
            case "npc", "follow_npc" -> "npc";
            case "affix" -> "affix";
            case "tier" -> "tier";
            case "difficulty" -> "difficulty";
            case "biomes" -> "biome";
            case "effect" -> "effect";
            case "stat" -> "stat";
            case "stat_type" -> "stat_type";
            case "professions" -> "profession";
            case "look_entity" -> "entity";
            case "texture" -> "image";
            case "quests" -> "quest";
            case "screen" -> "screen";
            case "input_item" -> "item";
            default -> "";
        };
    }

    /** The main fields of an NPC. */
    public static List<Field> npcFields() {
        // look decides which of the following appearance fields apply, as the inline notes mark.
        // texture has no catalogue of its own, so listOf gives chooses("texture"), which is
        // "image". scale must be greater than zero.
        return List.of(
                Field.required("name", Kind.TEXT),
                Field.of("look", Kind.ENUM_LOOK),
                // look = entity
                Field.choosing("entity", Kind.ID, "entity"),
                // look = block
                Field.choosing("block", Kind.ID, "block"),
                Field.of("texture", Kind.ID),
                Field.of("skin_player", Kind.TEXT),
                Field.of("slim", Kind.BOOL),
                Field.positive("scale", Kind.DECIMAL),
                Field.of("invulnerable", Kind.BOOL),
                Field.of("hostile", Kind.BOOL),
                Field.of("wander", Kind.BOOL),
                Field.of("follow", Kind.BOOL),
                Field.choosing("follow_quest", Kind.ID, "quest"),
                Field.of("show_name", Kind.BOOL),
                Field.choosing("dialogue", Kind.ID, "dialogue"),
                Field.choosing("while_chapter", Kind.ID, "chapter"),
                Field.choosing("until_quest", Kind.ID, "quest"));
    }

    /** The item an NPC holds or wears in each slot. */
    public static List<Field> npcGearFields() {
        // Each slot names the item catalogue directly, and detects gives ITEM for every one of
        // these six keys.
        return List.of(
                Field.choosing("main_hand", Kind.ID, "item"),
                Field.choosing("off_hand", Kind.ID, "item"),
                Field.choosing("head", Kind.ID, "item"),
                Field.choosing("chest", Kind.ID, "item"),
                Field.choosing("legs", Kind.ID, "item"),
                Field.choosing("feet", Kind.ID, "item"));
    }

    /** Where an NPC stands. */
    public static List<Field> npcAnchorFields() {
        // pos is required here. radius has no floor, unlike the positive radius of reach_location.
        return List.of(
                Field.choosing("dimension", Kind.ID, "dimension"),
                Field.required("pos", Kind.POS),
                Field.of("yaw", Kind.DECIMAL),
                Field.of("radius", Kind.DECIMAL));
    }

    public static List<Field> chapterFields() {
        // The "requires" key is labelled "requires_chapters" and chooses several ids from the
        // chapter catalogue. icon chooses items and detects as ITEM.
        return List.of(
                Field.required("title", Kind.TEXT),
                Field.of("order", Kind.INT),
                Field.choosing("icon", Kind.ID, "item"),
                new Field("requires", "requires_chapters", Kind.IDS, false, null, "chapter"));
    }

    public static List<Field> speakerFields() {
        // entity is a required IDS list with its own entity catalogue. professions and biomes rely
        // on chooses, giving "profession" and "biome".
        return List.of(
                new Field("entity", "entity", Kind.IDS, true, null, "entity"),
                Field.of("professions", Kind.IDS),
                Field.of("biomes", Kind.IDS),
                new Field("dialogue", "dialogue", Kind.ID, true, null, "dialogue"),
                Field.of("priority", Kind.INT),
                Field.of("babies", Kind.BOOL));
    }

    /** The same matching keys as {@link #speakerFields()}, without a dialogue. */
    public static List<Field> lookTargetFields() {
        // Identical to speakerFields minus the dialogue entry, in the same order.
        return List.of(
                new Field("entity", "entity", Kind.IDS, true, null, "entity"),
                Field.of("professions", Kind.IDS),
                Field.of("biomes", Kind.IDS),
                Field.of("priority", Kind.INT),
                Field.of("babies", Kind.BOOL));
    }

    public static List<Field> lookVariantFields() {
        // Repeats the appearance part of npcFields and adds weight, which must be at least 1.
        return List.of(
                Field.of("look", Kind.ENUM_LOOK),
                Field.choosing("entity", Kind.ID, "entity"),
                Field.choosing("block", Kind.ID, "block"),
                Field.of("texture", Kind.ID),
                Field.of("skin_player", Kind.TEXT),
                Field.of("slim", Kind.BOOL),
                Field.positive("scale", Kind.DECIMAL),
                Field.counted("weight"));
    }

    public static List<Field> errandFields() {
        // min, max and weight are each floored at 1 on their own; complaint checks one field at a
        // time. target chooses from the entity catalogue and detects as ENTITY.
        return List.of(
                new Field("entity", "entity", Kind.IDS, true, null, "entity"),
                Field.of("professions", Kind.IDS),
                Field.of("biomes", Kind.IDS),
                Field.required("kind", Kind.TEXT),
                Field.choosing("item", Kind.ID, "item"),
                Field.choosing("target", Kind.ID, "entity"),
                Field.counted("min"),
                Field.counted("max"),
                Field.counted("weight"),
                Field.of("favour", Kind.INT),
                Field.of("title", Kind.TEXT));
    }

    /** Fields every task offers besides those of its own type. */
    public static List<Field> commonTaskFields() {
        // description is labelled "objective_text". dimensions has an empty catalogue, so listOf
        // falls back to chooses("dimensions"), which is "dimension". installments uses NUMBERS,
        // the only use of that kind in these tables.
        return List.of(
                new Field("description", "objective_text", Kind.TEXT, false, null, ""),
                new Field("installments", "installments", Kind.NUMBERS, false, null, ""),
                new Field("dimensions", "dimensions", Kind.IDS, false, null, ""));
    }
}
