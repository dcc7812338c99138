/*
 * Converts chosen editor graph nodes to and from a tagged JSON string, and stores strings as .json
 * files in a templates folder under the loader config directory. write deep-copies each node,
 * records its position relative to the selection's top-left corner and tags the graph kind. read
 * accepts only text that has the tag and at least one object-valued node, and returns a Copied
 * record. template loads a saved file through read, so a file is usable only if it is in the
 * clipboard format.
 */
package com.garnovel.svrquests.client.editor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Copy/paste and the snippet library for the editor.
 *
 * <p>A clipboard string is JSON tagged {@code "svrquests_nodes"}; text without that tag is not
 * read as nodes.
 */
@Environment(EnvType.CLIENT)
public final class GraphClipboard {

    private static final String MARK = "svrquests_nodes";

    private GraphClipboard() {
    }

    /**
     * Render the given nodes as a clipboard string. Positions keep their relative layout
     * (normalized so the top-left node sits at 0,0) and travel in the {@code _editor} block.
     */
    public static String write(GraphModel model, Collection<GraphModel.Node> chosen) {
        // With an empty selection these stay at MAX_VALUE, but no nodes are written, and read
        // later rejects the empty result.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        for (GraphModel.Node node : chosen) {
            left = Math.min(left, node.x);
            top = Math.min(top, node.y);
        }
        JsonObject nodes = new JsonObject();
        for (GraphModel.Node node : chosen) {
            // Copying keeps the added _editor block out of the live node.
            JsonObject body = node.json.deepCopy();
            JsonObject at = new JsonObject();
            // For nodes at (40,100) and (70,90), left is 40 and top is 90, giving offsets (0,10)
            // and (30,0).
            at.addProperty("x", node.x - left);
            at.addProperty("y", node.y - top);
            body.add("_editor", at);
            // Keyed by node name, so a duplicate name replaces the earlier entry.
            nodes.add(node.name, body);
        }
        JsonObject out = new JsonObject();
        // Every kind other than QUEST is written as "dialogue".
        out.addProperty(MARK, model.kind == GraphModel.Kind.QUEST ? "quest" : "dialogue");
        out.add("nodes", nodes);
        return GraphModel.pretty(out);
    }

    /** A parsed clipboard: node JSON by original name plus its normalized position. */
    @Environment(EnvType.CLIENT)
    public record Copied(GraphModel.Kind kind, Map<String, JsonObject> nodes,
            Map<String, int[]> offsets) {
    }

    /** Null when the text is not a node fragment (then it is just plain text). */
    public static Copied read(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        JsonObject root;
        try {
            JsonElement parsed = JsonParser.parseString(text);
            if (!parsed.isJsonObject()) {
                return null;
            }
            root = parsed.getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
        if (!root.has(MARK) || !root.has("nodes") || !root.get("nodes").isJsonObject()) {
            return null;
        }
        // Any tag value other than "quest" reads as DIALOGUE.
        GraphModel.Kind kind = "quest".equals(root.get(MARK).getAsString())
                ? GraphModel.Kind.QUEST : GraphModel.Kind.DIALOGUE;
        // Insertion-ordered maps keep the nodes in their written order.
        Map<String, JsonObject> nodes = new LinkedHashMap<>();
        Map<String, int[]> offsets = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> member : root.getAsJsonObject("nodes").entrySet()) {
            // Members that are not objects are skipped silently.
            if (!member.getValue().isJsonObject()) {
                continue;
            }
            JsonObject body = member.getValue().getAsJsonObject();
            int x = 0;
            int y = 0;
            // A node without an _editor object gets offset (0,0). The block is left inside the
            // body.
            if (body.has("_editor") && body.get("_editor").isJsonObject()) {
                JsonObject at = body.getAsJsonObject("_editor");
                x = at.has("x") ? at.get("x").getAsInt() : 0;
                y = at.has("y") ? at.get("y").getAsInt() : 0;
            }
            nodes.put(member.getKey(), body);
            offsets.put(member.getKey(), new int[]{x, y});
        }
        // A fragment with no usable nodes is treated like plain text.
        return nodes.isEmpty() ? null : new Copied(kind, nodes, offsets);
    }

    // --- snippet library -------------------------------------------------------------------

    public static Path templateFolder() {
        return FabricLoader.getInstance().getConfigDir().resolve("svrquests").resolve("templates");
    }

    /** Snippet names (file name without the .json extension), sorted. */
    public static List<String> templates() {
        List<String> names = new ArrayList<>();
        Path folder = templateFolder();
        // A missing folder yields an empty list.
        if (!Files.isDirectory(folder)) {
            return names;
        }
        try (Stream<Path> files = Files.list(folder)) {
            files.map(p -> p.getFileName().toString())
                    .filter(n -> n.endsWith(".json"))
                    .map(n -> n.substring(0, n.length() - 5))
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .forEach(names::add);
        } catch (IOException ignored) {
        }
        return names;
    }

    public static Copied template(String name) {
        try {
            // A missing or unreadable file gives null, and so does content that read rejects.
            return read(Files.readString(templateFolder().resolve(name + ".json"),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    /** Returns an error message, or null on success. */
    public static String saveTemplate(String name, String text) {
        try {
            // Creates the folder on first save. An existing file with the same name is
            // overwritten.
            Files.createDirectories(templateFolder());
            Files.writeString(templateFolder().resolve(name + ".json"), text, StandardCharsets.UTF_8);
            return null;
        } catch (IOException e) {
            // The exception text becomes the message shown to the caller.
            return e.toString();
        }
    }

    public static boolean deleteTemplate(String name) {
        try {
            // True only when a file existed and was removed.
            return Files.deleteIfExists(templateFolder().resolve(name + ".json"));
        } catch (IOException e) {
            return false;
        }
    }
}
