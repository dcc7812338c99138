package com.garnovel.svrquests.client.editor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnovel.svrquests.editor.GridLayout;
import com.garnovel.svrquests.editor.Wording;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The graph list drawn on the canvas: each node is one <b>entry name</b>, with a few helpers read
 * from the entry's JSON. Tree-agnostic: for a conversation every root entry is a node flowing via
 * "next"/"goto"; for quests every root entry is a node flowing via "requires".
 */
@Environment(EnvType.CLIENT)
public final class GraphModel {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** One block in the canvas. Position lives here; links follow from the entry JSON. */
    @Environment(EnvType.CLIENT)
    public static final class Node {
        public final String name;
        public final JsonObject json;
        public final List<String> links = new ArrayList<>(); // entry names this node points to
        public boolean start;        // entry the dialogue opens on / a quest with no requirements
        public int x;                // world coordinates
        public int y;

        Node(String name, JsonObject json) {
            this.name = name;
            this.json = json;
        }

        /** What to show in the block: the speaking character, else the human title, else the entry name. */
        public String title() {
            if (json.has("speaker")) {
                JsonElement speaker = json.get("speaker");
                if (speaker.isJsonPrimitive()) return speaker.getAsString();
            }
            String title = Wording.read(json.get("title"));
            return title.isEmpty() ? name : title;
        }

        /** First of the lines (dialogue) or description (quest), as a second card line. */
        public String preview() {
            if (json.has("lines") && json.get("lines").isJsonArray()) {
                JsonArray lines = json.getAsJsonArray("lines");
                if (!lines.isEmpty() && lines.get(0).isJsonPrimitive()) return lines.get(0).getAsString();
            }
            if (json.has("description") && json.get("description").isJsonArray()) {
                JsonArray description = json.getAsJsonArray("description");
                if (!description.isEmpty() && description.get(0).isJsonPrimitive()) {
                    return description.get(0).getAsString();
                }
            }
            return "";
        }

        public int choiceCount() {
            return json.has("choices") && json.get("choices").isJsonArray()
                ? json.getAsJsonArray("choices").size() : 0;
        }
    }

    /** The two graph shapes the editor understands. */
    @Environment(EnvType.CLIENT)
    public enum Kind { DIALOGUE, QUEST }

    public final Kind kind;
    public final String id;
    public final JsonObject root;       // the whole object; nodes hold the entry sub-objects

    private final Map<String, Node> nodes = new LinkedHashMap<>();

    private GraphModel(Kind kind, String id, JsonObject root) {
        this.kind = kind;
        this.id = id;
        this.root = root;
    }

    /** All nodes, in insertion order. */
    public List<Node> nodes() {
        // This returns a copy, so callers may add or remove nodes while walking the list.
        return new ArrayList<>(nodes.values());
    }

    public Node node(String name) {
        return nodes.get(name);
    }

    /* --- loading --- */

