/*
 * Turns a JSON element into text by trying, in order, a string that holds a JSON object, a
 * primitive read as markup, the component reader, and then a hand-read "translate" or "text" key.
 * Missing, null or unreadable input yields the fallback as a literal.
 */
package com.garnovel.svrquests.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnovel.svrquests.SvrQuests;

import net.minecraft.class_2561;
import net.minecraft.class_3518;
import net.minecraft.class_5455;

public final class Texts {

    private Texts() {
    }

    public static class_2561 of(JsonElement element) {
        return of(element, "");
    }

    public static class_2561 of(JsonElement element, String fallback) {
        if (element == null || element.isJsonNull()) {
            return class_2561.method_43470(fallback);
        }
        // A string holding a JSON object is read as that object.
        if (element.isJsonPrimitive() && element.getAsString().trim().startsWith("{\"")) {
            // If the embedded JSON fails to parse, the exception is dropped and the string is read
            // as markup below.
            try {
                return of(JsonParser.parseString(element.getAsString().trim()), fallback);
            } catch (RuntimeException ignored) {
            }
        }
        // Numbers and booleans land here as well, read through getAsString.
        if (element.isJsonPrimitive()) {
            return Markup.parse(element.getAsString());
        }
        try {
            class_2561 parsed = class_2561.class_2562.method_10872(element, class_5455.field_40585);
            if (parsed != null) {
                return parsed;
            }
        } catch (Exception e) {
            SvrQuests.LOGGER.warn("Could not read a text component - {}", e.toString());
        }
        // Reached only when the reader threw or returned null. Arrays skip straight to the
        // fallback.
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("translate")) {
                return class_2561.method_43471(class_3518.method_15265(object, "translate"));
            }
            return class_2561.method_43470(class_3518.method_15253(object, "text", fallback));
        }
        return class_2561.method_43470(fallback);
    }

    public static class_2561 of(JsonObject owner, String key, String fallback) {
        // An absent key gives the fallback without calling the element overload.
        return owner.has(key) ? of(owner.get(key), fallback) : class_2561.method_43470(fallback);
    }
}
