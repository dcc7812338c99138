package com.garnovel.svrquests.compat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnovel.svrquests.ServerConfig;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.editor.GraphIo;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3298;
import net.minecraft.server.MinecraftServer;

/**
 * Reads dialogues written for RPG Dialogue and converts them into this mod's own dialogue graphs.
 *
 * <p>The conversion is lossy. Any piece of the source that has no equivalent here - an action
 * other than opening a dialogue or playing a sound, an extra or conditional variant, a condition
 * on a choice - is not quietly discarded: it is written into the file as an {@code _import} note
 * so an op can see exactly what was dropped. The source is kept verbatim under
 * {@code _import_source} for the same reason.</p>
 */
public final class RpgDialogueBridge {

    /**
     * The loader id checked to detect the RPG Dialogue mod.
     */
    public static final String MOD_ID = "rpg_dialogue";

    //the resource folder the dialogues are found in
    private static final String DIRECTORY = "dialogues";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private RpgDialogueBridge() {}

    public static boolean modPresent() {
        return FabricLoader.getInstance().isModLoaded(MOD_ID);
    }

    public static boolean enabled() {
        return ServerConfig.get().integrations.rpgDialogue;
    }

    /**
     * converted counts files written, skipped counts files that failed to parse or write; notes
     * carries per-file messages including dropped-content warnings.
     */
    public record Report(int converted, int skipped, List<String> notes) {}

    /**
     * Converts every readable dialogue found under {@code dialogues/} in the loaded resources.
     * {@code namespaceFilter} keeps only dialogues in that namespace; null or blank keeps all.
     */
    public static Report importAll(MinecraftServer server, String namespaceFilter,
                                   class_3222 notify) {
        List<String> notes = new ArrayList<>();
        int converted = 0;
        int skipped = 0;

        // Reads from the server's loaded resources, so only .json files under dialogues/ in active
        // data packs or mods are seen.
        Map<class_2960, class_3298> found = server.method_34864().method_14488(
                DIRECTORY, id -> id.method_12832().endsWith(".json"));

        for (Map.Entry<class_2960, class_3298> entry : found.entrySet()) {
            class_2960 file = entry.getKey();
            // The namespace filter applies to the resource namespace, not to any field inside the
            // file.
            if (namespaceFilter != null && !namespaceFilter.isBlank() && !file.method_12836().equals(namespaceFilter)) {
                continue;
            }
            //dialogues/<path>.json -> <namespace>:<path>
            String path = file.method_12832();
            // Strips the "dialogues/" prefix and ".json" suffix: "dialogues/town/guard.json"
            // becomes "town/guard".
            String name = path.substring(DIRECTORY.length() + 1, path.length() - ".json".length());
            class_2960 id = class_2960.method_60655(file.method_12836(), name);

            try (InputStreamReader reader = new InputStreamReader(entry.getValue().method_14482())) {
                JsonObject source = JsonParser.parseReader(reader).getAsJsonObject();
                // Files without any RPG Dialogue field are passed over without counting as
                // converted or skipped.
                if (!looksLikeRpgDialogue(source)) {
                    continue;
                }
                JsonObject result = convert(id, source, notes);
                String failure = GraphIo.write(server, GraphIo.Kind.DIALOGUE, id, GSON.toJson(result));
                if (failure != null) {
                    skipped++;
                    notes.add(id + ": " + failure);
                    continue;
                }
                converted++;
            } catch (Exception e) {
                skipped++;
                notes.add(id + ": " + e);
                SvrQuests.LOGGER.error("Could not import {} - {}", id, e.toString());
            }
        }

        // Reload happens once after all writes and only when something new was written.
        if (converted > 0) {
            GraphIo.reload(server, notify, "message.svrquests.import_loaded");
        }
        SvrQuests.LOGGER.info("Imported {} RPG Dialogue conversation(s), {} skipped", converted, skipped);
        return new Report(converted, skipped, notes);
    }

    /** Whether the document has any of the fields an RPG Dialogue file uses. */
    public static boolean looksLikeRpgDialogue(JsonObject source) {
        return source.has("variants") || source.has("pages") || source.has("choices");
    }

    /** Converts one RPG Dialogue file, appending a note for anything it could not carry over. */
    static JsonObject convert(class_2960 id, JsonObject source, List<String> notes) {
        return convert(id.toString(), source, notes);
    }