    /** Reads a dialogue into a graph and places the nodes (saved position, else a fresh spot). */
    public static GraphModel ofDialogue(String id, String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        GraphModel model = new GraphModel(Kind.DIALOGUE, id, root);

        // Without a "start" field, the entry literally named "start" opens the dialogue. This
        // default must match the one in remove.
        String start = root.has("start") ? root.get("start").getAsString() : "start";
        JsonObject entries = root.getAsJsonObject("entries");
        for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
            JsonObject node = entry.getValue().getAsJsonObject();
            Node block = new Node(entry.getKey(), node);
            // If the start name matches no entry, no node is marked as the start.
            block.start = entry.getKey().equals(start);
            model.nodes.put(entry.getKey(), block);
        }
        for (Node block : model.nodes.values()) {
            if (block.json.has("next") && block.json.get("next").isJsonPrimitive()) {
                block.links.add(block.json.get("next").getAsString());
            }
            if (block.json.has("choices") && block.json.get("choices").isJsonArray()) {
                for (JsonElement choice : block.json.getAsJsonArray("choices")) {
                    JsonObject c = choice.getAsJsonObject();
                    if (c.has("goto") && c.get("goto").isJsonPrimitive()) {
                        block.links.add(c.get("goto").getAsString());
                    }
                }
            }
        }
        model.applyStoredPositions();
        return model;
    }

    /** Reads the whole quest file into a graph and places the nodes. */
    public static GraphModel ofQuests(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        GraphModel model = new GraphModel(Kind.QUEST, "quests", root);

        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            // Only object values are quests. Any other top-level field in the quest file is left
            // in root but not drawn.
            if (!entry.getValue().isJsonObject()) continue;
            model.nodes.put(entry.getKey(), new Node(entry.getKey(), entry.getValue().getAsJsonObject()));
        }
        for (Node block : model.nodes.values()) {
            if (block.json.has("requires") && block.json.get("requires").isJsonArray()) {
                for (JsonElement required : block.json.getAsJsonArray("requires")) {
                    if (!required.isJsonPrimitive()) continue;
                    Node parent = model.nodes.get(required.getAsString());
                    // Links are stored on the prerequisite and point at the quest that needs it.
                    // Names with no matching quest are skipped silently.
                    if (parent != null) parent.links.add(block.name);
                }
            }
            // A quest is a start quest when it has no usable requirement list. A list made only of
            // unknown names still counts as not start.
            block.start = !block.json.has("requires")
                || !block.json.get("requires").isJsonArray()
                || block.json.getAsJsonArray("requires").isEmpty();
        }
        model.applyStoredPositions();
        return model;
    }

    /**
     * Applies every saved position to its node, then lays the unsaved ones onto free spots
     * that no saved node already takes.
     */
    private void applyStoredPositions() {
        List<Node> unplaced = new ArrayList<>();
        Set<GridLayout.Spot> taken = new HashSet<>();
        for (Node block : nodes.values()) {
            JsonObject saved = block.json.has("_editor") && block.json.get("_editor").isJsonObject()
                ? block.json.getAsJsonObject("_editor") : null;
            // A node counts as placed only when both coordinates were saved. Otherwise it goes to
            // the free-spot pass.
            if (saved != null && saved.has("x") && saved.has("y")) {
                block.x = saved.get("x").getAsInt();
                block.y = saved.get("y").getAsInt();
                taken.add(new GridLayout.Spot(block.x, block.y));
            } else {
                unplaced.add(block);
            }
        }
        // Saved spots are collected first so that freshly placed nodes never land on one, whatever
        // the order of the nodes.
        List<GridLayout.Spot> spots = GridLayout.free(unplaced.size(), taken);
        for (int i = 0; i < unplaced.size(); i++) {
            unplaced.get(i).x = spots.get(i).x();
            unplaced.get(i).y = spots.get(i).y();
        }
    }

    /* --- adding and removing --- */

    /** Adds a fresh, empty node at the given world spot and returns it. The name is suggested. */
    public Node add(int x, int y) {
        return add(x, y, null);
    }

    /** Adds a fresh node with a chosen name (the suggested one if the name is blank). */
    public Node add(int x, int y, String chosen) {
        // A chosen name that is already in use is not checked here, so it replaces that entry in
        // both the JSON and the map.
        String name = chosen == null || chosen.isBlank()
            ? suggestedName() : chosen.trim();
        JsonObject node = new JsonObject();
        if (kind == Kind.DIALOGUE) {
            JsonArray lines = new JsonArray();
            lines.add("...");
            node.add("lines", lines);
            root.getAsJsonObject("entries").add(name, node);
        } else {
            node.addProperty("title", name);
            JsonArray tasks = new JsonArray();
            JsonObject task = new JsonObject();
            // A new quest gets one placeholder trigger task, so it is never saved with an empty
            // task list.
            task.addProperty("type", "svrquests:trigger");
            task.addProperty("trigger", "svrquests:new_trigger");
            tasks.add(task);
            node.add("tasks", tasks);
            root.add(name, node);
        }
        Node block = new Node(name, node);
        nodes.put(name, block);
        block.x = x;
        block.y = y;
        // Never stack a node on another — push the new one down until its spot is free.
        while (occupied(block)) block.y += 90;
        relink(block);
        return block;
    }

    /** Whether another node already sits at exactly this node's position. */
    private boolean occupied(Node block) {
        for (Node other : nodes.values()) {
            if (other != block && other.x == block.x && other.y == block.y) return true;
        }
        return false;
    }

    /** The name offered when adding a node. */
    public String suggestedName() {
        return freeName();
    }

    /** All entry names in use. */
    public Set<String> names() {
        // This is an unmodifiable snapshot, so later adds and removes do not change it.
        return Set.copyOf(nodes.keySet());
    }

    private String freeName() {
        String base = kind == Kind.DIALOGUE ? "entry" : "svrquests:quest";
        for (int i = 1; ; i++) {
            String candidate = base + "_" + i;
            if (!nodes.containsKey(candidate)) return candidate;
        }
    }

    /** Removes a node and strips every link into it, so no entry is left pointing at nothing.
     *  @return {@code null} on success, otherwise why it could not be removed */
    public String remove(Node node) {
        // The lookup is by name, so a stale Node whose name has since been reused still counts as
        // in the graph.
        if (node == null || !nodes.containsKey(node.name)) return "that is not in this graph";
        if (nodes.size() <= 1) {
            return kind == Kind.DIALOGUE
                ? "a conversation needs at least one entry"
                : "the last quest cannot be removed from the graph";
        }
        if (kind == Kind.DIALOGUE) {
            String start = root.has("start") ? root.get("start").getAsString() : "start";
            // The opening entry cannot be removed, which keeps "start" always naming a real entry.
            if (node.name.equals(start)) return "that is the entry this conversation opens on";
            root.getAsJsonObject("entries").remove(node.name);
            forgetDialogueLinks(node.name);
        } else {
            root.remove(node.name);
            forgetQuestLinks(node.name);
        }
        nodes.remove(node.name);
        // Rebuild the links of what remains; for quests this also recomputes the start markers.
        if (kind == Kind.QUEST) relinkQuests(); else nodes.values().forEach(this::relink);
        return null;
    }

    private void forgetDialogueLinks(String gone) {
        for (Node node : nodes.values()) {
            if (node.json.has("next") && node.json.get("next").isJsonPrimitive()
                && gone.equals(node.json.get("next").getAsString())) {
                node.json.remove("next");
                // A "next" or "goto" that pointed at the removed entry turns into "end", so the
                // conversation finishes there instead of jumping nowhere.
                node.json.addProperty("end", true);
            }
            if (node.json.has("choices") && node.json.get("choices").isJsonArray()) {
                for (JsonElement choice : node.json.getAsJsonArray("choices")) {
                    if (!choice.isJsonObject()) continue;
                    JsonObject c = choice.getAsJsonObject();
                    if (c.has("goto") && c.get("goto").isJsonPrimitive()
                        && gone.equals(c.get("goto").getAsString())) {
                        c.remove("goto");
                        c.addProperty("end", true);
                    }
                }
            }
        }
    }

    private void forgetQuestLinks(String gone) {
        for (Node node : nodes.values()) {
            if (node.json.has("requires") && node.json.get("requires").isJsonArray()) {
                JsonArray kept = new JsonArray();
                for (JsonElement required : node.json.getAsJsonArray("requires")) {
                    if (required.isJsonPrimitive() && gone.equals(required.getAsString())) continue;
                    kept.add(required);
                }
                // When every requirement was the removed quest, the key is dropped so the quest
                // becomes a start quest.
                if (kept.isEmpty()) node.json.remove("requires");
                else node.json.add("requires", kept);
            }
        }
    }

    /* --- saving --- */

    /** Saves the current positions back into each node under "_editor". */
    public String toJson() {
        // Positions are written into the live JSON, so root carries "_editor" from now on and
        // reloading keeps the layout.
        for (Node node : nodes.values()) {
            JsonObject editor = new JsonObject();
            editor.addProperty("x", node.x);
            editor.addProperty("y", node.y);
            node.json.add("_editor", editor);
        }
        return GSON.toJson(root);
    }

    /** Rebuilds one node's links from its JSON after it was edited; quests rebuild all of them. */
    public void relink(Node node) {
        // Quest links live on the prerequisite, so an edit to one quest can change links on
        // others, and all of them are rebuilt.
        if (kind == Kind.QUEST) {
            relinkQuests();
            return;
        }
        node.links.clear();
        if (node.json.has("next") && node.json.get("next").isJsonPrimitive()) {
            node.links.add(node.json.get("next").getAsString());
        }
        if (node.json.has("choices") && node.json.get("choices").isJsonArray()) {
            for (JsonElement choice : node.json.getAsJsonArray("choices")) {
                JsonObject c = choice.getAsJsonObject();
                if (c.has("goto") && c.get("goto").isJsonPrimitive()) {
                    node.links.add(c.get("goto").getAsString());
                }
            }
        }
    }

    /** Rebuilds every quest link from the "requires" lists, pointing from prerequisite to quest. */
    private void relinkQuests() {
        nodes.values().forEach(block -> block.links.clear());
        for (Node block : nodes.values()) {
            if (block.json.has("requires") && block.json.get("requires").isJsonArray()) {
                for (JsonElement required : block.json.getAsJsonArray("requires")) {
                    if (!required.isJsonPrimitive()) continue;
                    Node parent = nodes.get(required.getAsString());
                    if (parent != null) parent.links.add(block.name);
                }
            }
            // Recompute the start marker: prerequisites may have just appeared or vanished.
            block.start = !block.json.has("requires")
                || !block.json.get("requires").isJsonArray()
                || block.json.getAsJsonArray("requires").isEmpty();
        }
    }

    /** Rebuilds a graph of the given kind from its JSON. */
    public static GraphModel restore(Kind kind, String id, String json) {
        return kind == Kind.QUEST ? ofQuests(json) : ofDialogue(id, json);
    }

    /** The chapter a quest is filed under (svrquests:general if none), or an empty string for dialogue. */
    public String chapterOf(Node node) {
        if (kind != Kind.QUEST) return "";
        com.google.gson.JsonElement chapter = node.json.get("chapter");
        return chapter != null && chapter.isJsonPrimitive()
            ? chapter.getAsString() : "svrquests:general";
    }

    /**
     * Toggles the link between two nodes, in whatever field each format keeps it in.
     * Drawing the same link twice removes it.
     *
     * @return whether the link exists now; {@code null} when the request makes no sense
     *         (a missing node, linking a node to itself, or quest requirements running in a circle)
     */
    public Boolean toggleLink(Node from, Node to) {
        if (from == null || to == null || from == to) return null;

        if (kind == Kind.QUEST) {
            // The prerequisite lives on the later quest, so that is what gets written.
            com.google.gson.JsonArray requires = to.json.has("requires")
                && to.json.get("requires").isJsonArray()
                ? to.json.getAsJsonArray("requires") : new com.google.gson.JsonArray();
            for (int i = 0; i < requires.size(); i++) {
                if (requires.get(i).isJsonPrimitive()
                    && from.name.equals(requires.get(i).getAsString())) {
                    // Removing the last requirement also drops the key, so the quest reads as a
                    // start quest again in relinkQuests.
                    requires.remove(i);
                    if (requires.isEmpty()) to.json.remove("requires");
                    relinkQuests();
                    return false;
                }
            }
            // A circle of prerequisites can never be earned, so it is not allowed.
            if (reaches(to, from)) return null;
            requires.add(from.name);
            // The array may be newly made or already exist; adding it again just stores the same
            // array under "requires".
            to.json.add("requires", requires);
            relinkQuests();
            return true;
        }

        // Dialogue: drawing over an existing link takes it away again, like the quests do.
        if (from.json.has("next") && from.json.get("next").isJsonPrimitive()
            && to.name.equals(from.json.get("next").getAsString())) {
            // Swapping "next" for "end" keeps the entry valid as a finishing entry rather than
            // leaving it with no way on.
            from.json.remove("next");
            from.json.addProperty("end", true);
            relink(from);
            return false;
        }
        if (from.json.has("choices") && from.json.get("choices").isJsonArray()) {
            com.google.gson.JsonArray choices = from.json.getAsJsonArray("choices");
            for (int i = 0; i < choices.size(); i++) {
                com.google.gson.JsonElement choice = choices.get(i);
                // Only the first choice whose goto matches is removed, and the whole choice goes,
                // not just its goto. Drawing the link again adds a fresh choice.
                if (choice.isJsonObject() && choice.getAsJsonObject().has("goto")
                    && to.name.equals(choice.getAsJsonObject().get("goto").getAsString())) {
                    choices.remove(i);
                    relink(from);
                    return false;
                }
            }
            // A branching entry answers through one of its choices, so link there.
            com.google.gson.JsonObject choice = new com.google.gson.JsonObject();
            choice.addProperty("text", to.title());
            choice.addProperty("goto", to.name);
            choices.add(choice);
        } else {
            // Clears "end" so an entry that finished the conversation now continues. Any existing
            // "next" is overwritten, which replaces the old link.
            from.json.remove("end");
            from.json.addProperty("next", to.name);
        }
        relink(from);
        return true;
    }

    /** Whether the target can be reached from the first node by following links. */
    private boolean reaches(Node from, Node target) {
        Deque<Node> open = new ArrayDeque<>();
        Set<Node> seen = new HashSet<>();
        open.add(from);
        while (!open.isEmpty()) {
            Node at = open.poll();
            if (at == target) return true;
            // A node is marked seen when it is taken off the queue, so loops are cut short. Target
            // is checked first, so reaching the start node again still counts.
            if (!seen.add(at)) continue;
            for (String next : at.links) {
                Node node = nodes.get(next);
                if (node != null) open.add(node);
            }
        }
        return false;
    }

    /**
     * Pastes copied nodes, which keep their shape but need a name of their own and must not
     * point into the void they left behind.
     *
     * @return the finished nodes, in the order they were copied
     */
    public List<Node> insert(Map<String, JsonObject> copied, Map<String, int[]> positions) {
        Map<String, String> renamed = new LinkedHashMap<>();
        // Names taken by earlier copies in this same paste are claimed too, so two copies never
        // get the same name.
        Set<String> claimed = new HashSet<>(nodes.keySet());
        // Every name is renamed before any JSON is rewritten, so links between copied nodes can
        // point at each other's new names whatever the copy order.
        for (String name : copied.keySet()) {
            String fresh = copyName(name, claimed);
            claimed.add(fresh);
            renamed.put(name, fresh);
        }

        List<Node> made = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : copied.entrySet()) {
            JsonObject json = entry.getValue().deepCopy();
            // The saved position is dropped so a later reload uses the node's new spot, not the
            // copy source's. With no position given, the node goes to 0,0.
            json.remove("_editor"); // a pasted card takes the slot it was dropped on
            retarget(json, renamed);
            String name = renamed.get(entry.getKey());
            if (kind == Kind.DIALOGUE) root.getAsJsonObject("entries").add(name, json);
            else root.add(name, json);
            Node block = new Node(name, json);
            int[] at = positions.get(entry.getKey());
            block.x = at == null ? 0 : at[0];
            block.y = at == null ? 0 : at[1];
            nodes.put(name, block);
            made.add(block);
        }
        if (kind == Kind.QUEST) relinkQuests(); else made.forEach(this::relink);
        return made;
    }

    /** Points a copied node's links at the copies, and severs the ones that reached outside. */
    private void retarget(JsonObject json, Map<String, String> renamed) {
        if (kind == Kind.QUEST) {
            if (!json.has("requires") || !json.get("requires").isJsonArray()) return;
            com.google.gson.JsonArray kept = new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement required : json.getAsJsonArray("requires")) {
                if (!required.isJsonPrimitive()) continue;
                String name = required.getAsString();
                // A requirement on a copied quest follows the copy. One on a quest still in the
                // graph is kept. One on anything else is dropped.
                if (renamed.containsKey(name)) kept.add(renamed.get(name));
                else if (nodes.containsKey(name)) kept.add(name);
            }
            if (kept.isEmpty()) json.remove("requires");
            else json.add("requires", kept);
            return;
        }
        if (json.has("next") && json.get("next").isJsonPrimitive()) {
            String to = json.get("next").getAsString();
            if (renamed.containsKey(to)) json.addProperty("next", renamed.get(to));
            else if (!nodes.containsKey(to)) { json.remove("next"); json.addProperty("end", true); }
        }
        if (json.has("choices") && json.get("choices").isJsonArray()) {
            for (com.google.gson.JsonElement choice : json.getAsJsonArray("choices")) {
                if (!choice.isJsonObject() || !choice.getAsJsonObject().has("goto")) continue;
                com.google.gson.JsonObject c = choice.getAsJsonObject();
                String to = c.get("goto").getAsString();
                if (renamed.containsKey(to)) c.addProperty("goto", renamed.get(to));
                else if (!nodes.containsKey(to)) { c.remove("goto"); c.addProperty("end", true); }
            }
        }
    }

    /** The first free "name_copy" with a number behind it once taken. */
    private static String copyName(String name, Set<String> claimed) {
        // Strips an earlier copy suffix first, so copying "a_copy_2" gives "a_copy" or "a_copy_N",
        // never "a_copy_2_copy".
        String stem = name.replaceFirst("_copy(_\\d+)?$", "") + "_copy";
        if (!claimed.contains(stem)) return stem;
        for (int i = 2; ; i++) {
            String candidate = stem + "_" + i;
            if (!claimed.contains(candidate)) return candidate;
        }
    }

    /** Lays out the whole graph by depth, left to right, with one horizontal band per chapter. */
    public void layout(int columnWidth, int rowHeight, int bandGap) {
        // Depth by longest path from the roots, so a node sits right of everything before it.
        Map<Node, Integer> depth = new HashMap<>();
        Deque<Node> open = new ArrayDeque<>();
        for (Node block : nodes.values()) {
            boolean hasParent = false;
            for (Node other : nodes.values()) {
                if (other != block && other.links.contains(block.name)) { hasParent = true; break; }
            }
            // Start nodes are roots even when something links back to them, which is common for
            // dialogue loops that return to the opening entry.
            if (block.start || !hasParent) { depth.put(block, 0); open.add(block); }
        }
        // Depth never needs to exceed the node count; anything deeper is going round a loop.
        int cap = nodes.size();
        while (!open.isEmpty()) {
            Node block = open.poll();
            int next = depth.get(block) + 1;
            // Without this cap, a dialogue loop would keep raising depths and the queue would
            // never empty. A node is pushed again each time a longer path to it is found.
            if (next > cap) continue;
            for (String to : block.links) {
                Node target = nodes.get(to);
                // A node is only re-queued when its depth grows, which turns this walk into a
                // longest-path depth rather than a shortest one.
                if (target != null && (!depth.containsKey(target) || depth.get(target) < next)) {
                    depth.put(target, next);
                    open.add(target);
                }
            }
        }
        // Nodes no walk reached sit at depth 0; every node is grouped into its chapter's band.
        Map<String, List<Node>> bands = new TreeMap<>();
        for (Node block : nodes.values()) {
            depth.putIfAbsent(block, 0);
            bands.computeIfAbsent(chapterOf(block), k -> new ArrayList<>()).add(block);
        }

        int top = 40;
        for (List<Node> band : bands.values()) {
            // A column taller than this wraps into further columns.
            int maxRows = Math.max(4, (int) Math.ceil(Math.sqrt(band.size())));
            Map<Integer, List<Node>> columns = new TreeMap<>();
            for (Node block : band) columns.computeIfAbsent(depth.get(block), k -> new ArrayList<>()).add(block);
            int x = 40;
            int tallest = 0;
            for (List<Node> column : columns.values()) {
                for (int row = 0; row < column.size(); row++) {
                    // Rows past maxRows spill into extra sub-columns to the right. Example:
                    // maxRows 4, 10 nodes at one depth fill rows 0-3 at x, 0-3 at x+columnWidth,
                    // and 0-1 at x+2*columnWidth.
                    column.get(row).x = x + row / maxRows * columnWidth;
                    column.get(row).y = top + row % maxRows * rowHeight;
                }
                // The next depth starts after however many sub-columns this one used. Example: 10
                // nodes with maxRows 4 take ceil(2.5) = 3 column widths.
                x += (int) Math.ceil((double) column.size() / maxRows) * columnWidth;
                // The band's height counts only the rows actually filled, capped at maxRows, so
                // the next band starts just below the tallest column.
                tallest = Math.max(tallest, Math.min(column.size(), maxRows));
            }
            top += tallest * rowHeight + bandGap;
        }
    }

    public static String pretty(JsonElement element) {
        return GSON.toJson(element);
    }

    public static JsonObject parseObject(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
