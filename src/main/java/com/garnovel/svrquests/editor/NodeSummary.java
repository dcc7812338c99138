package com.garnovel.svrquests.editor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.ui.Countdown;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a node worth showing at a glance, so a card is readable
 * without opening the overlay.
 *
 * <p>A field that is empty, zero or off is omitted, so a quiet node stays
 * quiet instead of filling with "0 lines" rows.
 */
public final class NodeSummary {

    /** One summarised setting: a key the author knows and its value as text. */
    public record Row(String key, String value) {
    }

    private NodeSummary() {
    }

    /** What a card should show for a node. {@code quest} picks the schema. */
    public static List<Row> of(JsonObject json, boolean quest) {
        return quest ? forQuest(json) : forEntry(json);
    }

    private static List<Row> forQuest(JsonObject json) {
        final List<Row> rows = new ArrayList<>();
        text(rows, json, "chapter");

        count(rows, json, "requires");
        count(rows, json, "start_conditions");
        count(rows, json, "visibility_conditions");

        final int stages = json.has("stages") && json.get("stages").isJsonArray()
                ? json.getAsJsonArray("stages").size() : 0;
        if (stages > 0) {
            // Stage and task counts are keyed "stage_title" and "objective_text", not by their
            // JSON field names.
            rows.add(new Row("stage_title", String.valueOf(stages)));
        }

        // Top-level tasks and the tasks inside each stage are counted together.
        int tasks = size(json, "tasks");
        if (stages > 0) {
            for (JsonElement stage : json.getAsJsonArray("stages")) {
                if (stage.isJsonObject()) {
                    tasks += size(stage.getAsJsonObject(), "tasks");
                }
            }
        }
        if (tasks > 0) {
            rows.add(new Row("objective_text", String.valueOf(tasks)));
        }

        count(rows, json, "rewards");

        // A time_limit key is shown even when it is not a number; continues_offline only shows
        // alongside it.
        if (json.has("time_limit")) {
            rows.add(new Row("time_limit", seconds(json.get("time_limit"))));
            if (bool(json, "continues_offline")) {
                rows.add(new Row("continues_offline", "on"));
            }
        }
        count(rows, json, "failure_conditions");
        count(rows, json, "failure_actions");

        flag(rows, json, "repeatable");
        flag(rows, json, "daily");
        flag(rows, json, "auto_claim");
        return rows;
    }

    private static List<Row> forEntry(JsonObject json) {
        final List<Row> rows = new ArrayList<>();
        text(rows, json, "npc");
        count(rows, json, "lines");
        count(rows, json, "choices");
        count(rows, json, "actions");
        count(rows, json, "conditions");
        flag(rows, json, "autostart");
        return rows;
    }

    private static void count(List<Row> rows, JsonObject json, String key) {
        final int size = size(json, key);
        if (size > 0) {
            rows.add(new Row(key, String.valueOf(size)));
        }
    }

    private static void text(List<Row> rows, JsonObject json, String key) {
        if (json.has(key) && json.get(key).isJsonPrimitive()) {
            final String value = json.get(key).getAsString();
            if (!value.isBlank()) {
                rows.add(new Row(key, value));
            }
        }
    }

    private static void flag(List<Row> rows, JsonObject json, String key) {
        if (bool(json, key)) {
            rows.add(new Row(key, "on"));
        }
    }

    private static boolean bool(JsonObject json, String key) {
        // Only a real boolean true counts; the string "true" or 1 shows nothing.
        return json.has(key) && json.get(key).isJsonPrimitive()
                && json.get(key).getAsJsonPrimitive().isBoolean()
                && json.get(key).getAsBoolean();
    }

    private static int size(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonArray() ? json.getAsJsonArray(key).size() : 0;
    }

    private static String seconds(JsonElement element) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            // Non-numbers are shown as their JSON text instead of failing.
            return String.valueOf(element);
        }
        // getAsInt truncates a fractional value.
        final int total = element.getAsInt();
        if (total <= 0) {
            // A non-positive limit is shown as the raw number, not as a duration.
            return String.valueOf(total);
        }
        // Formatted as a countdown duration.
        return Countdown.text(total * 1000L);
    }
}
