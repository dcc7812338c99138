package com.garnovel.svrquests.npc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.condition.QuestCondition;
import com.garnovel.svrquests.quest.QuestBook;
import com.garnovel.svrquests.quest.QuestProgress;
import com.garnovel.svrquests.text.Markup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;

/**
 * What an npc <em>is</em>: how it looks, how it holds itself, who it is, and where it stands
 * if it should stand anywhere unbidden.
 */
public record NpcDefinition(
    class_2960 id,

    /** The name shown above the head, parsed as markup. */
    class_2561 name,

    /**
     * How it is drawn.
     */
    Look look,

    // -- Look -------------------------------------------------------

    /** The skin drawn when {@link #look} is {@link Look#PLAYER}. */
    class_2960 texture,

    /**
     * Whose skin the npc wears, when the look is {@link Look#PLAYER}. Empty for most npcs,
     * which wear {@link #texture} instead.
     */
    String skinPlayer,

    /** What is drawn when {@link #look} is {@link Look#ENTITY}. */
    class_2960 entity,

    /** What is drawn when {@link #look} is {@link Look#BLOCK}. */
    class_2960 block,

    /** Whether the player skin is the slim form. */
    boolean slim,

    /** The size of the npc; 1.0 by default. */
    float scale,

    // -- Bearing ----------------------------------------------------

    /**
     * Whether it cannot be hurt.
     *
     * <p>On by default unless the npc is hostile.</p>
     */
    boolean invulnerable,

    /** Whether it pursues and hits.  */
    boolean hostile,

    /**
     * Whether it wanders about rather than standing still.
     */
    boolean wander,

    /**
     * Whether the floating name is drawn at all.
     *
     * <p>On by default.</p>
     */
    boolean showName,

    // -- Presence ---------------------------------------------------

    /**
     * What it holds and wears; {@link Gear#NONE} when nothing is given.
     */
    Gear gear,

    /**
     * Whether they stand there only while something is true, read off the player's quest
     * progress.
     */
    Life life,

    // -- What they say ----------------------------------------------

    /**
     * The dialogue it opens with when none of {@link #dialogues} applies; absent when it
     * says nothing.
     */
    class_2960 dialogue,

    // -- Where ------------------------------------------------------

    /**
     * Where they belong, and may be put back if they go missing.
     *
     * <p>Empty means the npc is never placed automatically.</p>
     */
    List<Anchor> anchors,

    /**
     * Dialogues chosen by conditions, tried in order before the plain {@link #dialogue}.
     */
    List<DialogueSet> dialogues,

    // -- Following --------------------------------------------------

    /**
     * Whether the npc walks after the player.
     *
     * <p>Off by default. {@link #followQuest} can limit it to players on a quest.</p>
     */
    boolean follow,

    /**
     * When following, only for someone with this quest active.
     */
    class_2960 followQuest
)
{
    /**
     * One way of speaking: this dialogue, when these conditions hold.
     */
    public record DialogueSet(List<QuestCondition> conditions, class_2960 dialogue) {}

    /**
     * What this player is told when they speak to it - the first of the {@link #dialogues}
     * whose conditions hold, from the top, or else the plain line.
     */
    public class_2960 dialogueFor(class_3222 player)
    {
        // Order matters: the first set whose conditions all hold wins, even if a later set is more
        // specific.
        for (DialogueSet set : this.dialogues)
        {
            if (Conditions.all(set.conditions(), player))
            {
                return set.dialogue();
            }
        }

        // May be null when the definition gives no plain dialogue and no set matched.
        return this.dialogue;
    }

    /**
     * Whether it follows this player right now.
     */
    public boolean follows(class_3222 player)
    {
        if (!this.follow)
        {
            return false;
        }

        if (this.followQuest == null)
        {
            // Without a follow quest, following applies to every player.
            return true;
        }

        QuestProgress progress = QuestBook.get(player.method_51469())
            .of(player.method_5667()).get(this.followQuest);

        // Only an active quest counts; completing or claiming it stops the following.
        return progress != null && progress.status() == QuestProgress.Status.ACTIVE;
    }

    /**
     * Which thing stands in for the npc - its {@link NpcDefinition#look() look}.
     */
    public enum Look
    {
        /** drawn as a player skin */
        PLAYER,

        /** drawn as {@link NpcDefinition#entity() whatever mob it names} */
        ENTITY,

        /** drawn as {@link NpcDefinition#block() the block it names} */
        BLOCK;

        /**
         * Lenient: a missing or unrecognised word means {@link #PLAYER}.
         */
        public static Look of(String raw)
        {
            // A missing word is read as a player look; fromJson only passes null when no look is
            // given.
            if (raw == null)
            {
                return PLAYER;
            }

            return switch (raw.toLowerCase(Locale.ROOT))
            {
                // "mob" is accepted as another word for an entity look.
                case "entity", "mob" -> ENTITY;
                case "block" -> BLOCK;
                default -> PLAYER;
            };
        }
    }

    /**
     * What they are carrying and wearing. {@link #NONE} when nothing is given.
     */
    public record Gear(
        String mainHand, String offHand,
        String head, String chest, String legs, String feet
    )
    {
        /**
         * Empty strings, not nulls, mark an empty slot, so any() can test each with isEmpty.
         */
        public static final Gear NONE = new Gear("", "", "", "", "", "");

        /** Whether there is anything worth giving the entity. */
        public boolean any()
        {
            return !this.mainHand.isEmpty() || !this.offHand.isEmpty()
                || !this.head.isEmpty() || !this.chest.isEmpty()
                || !this.legs.isEmpty() || !this.feet.isEmpty();
        }

        static Gear of(JsonObject json)
        {
            // A missing equipment key, or one that is not an object, gives no gear instead of an
            // error.
            if (!json.has("equipment") || !json.get("equipment").isJsonObject())
            {
                return NONE;
            }

            JsonObject worn = json.getAsJsonObject("equipment");

            return new Gear(
                class_3518.method_15253(worn, "main_hand", ""),
                class_3518.method_15253(worn, "off_hand", ""),
                class_3518.method_15253(worn, "head", ""),
                class_3518.method_15253(worn, "chest", ""),
                class_3518.method_15253(worn, "legs", ""),
                class_3518.method_15253(worn, "feet", ""));
        }
    }

    /**
     * When this npc is present, read off the player's quest progress.
     */
    public record Life(class_2960 whileChapter, class_2960 untilQuest)
    {
        /** Always here. */
        public static final Life ALWAYS = new Life(null, null);

        /** Whether anything limits when it is present. */
        public boolean conditional()
        {
            return this.whileChapter != null || this.untilQuest != null;
        }

        static Life of(JsonObject json)
        {
            class_2960 chapter = json.has("while_chapter")
                ? class_2960.method_60654(class_3518.method_15265(json, "while_chapter"))
                : null;

            class_2960 until = json.has("until_quest")
                ? class_2960.method_60654(class_3518.method_15265(json, "until_quest"))
                : null;

            // Both conditions absent collapses to the shared ALWAYS, so conditional() is false for
            // it.
            if (chapter == null && until == null)
            {
                return ALWAYS;
            }

            return new Life(chapter, until);
        }
    }

    /**
     * Where one may stand.
     *
     * @param dimension Which dimension the position is in
     * @param pos The position
     * @param yaw The direction it faces once it stands there
     * @param radius How far from this point its spawn point may wander; {@code 0} pins it
     */
    public record Anchor(class_2960 dimension, class_243 pos, float yaw, double radius)
    {
        /** No wander at all: stood exactly here. */
        public boolean exact()
        {
            // fromJson rejects negative radii, so in practice this means a radius of exactly zero.
            return this.radius <= 0.0D;
        }
    }

    /** The skin used when no texture is given. */
    public static final class_2960 DEFAULT_TEXTURE = class_2960.method_60655("minecraft",
        "textures/entity/player/wide/steve.png");

    /**
     * @param id Which npc this is
     * @param json The definition file's contents
     * @return The definition
     */
    public static NpcDefinition fromJson(class_2960 id, JsonObject json)
    {
        // Without a name, the path of the id is shown as plain text; a namespaced id shows only
        // the part after the colon.
        class_2561 name = json.has("name")
            ? Markup.parse(class_3518.method_15265(json, "name"))
            : class_2561.method_43470(id.method_12832());

        class_2960 texture = json.has("texture")
            ? class_2960.method_60654(class_3518.method_15265(json, "texture"))
            : DEFAULT_TEXTURE;

        List<Anchor> anchors = new ArrayList<>();

        if (json.has("anchors"))
        {
            for (JsonElement anchor : class_3518.method_15261(json, "anchors"))
            {
                anchors.add(anchor(anchor.getAsJsonObject()));
            }
        }

        // Without an explicit look, naming an entity or a block chooses that look.
        Look look = Look.of(json.has("look") ? class_3518.method_15265(json, "look") : null);

        class_2960 entity = json.has("entity")
            ? class_2960.method_60654(class_3518.method_15265(json, "entity")) : null;

        class_2960 block = json.has("block")
            ? class_2960.method_60654(class_3518.method_15265(json, "block")) : null;

        // A stated look wins even when it disagrees with what is named; a block look without a
        // block key is kept as is.
        if (json.has("look"))
        {
            // Stated outright wins over inference.
            look = Look.of(class_3518.method_15265(json, "look"));
        }
        else if (entity != null)
        {
            // An entity takes precedence over a block when both are named and no look is stated.
            look = Look.ENTITY;
        }
        else if (block != null)
        {
            look = Look.BLOCK;
        }

        // Invulnerable by default unless hostile.
        boolean hostile = class_3518.method_15258(json, "hostile", false);

        return new NpcDefinition(
            id,
            name,
            look,
            texture,
            class_3518.method_15253(json, "skin_player", ""),
            entity,
            block,
            class_3518.method_15258(json, "slim", false),
            class_3518.method_15277(json, "scale", 1.0F),
            class_3518.method_15258(json, "invulnerable", !hostile),
            hostile,
            class_3518.method_15258(json, "wander", false),
            class_3518.method_15258(json, "show_name", true),
            Gear.of(json),
            Life.of(json),
            json.has("dialogue")
                ? class_2960.method_60654(class_3518.method_15265(json, "dialogue")) : null,
            List.copyOf(anchors),
            dialogueSets(json),
            class_3518.method_15258(json, "follow", false),
            json.has("follow_quest") && !class_3518.method_15265(json, "follow_quest").isBlank()
                ? class_2960.method_60654(class_3518.method_15265(json, "follow_quest")) : null);
    }

    /**
     * The npc's own speaking rules, in the order they should be tried.
     */
    private static List<DialogueSet> dialogueSets(JsonObject json)
    {
        List<DialogueSet> sets = new ArrayList<>();

        if (json.has("dialogues"))
        {
            for (JsonElement element : class_3518.method_15261(json, "dialogues"))
            {
                JsonObject set = element.getAsJsonObject();

                // The dialogue key is required in every set; a set without one fails the whole
                // definition.
                sets.add(new DialogueSet(
                    Conditions.parseAll(set, "conditions"),
                    class_2960.method_60654(class_3518.method_15265(set, "dialogue"))));
            }
        }

        // Fixed once returned; the order read from the file is the order tried.
        return List.copyOf(sets);
    }

    private static Anchor anchor(JsonObject json)
    {
        JsonArray where = class_3518.method_15261(json, "pos");

        // Any count other than three fails the whole definition rather than padding or dropping
        // numbers.
        if (where.size() != 3)
        {
            throw new IllegalArgumentException("an anchor 'pos' needs exactly three numbers");
        }

        double radius = class_3518.method_34915(json, "radius", 0.0D);

        // A negative radius is refused here, which keeps exact() meaning a radius of zero and
        // keeps the occupied reach at least 6.
        if (radius < 0.0D)
        {
            throw new IllegalArgumentException("an anchor 'radius' cannot be negative");
        }

        return new Anchor(
            class_2960.method_60654(class_3518.method_15253(json, "dimension", "minecraft:overworld")),
            new class_243(
                where.get(0).getAsDouble(),
                where.get(1).getAsDouble(),
                where.get(2).getAsDouble()),
            class_3518.method_15277(json, "yaw", 0.0F),
            radius);
    }
}
