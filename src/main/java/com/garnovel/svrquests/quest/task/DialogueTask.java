package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.dialogue.DialogueLoader;
import com.garnovel.svrquests.quest.Waypoint;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;

/**
 * Having a conversation through, to its end — optionally to one named ending. Progress comes only from
 * finished conversations, never from polling.
 */
public record DialogueTask(class_2960 dialogue, String entry, int count, Waypoint waypoint) implements QuestTask {
    @Override public String type() { return "svrquests:dialogue"; }
    @Override public int required() { return count; }

    /**
     * Only a count past one shows numbers; 0/1 for a one-time talk would be noise.
     */
    @Override
    public class_2561 describe(int progress) {
        class_2561 name = nameOf(dialogue);
        // Progress is shown uncapped here, unlike the other tasks.
        if (count > 1) return class_2561.method_43469("task.svrquests.dialogue_many", name, progress, count);
        return class_2561.method_43469("task.svrquests.dialogue", name);
    }

    private static class_2561 nameOf(class_2960 id) {
        // A dialogue that is not loaded is still named, with a missing-dialogue message, so the
        // tooltip does not break.
        return DialogueLoader.get(id) == null
                ? class_2561.method_43469("task.svrquests.dialogue_missing", id.toString())
                : class_2561.method_43470(id.method_12832());
    }

    /**
     * Whether a finish credits this objective. An unnamed entry counts any ending; a named one counts
     * exactly that ending, and no other.
     */
    public boolean satisfiedBy(class_2960 startedDialogue, String endingId) {
        // The dialogue has to match before the ending is checked, so an ending id shared by two
        // dialogues credits only this one.
        if (!dialogue.equals(startedDialogue)) return false;
        // An empty entry accepts any ending, including a null one.
        return entry.isEmpty() || entry.equals(endingId);
    }

    /**
     * Whether the conversation this objective points at is loaded.
     */
    public boolean available() {
        return DialogueLoader.get(dialogue) != null;
    }

    @Override
    public int poll(class_3222 player, int stored, Marks marks) {
        // Returns stored unchanged, so polling never raises or lowers this task.
        return stored; // Server-side polling cannot see a conversation; only the finish can credit one.
    }

    public static QuestTask parse(JsonObject json) {
        class_2960 dialogue = class_2960.method_60654(class_3518.method_15265(json, "dialogue"));
        int count = class_3518.method_15282(json, "count", 1);
        // Checked here because plain JSON reading accepts zero or negative counts.
        if (count < 1) throw new IllegalArgumentException("a dialogue objective needs a count of at least one");
        Waypoint waypoint = json.has("waypoint")
                ? Waypoint.fromJson(class_3518.method_15296(json, "waypoint")) : null;
        return new DialogueTask(dialogue, class_3518.method_15253(json, "entry", ""), count, waypoint);
    }
}
