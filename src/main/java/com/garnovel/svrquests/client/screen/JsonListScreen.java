/*
 * Shows a JSON array as a paged column of rows, each with up, down, remove and edit buttons, plus
 * an options button for entries whose type is svrquests:choice. Every button changes the array
 * directly and then calls method_41843, so method_25426 lays the rows out again from the array's
 * current contents and the current page. method_25426 places the buttons and method_25394 draws
 * each row's summary to their right. Both walk the same slice of indices, from page * perPage up
 * to the next page's start. The edit and options buttons open further screens with this one as
 * their parent, and method_25419 goes back to the screen that opened this one.
 */
package com.garnovel.svrquests.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.ui.EditorSchema;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Editor for a JSON array of entries — rewards, tasks, conditions or actions.
 * The list is a column of rows; each row has buttons to move, remove and edit
 * its entry, and a choice gets a further button of its own for its options.
 *
 * <p>Edits the array it is given in place, so whoever opened this sees the
 * result the moment they get back.
 *
 * <p>The list is paginated, so a long list does not run off the screen.
 */
@Environment(EnvType.CLIENT)
public final class JsonListScreen extends class_437 {

    private static final int LABEL = 0xFFC8BCA0;
    private static final int TITLE_COLOUR = 0xFFE7C87A;
    private static final int DIM = 0xFF8A7F6A;
    /**
     * Vertical pitch of one row in pixels, shared by the button layout and the text drawing so
     * each label lines up with its buttons.
     */
    private static final int ROW = 22;

    private final class_437 parent;
    private final JsonArray array;
    private final EntryEditScreen.Table table;
    private final class_2561 heading;
    /**
     * Zero-based page index; it survives rebuilds and is clamped back into range by method_25426
     * after the array shrinks.
     */
    private int page;

    public JsonListScreen(class_437 parent, JsonArray array, EntryEditScreen.Table table, class_2561 heading) {
        super(heading);
        this.parent = parent;
        this.array = array;
        this.table = table;
        this.heading = heading;
    }

    private int rowsPerPage() {
        // Reserves 100 pixels for the heading and the bottom bar: a height of 300 gives (300 -
        // 100) / 22 = 9 rows. Tiny screens still get one row, which keeps the page arithmetic from
        // dividing by zero.
        return Math.max(1, (field_22790 - 100) / ROW);
    }

    private Map<String, List<EditorSchema.Field>> types() {
        // The keys of the chosen map are the known type names; they decide which rows are drawn
        // dim and which type a new entry gets.
        return switch (table) {
            case TASK -> EditorSchema.tasks();
            case CONDITION -> EditorSchema.conditions();
            case REWARD -> EditorSchema.rewards();
            case ACTION -> EditorSchema.actions();
        };
    }

