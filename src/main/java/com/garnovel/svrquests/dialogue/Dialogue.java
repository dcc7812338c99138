package com.garnovel.svrquests.dialogue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.condition.QuestCondition;
import com.garnovel.svrquests.text.Texts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;

/// One conversation, loaded by [DialogueLoader].
///
/// *A stage picks the opening.* The first stage whose conditions hold chooses the entry the
/// conversation begins on; without one it begins on `start`.
///
/// *The `auto` block* gives [AutoDialogues] the conditions under which it opens the dialogue on
/// its own.
public record Dialogue(class_2960 id, String start, Map<String, Entry> entries, List<Stage> stages, Auto auto) {
    /// Read top to bottom, the way [#startFor] reads them; the first match wins.
    public record Stage(List<QuestCondition> conditions, String start) {}

    /**
     * once defaults to true when the auto block omits it.
     */
    public record Auto(List<QuestCondition> conditions, boolean once) {}

    /// The opening a player meets, stages and all. Falls back to [#start] when no stage claims her.
    public String startFor(class_3222 player) {
        // Stages are checked in file order, so an earlier stage shadows a later one whose
        // conditions also hold.
        for (Stage stage : stages) {
            if (Conditions.all(stage.conditions(), player)) {
                return stage.start();
            }
        }
        return start;
    }

    /// One step of a conversation: who speaks, what is said, what runs and where it can go next.
    /// `speaker`, `portrait` and `next` may be null.
    public record Entry(String id, class_2561 speaker, class_2960 portrait,
                        List<class_2561> lines, List<DialogueAction> actions, List<Choice> choices,
                        String next, boolean end, List<Variant> variants) {}

    /// An alternative set of lines for an entry, with its own conditions and weight.
    public record Variant(List<class_2561> lines, List<QuestCondition> conditions, int weight) {}

    /// A reply the player can pick. `goTo` may be null.
    public record Choice(class_2561 text, String goTo, List<QuestCondition> conditions,
                         List<DialogueAction> actions, boolean end) {}

    /**
     * Null for an id that is not an entry; goto and next targets are not checked at load.
     */
    public Entry entry(String entryId) { return entries.get(entryId); }

    /// Always has one - [#fromJson] refuses a dialogue that could not open.
    public Entry opening() { return entries.get(start); }

    /**
     * Throws IllegalArgumentException on a bad start or stage target; the loader catches it and
     * skips the whole dialogue.
     */
    public static Dialogue fromJson(class_2960 id, JsonObject json) {
        // When "start" is absent, the start entry is the one named "start".
        String start = class_3518.method_15253(json, "start", "start");
        Map<String, Entry> entries = new LinkedHashMap<>();
        for (var e : class_3518.method_15296(json, "entries").entrySet()) {
            // Entry ids are the JSON keys, so a duplicate key is settled by the JSON parser before
            // it ever gets here.
            entries.put(e.getKey(), entry(e.getKey(), e.getValue().getAsJsonObject()));
        }
        if (entries.isEmpty()) throw new IllegalArgumentException("a dialogue needs at least one entry");
        if (!entries.containsKey(start)) {
            throw new IllegalArgumentException("no entry called '" + start + "' to start on");
        }
        List<Stage> stages = new ArrayList<>();
        if (json.has("stages")) {
            for (JsonElement e : class_3518.method_15261(json, "stages")) {
                JsonObject s = e.getAsJsonObject();
                String opens = class_3518.method_15265(s, "start");
                // Refused at load rather than when the stage is picked.
                if (!entries.containsKey(opens)) {
                    throw new IllegalArgumentException("a stage opens on '" + opens + "', which is not an entry");
                }
                stages.add(new Stage(Conditions.parseAll(s, "conditions"), opens));
            }
        }
        Auto auto = null;
        // An auto value that is not an object is ignored, leaving the dialogue without automatic
        // opening.
        if (json.has("auto") && json.get("auto").isJsonObject()) {
            JsonObject a = json.getAsJsonObject("auto");
            auto = new Auto(Conditions.parseAll(a, "conditions"), class_3518.method_15258(a, "once", true));
        }
        // The LinkedHashMap keeps file order while building, but Map.copyOf does not keep that
        // order.
        return new Dialogue(id, start, Map.copyOf(entries), List.copyOf(stages), auto);
    }

    private static Entry entry(String entryId, JsonObject json) {
        List<class_2561> lines = new ArrayList<>();
        // "lines" wins over "line"; an entry with neither has no lines at all, which is allowed,
        // unlike a variant with none.
        if (json.has("lines")) for (JsonElement e : class_3518.method_15261(json, "lines")) lines.add(Texts.of(e));
        else if (json.has("line")) lines.add(Texts.of(json.get("line")));
        List<Choice> choices = new ArrayList<>();
        if (json.has("choices")) {
            for (JsonElement e : class_3518.method_15261(json, "choices")) choices.add(choice(e.getAsJsonObject()));
        }
        List<Variant> variants = new ArrayList<>();
        if (json.has("variants")) {
            for (JsonElement e : class_3518.method_15261(json, "variants")) variants.add(variant(e));
        }
        return new Entry(entryId, json.has("speaker") ? Texts.of(json.get("speaker")) : null,
                json.has("portrait") ? class_2960.method_60654(class_3518.method_15265(json, "portrait")) : null,
                List.copyOf(lines), DialogueActions.parseAll(json, "actions"), List.copyOf(choices),
                class_3518.method_15253(json, "next", null), class_3518.method_15258(json, "end", false),
                List.copyOf(variants));
    }

    /// A bare string, text component or array is an unconditioned variant of weight one. An object
    /// without `text`/`translate` carries its own `lines` (or `line`), `conditions` and `weight`,
    /// which defaults to one.
    private static Variant variant(JsonElement element) {
        // An array is one variant made of several lines, not several variants.
        if (element.isJsonArray()) {
            List<class_2561> lines = new ArrayList<>();
            element.getAsJsonArray().forEach(e -> lines.add(Texts.of(e)));
            return new Variant(List.copyOf(lines), List.of(), 1);
        }
        if (element.isJsonObject() && !element.getAsJsonObject().has("text")
                && !element.getAsJsonObject().has("translate")) {
            // A text component is an object too, so only one without `text`/`translate` is read
            // as a variant block.
            JsonObject o = element.getAsJsonObject();
            List<class_2561> lines = new ArrayList<>();
            if (o.has("lines")) class_3518.method_15261(o, "lines").forEach(e -> lines.add(Texts.of(e)));
            else if (o.has("line")) lines.add(Texts.of(o.get("line")));
            if (lines.isEmpty()) throw new IllegalArgumentException("a variant needs something to say");
            int weight = class_3518.method_15282(o, "weight", 1);
            // A weight of zero or less is refused, so every variant can be picked in a weighted
            // draw.
            if (weight < 1) throw new IllegalArgumentException("a variant's weight must be at least 1");
            return new Variant(List.copyOf(lines), Conditions.parseAll(o, "conditions"), weight);
        }
        // Anything else, a string or a text component object, is one line.
        return new Variant(List.of(Texts.of(element)), List.of(), 1);
    }

    private static Choice choice(JsonObject json) {
        // text is read without a presence check; a choice that lacks it fails in Texts.of.
        return new Choice(Texts.of(json.get("text")), class_3518.method_15253(json, "goto", null),
                Conditions.parseAll(json, "conditions"),
                DialogueActions.parseAll(json, "actions"), class_3518.method_15258(json, "end", false));
    }
}
