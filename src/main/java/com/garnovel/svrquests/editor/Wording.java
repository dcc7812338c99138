package com.garnovel.svrquests.editor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;

/**
 * Text a player reads - a title, a line - as an editor box holds it. In the data it is either a
 * plain string or a text component (a JSON object or array); in the box it is the string itself,
 * or the component's JSON text, so what {@link #write} stores {@link #read} gives back.
 */
public final class Wording {

    /** Reads one JSON value strictly: no unquoted keys, no trailing text. */
    private static final TypeAdapter<JsonElement> STRICT = new Gson().getAdapter(JsonElement.class);

    private Wording() {
    }

    /** The box text for a stored value: "" for none, a string as itself, a component as its JSON. */
    public static String read(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonPrimitive()) {
            // A number or boolean comes back as its text, and write stores that text again as a
            // string.
            return value.getAsString();
        }
        // Compact JSON text, e.g. {"text":"Hi","color":"gold"}.
        return value.toString();
    }

    /**
     * Stores box text under {@code key}: blank text removes the key, text that is a JSON object
     * or array is stored as that component, anything else as a string, exactly as typed.
     */
    public static void write(JsonObject json, String key, String value) {
        if (value == null || value.isBlank()) {
            json.remove(key);
            return;
        }
        // Text that parses is stored as the component, so read later gives its compact JSON, not
        // the spacing as typed.
        final JsonElement component = component(value);
        if (component != null) {
            json.add(key, component);
        } else {
            json.addProperty(key, value);
        }
    }

    /** The component the text spells, or null when it is not complete JSON object or array text. */
    private static JsonElement component(String value) {
        final String text = value.trim();
        // Half-typed JSON, such as "{" or "[a", stays a string until it parses.
        if (!text.startsWith("{") && !text.startsWith("[")) {
            return null;
        }
        try (JsonReader reader = new JsonReader(new StringReader(text))) {
            reader.setLenient(false);
            final JsonElement parsed = STRICT.read(reader);
            // A complete value followed by more text, such as "{}x", stays a string.
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                return null;
            }
            return parsed.isJsonObject() || parsed.isJsonArray() ? parsed : null;
        } catch (IOException | RuntimeException e) {
            // Any parse failure means the text is not yet a finished component and is kept as
            // typed.
            return null;
        }
    }
}