    @Override
    protected void method_25426() {
        int left = 20;
        int width = Math.min(420, field_22789 - 40);
        int perPage = rowsPerPage();
        // Ceiling division with at least one page, so an empty array still has page 0: 19 entries
        // at 9 per page give (19 + 8) / 9 = 3 pages.
        int pages = Math.max(1, (array.size() + perPage - 1) / perPage);
        // Pulls the page back into range after a removal or resize: removing the only entry on the
        // third of 3 pages leaves 2 pages, and page becomes 1.
        page = Math.max(0, Math.min(page, pages - 1));

        int y = 44;
        for (int i = page * perPage; i < Math.min(array.size(), (page + 1) * perPage); i++) {
            // An effectively final copy, so each row's button lambdas capture that row's index
            // rather than the loop variable.
            int index = i;
            // A non-object element still gets move and remove buttons, but its entry is null, so
            // its edit button does nothing and it gets no options button.
            JsonObject entry = array.get(i).isJsonObject() ? array.get(i).getAsJsonObject() : null;

            method_37063(class_4185.method_46430(class_2561.method_43470("▲"), b -> move(index, -1))
                    .method_46434(left, y, 16, 18).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("▼"), b -> move(index, 1))
                    .method_46434(left + 18, y, 16, 18).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("✕"), b -> {
                // Removing shifts every later element down one; the rebuild right after gives the
                // remaining buttons fresh indices.
                array.remove(index);
                method_41843();
            }).method_46434(left + 36, y, 16, 18).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.list_edit"), b -> {
                if (entry != null) {
                    // The edit screen works on the same JsonObject held in the array, so its
                    // changes land there directly; its callback rebuilds this screen.
                    field_22787.method_1507(new EntryEditScreen(this, entry, table, () -> method_41843()));
                }
            }).method_46434(left + 56, y, 44, 18).method_46431());

            // A choice's options are a nested array the field editor has
            // nowhere to put, so it opens a list editor on them.
            if (entry != null && "svrquests:choice".equals(typeOf(entry))) {
                // The nested list works on the choice's own options array, edits it with the
                // reward schema, and returns here when closed.
                method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.list_options"), b -> {
                    field_22787.method_1507(new JsonListScreen(this, options(entry),
                            EntryEditScreen.Table.REWARD, class_2561.method_43471("screen.svrquests.list_options")));
                }).method_46434(left + 104, y, 56, 18).method_46431());
            }
            y += ROW;
        }

        int bottom = field_22790 - 26;
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.graph_add"), b -> {
            // Appends at the end and jumps to the page holding it: with 9 rows per page, the tenth
            // entry (index 9) lands on page 9 / 9 = 1.
            array.add(blank());
            page = (array.size() - 1) / rowsPerPage();
            method_41843();
        }).method_46434(left, bottom, 56, 20).method_46431());
        if (pages > 1) {
            method_37063(class_4185.method_46430(class_2561.method_43470("<"), b -> {
                // Adding pages before the modulo makes page 0 wrap round to the last page instead
                // of going negative.
                page = (page - 1 + pages) % pages;
                method_41843();
            }).method_46434(left + 64, bottom, 20, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470(">"), b -> {
                // From the last page this wraps back to page 0.
                page = (page + 1) % pages;
                method_41843();
            }).method_46434(left + 86, bottom, 20, 20).method_46431());
        }
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.back"), b -> method_25419())
                .method_46434(left + width - 60, bottom, 60, 20).method_46431());
    }

    /** A fresh entry: the first kind the table knows. */
    private JsonObject blank() {
        JsonObject entry = new JsonObject();
        Iterator<String> known = types().keySet().iterator();
        // Falls back to an empty type when the schema has no kinds; the map's iteration order
        // decides which kind counts as first.
        entry.addProperty("type", known.hasNext() ? known.next() : "");
        return entry;
    }

    /** A choice's options array — created if it is missing or not an array. */
    private static JsonArray options(JsonObject choice) {
        // A missing or non-array options value is replaced, so the nested editor always gets an
        // array that is stored in the choice and keeps its edits.
        if (!choice.has("options") || !choice.get("options").isJsonArray()) {
            choice.add("options", new JsonArray());
        }
        return choice.getAsJsonArray("options");
    }

    private static String typeOf(JsonObject entry) {
        // Gives an empty string when type is absent or not a primitive, so callers can compare
        // with equals without checking for null.
        return entry.has("type") && entry.get("type").isJsonPrimitive()
                ? entry.get("type").getAsString() : "";
    }

    private void move(int index, int by) {
        int to = index + by;
        // Moving the first entry up or the last one down does nothing, and no rebuild follows.
        if (to < 0 || to >= array.size()) return;
        // Swaps the two elements in place: move(2, -1) exchanges indices 2 and 1.
        JsonElement moving = array.get(index);
        array.set(index, array.get(to));
        array.set(to, moving);
        method_41843();
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Covers the whole screen with a translucent black fill instead of the default background.
        context.method_25294(0, 0, field_22789, field_22790, 0xC8000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int left = 20;
        int width = Math.min(420, field_22789 - 40);
        context.method_27535(field_22793, heading, left, 22, TITLE_COLOUR);

        int perPage = rowsPerPage();
        // Text starts 4 pixels below the buttons' top at 44, so it sits roughly centred on the
        // 18-pixel-high buttons.
        int y = 48;
        for (int i = page * perPage; i < Math.min(array.size(), (page + 1) * perPage); i++) {
            JsonObject entry = array.get(i).isJsonObject() ? array.get(i).getAsJsonObject() : null;
            String type = entry == null ? "?" : typeOf(entry);
            // A type the schema does not list is drawn in DIM.
            boolean known = entry != null && types().containsKey(type);
            String summary = entry == null ? "not an object" : summarise(entry, type);
            // Text starts at left + 168, to the right of the row's buttons, and is trimmed to
            // width - 180 pixels; the number shown is one-based.
            context.method_27535(field_22793,
                    class_2561.method_43470(field_22793.method_27523((i + 1) + ". " + summary, width - 180)),
                    left + 168, y, known ? LABEL : DIM);
            y += ROW;
        }
        // The hint takes the place of the first row.
        if (array.isEmpty()) {
            context.method_27535(field_22793, class_2561.method_43471("screen.svrquests.list_empty"), left, 48, DIM);
        }
    }

    /** The type, and whatever names the entry best — an item, a quest, a trigger. */
    private static String summarise(JsonObject entry, String type) {
        // Drops the svrquests: prefix for display, so svrquests:choice becomes choice; types in
        // other namespaces are kept whole.
        String shortType = type.startsWith("svrquests:") ? type.substring("svrquests:".length()) : type;
        StringBuilder out = new StringBuilder(shortType);
        // Keys are tried in this order, and only the first primitive one is appended, so an entry
        // with both item and count shows just the item.
        for (String key : new String[]{"item", "entity", "trigger", "npc", "advancement", "key",
                "quest", "affix", "dungeon", "tier", "table", "command", "group", "level",
                "at_least", "count", "amount"}) {
            if (entry.has(key) && entry.get(key).isJsonPrimitive()) {
                out.append("  ").append(entry.get(key).getAsString());
                break;
            }
        }
        return out.toString();
    }

    @Override
    public void method_25419() {
        // Nothing is handed back, because the entries were edited in place.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while this editor is open.
        return false;
    }
}
