/*
 * Holds one chapter read from JSON, with static checks used while reading the quest book. unlocked
 * walks every quest loaded by QuestLoader against the player's progress map, and only then tests
 * the chapter's own conditions. titleOf and hidden look a chapter up through ChapterLoader or take
 * it directly, and treat a missing chapter with fallbacks instead of failing.
 */
package com.garnovel.svrquests.quest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.condition.QuestCondition;
import com.garnovel.svrquests.data.ChapterLoader;
import com.garnovel.svrquests.data.QuestLoader;
import com.garnovel.svrquests.text.Texts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;
import net.minecraft.class_7923;

/** A named group of quests, gated by earlier chapters and global conditions. */
public record Chapter(class_2960 id, class_2561 title, class_1799 icon,
                      List<class_2960> requires, List<QuestCondition> conditions,
                      Visibility visibility, int order) {

    /** A missing chapter counts as unlocked. */
    public static boolean unlocked(Chapter chapter, class_3222 player, Map<class_2960, QuestProgress> mine) {
        // With no chapter there is nothing to gate, so callers can pass an unknown lookup straight
        // in.
        if (chapter == null) return true;
        // Every required chapter must be finished (each loaded quest in it finished) before
        // conditions are even checked; an empty list passes straight on.
        for (class_2960 required : chapter.requires()) {
            // A required chapter with no loaded quests blocks nothing, because the inner loop
            // finds no quest to check.
            for (Quest quest : QuestLoader.quests().values()) {
                if (required.equals(quest.chapter()) && !QuestBook.finished(mine, quest.id())) return false;
            }
        }
        return Conditions.all(chapter.conditions(), player);
    }

    /** Whether the chapter exists and is marked HIDDEN. */
    public static boolean hidden(Chapter chapter) {
        // A missing chapter returns false, so it is never hidden.
        return chapter != null && chapter.visibility() == Visibility.HIDDEN;
    }

    public static class_2561 titleOf(class_2960 id) {
        Chapter chapter = ChapterLoader.get(id);
        // An unloaded id falls back to its path as literal text, so "svrquests:intro" shows as
        // "intro".
        return chapter != null ? chapter.title() : class_2561.method_43470(id.method_12832());
    }

    public static Chapter fromJson(class_2960 id, JsonObject json) {
        class_2561 title = Texts.of(json, "title", id.method_12832());
        // Without an "icon" key a fixed default item is used; with one, the string is resolved as
        // an item id in the registry.
        class_1799 icon = json.has("icon")
                ? new class_1799(class_7923.field_41178.method_10223(
                        class_2960.method_60654(class_3518.method_15265(json, "icon"))))
                : new class_1799(class_1802.field_8360);
        List<class_2960> requires = new ArrayList<>();
        if (json.has("requires")) {
            for (JsonElement element : class_3518.method_15261(json, "requires")) {
                requires.add(class_2960.method_60654(element.getAsString()));
            }
        }
        // A missing "order" becomes 0, and the requires list is copied into an unmodifiable list.
        return new Chapter(id, title, icon, List.copyOf(requires), Conditions.parseAll(json, "conditions"),
                Visibility.of(json, "visibility"), class_3518.method_15282(json, "order", 0));
    }
}