    /** Converts one source document into this mod's dialogue graph. */
    public static JsonObject convert(String id, JsonObject source, List<String> notes) {
        // The whole source becomes a single "start" entry; pages become lines and choices hang off
        // it.
        JsonObject entry = new JsonObject();
        JsonArray untranslated = new JsonArray();

        JsonArray lines = new JsonArray();
        // When variants is present, top-level pages are ignored even if variants turns out not to
        // be an array.
        if (source.has("variants")) {
            readVariants(source, lines, untranslated, id, notes);
        } else if (source.has("pages") && source.get("pages").isJsonArray()) {
            for (JsonElement page : source.getAsJsonArray("pages")) {
                String text = pageText(page);
                if (!text.isEmpty()) lines.add(text);
            }
        }
        if (!lines.isEmpty()) entry.add("lines", lines);

        if (source.has("with")) {
            untranslated.add("unconverted top-level 'with': " + source.get("with"));
        }
        if (source.has("requires")) {
            untranslated.add("unconverted top-level 'requires': " + source.get("requires"));
        }

        JsonArray choices = new JsonArray();
        if (source.has("choices") && source.get("choices").isJsonArray()) {
            for (JsonElement element : source.getAsJsonArray("choices")) {
                if (!element.isJsonObject()) continue;
                choices.add(choice(element.getAsJsonObject(), untranslated));
            }
        }
        // A dialogue with no convertible choices is marked as ending after its lines.
        if (!choices.isEmpty()) {
            entry.add("choices", choices);
        } else {
            entry.addProperty("end", true);
        }
        if (!untranslated.isEmpty()) entry.add("_import", untranslated);

        JsonObject entries = new JsonObject();
        entries.add("start", entry);
        JsonObject result = new JsonObject();
        result.addProperty("start", "start");
        result.add("entries", entries);
        // Copied so later changes to the parsed source cannot alter the stored copy.
        result.add("_import_source", source.deepCopy());
        return result;
    }

    private static void readVariants(JsonObject source, JsonArray lines, JsonArray untranslated,
                                     String id, List<String> notes) {
        if (!source.has("variants") || !source.get("variants").isJsonArray()) {
            return;
        }
        JsonArray variants = source.getAsJsonArray("variants");
        // Only one variant's pages are ever used; taken becomes true after the first unconditional
        // one.
        boolean taken = false;
        int extra = 0;
        for (JsonElement variant : variants) {
            JsonArray pages;
            boolean conditional = false;
            if (variant.isJsonArray()) {
                pages = variant.getAsJsonArray();
            } else if (variant.isJsonObject()) {
                JsonObject object = variant.getAsJsonObject();
                pages = object.has("pages") && object.get("pages").isJsonArray()
                        ? object.getAsJsonArray("pages") : new JsonArray();
                // A variant object with a requires field is never chosen, since conditions cannot
                // be evaluated here.
                conditional = object.has("requires");
            } else {
                continue;
            }

            //an NPC greets one way at a time; the first unconditional variant wins, and the rest
            //are kept as notes for the op who has to decide whether one is more appropriate
            if (!taken && !conditional) {
                for (JsonElement page : pages) {
                    String text = pageText(page);
                    if (!text.isEmpty()) lines.add(text);
                }
                taken = true;
            } else {
                extra++;
                StringBuilder held = new StringBuilder("unused variant: ");
                for (JsonElement page : pages) held.append(pageText(page)).append(' ');
                untranslated.add(held.toString().trim());
            }
        }
        if (extra > 0) {
            notes.add(id + ": " + extra + " variant(s) kept as notes - this mod has no weighted or"
                    + " conditional greeting, so pick the one you want");
        }
    }

    /**
     * Returns plain text for a page given as a string or as an object, preferring text, then
     * fallback, then the raw translate key; anything else yields an empty string.
     */
    private static String pageText(JsonElement page) {
        if (page.isJsonPrimitive()) return page.getAsString();
        if (!page.isJsonObject()) return "";
        JsonObject object = page.getAsJsonObject();
        if (object.has("text")) return object.get("text").getAsString();
        //prefer the plain fallback text over a translate key
        if (object.has("fallback")) return object.get("fallback").getAsString();
        return object.has("translate") ? object.get("translate").getAsString() : "";
    }

    private static JsonObject choice(JsonObject source, JsonArray untranslated) {
        JsonObject choice = new JsonObject();
        // A label-less choice gets "..." as its text, which the notes below then quote.
        choice.addProperty("text", source.has("label") ? pageText(source.get("label")) : "...");

        JsonArray actions = new JsonArray();
        // A choice ends the conversation unless one of its actions opens another dialogue.
        boolean ends = true;
        if (source.has("actions") && source.get("actions").isJsonArray()) {
            for (JsonElement element : source.getAsJsonArray("actions")) {
                if (!element.isJsonObject()) continue;
                JsonObject action = element.getAsJsonObject();
                String type = action.has("type") ? action.get("type").getAsString() : "";
                switch (type) {
                    case "open_dialogue" -> {
                        JsonObject open = new JsonObject();
                        open.addProperty("type", "svrquests:open_dialogue");
                        // Throws if open_dialogue has no dialogue field; the exception aborts this
                        // whole file in importAll.
                        open.addProperty("dialogue", action.get("dialogue").getAsString());
                        actions.add(open);
                        ends = false; //the conversation goes on in the opened dialogue
                    }
                    case "play_sound" -> {
                        JsonObject sound = new JsonObject();
                        sound.addProperty("type", "svrquests:play_sound");
                        sound.addProperty("sound", action.get("sound").getAsString());
                        // Volume is copied only when given, leaving the default to the play_sound
                        // action.
                        if (action.has("volume")) sound.addProperty("volume", action.get("volume").getAsFloat());
                        actions.add(sound);
                    }
                    default -> untranslated.add("choice \"" + choice.get("text").getAsString()
                            + "\" dropped action: " + type);
                }
            }
        }
        if (source.has("requires")) {
            untranslated.add("choice \"" + choice.get("text").getAsString()
                    + "\" had conditions that do not translate: " + source.get("requires"));
        }
        if (!actions.isEmpty()) choice.add("actions", actions);
        if (ends) choice.addProperty("end", true);
        return choice;
    }
}
