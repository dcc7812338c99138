/*
 * Builds a form that edits a deep copy of one JSON object, either as one page of schema-driven
 * field rows or as a single raw-text box, and copies that copy back into the caller's object only
 * when apply passes its checks. Each layout pass in method_25426 reads the table, the draft's
 * "type" and the optional fixed field list to decide which rows, pagers and side buttons appear,
 * and the field widgets' callbacks write straight into the shared draft. Waypoints, task lists and
 * choice options open further screens on pieces of that same draft. While the raw view is showing,
 * commitRaw must succeed before any hand-off, mode switch or apply, because the next layout pass
 * refills the raw box from the draft.
 */
package com.garnovel.svrquests.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.garnovel.svrquests.client.editor.ClientCatalogue;
import com.garnovel.svrquests.client.editor.Detected;
import com.garnovel.svrquests.client.editor.FormatBar;
import com.garnovel.svrquests.client.editor.GraphModel;
import com.garnovel.svrquests.editor.IdList;
import com.garnovel.svrquests.editor.Qualified;
import com.garnovel.svrquests.editor.Wording;
import com.garnovel.svrquests.ui.EditorSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_5676;
import net.minecraft.class_7529;

/**
 * Edits one JSON entry (a task, condition, reward or action), either field by
 * field from its {@link EditorSchema} row or as raw JSON. Changes are made on a
 * copy and only written back to the target on apply.
 */
@Environment(EnvType.CLIENT)
public final class EntryEditScreen extends class_437 {
    /** Which engine table an entry will be filed into, which decides its catalogue. */
    @Environment(EnvType.CLIENT)
    public enum Table {
        /**
         * Each constant selects one of the four EditorSchema maps in types(). Its lowercased name
         * goes into the translation keys built by typeKey, and its name selects the type catalogue
         * in method_25426.
         */
        TASK, CONDITION, REWARD, ACTION
    }

    /**
     * Colours used by method_25394: LABEL for field captions, TITLE_COLOUR for the heading, BAD
     * for the captions of missing required fields and for the error line, and NOTE for the hint
     * and the unknown-type notice.
     */
    private static final int LABEL = 0xFFC8BCA0;
    private static final int TITLE_COLOUR = 0xFFE7C87A;
    private static final int BAD = 0xFFB4544A;
    private static final int NOTE = 0xFFD9A441;
    /**
     * Vertical pitch of one field row. row() returns y + ROW, and rowsPerPage divides the free
     * height by it.
     */
    private static final int ROW = 20;

    /**
     * Shown again by method_25419, which both cancel and a successful apply reach.
     */
    private final class_437 parent;
    /**
     * The caller's object. It is left alone until apply empties it and refills it from the draft,
     * so the caller keeps holding the same instance.
     */
    private final JsonObject target;
    /**
     * Deep copy taken in the constructor. Every widget edits this copy, and the preview is drawn
     * from it.
     */
    private final JsonObject draft;
    private final Table table;
    /**
     * Runs only from apply, after the target has been refilled; cancelling never runs it.
     */
    private final Runnable onApply;
    /** Null on the type-picking path; a fixed list when this screen edits one nested object. */
    private final List<EditorSchema.Field> fixed;

    /**
     * Captions to draw, each with its height, rebuilt on every layout pass. Options selects and
     * text-box rows add to it; BOOL and ENUM_LOOK rows do not.
     */
    private final List<Labelled> labels = new ArrayList<>();
    /**
     * Null on the fixed-field path, which method_25404 checks before it tests focus.
     */
    private net.minecraft.class_342 typeField;
    /**
     * Created only on the raw-view branch of the layout. commitRaw treats null as nothing to fold
     * in.
     */
    private net.minecraft.class_7529 raw;
    /**
     * Starts true when the draft's type has no schema, so an empty or unknown type opens straight
     * into the raw view.
     */
    private boolean advanced;
    /**
     * Zero-based page of field rows. It is clamped on every layout pass and reset to 0 whenever
     * the type changes.
     */
    private int page;
    /**
     * Message drawn near the bottom, where empty means none. It is set by failed parses, failed
     * apply checks and a detect that finds nothing.
     */
    private String error = "";
    /**
     * Width reserved for the preview strip. formWidth subtracts it, plus a 12-pixel gap, only when
     * a preview is set.
     */
    private static final int PREVIEW_W = 130;

    /** Gives the entry a live preview panel on its right; left null otherwise. */
    private Preview preview;

    @Environment(EnvType.CLIENT)
    public interface Preview {
        /**
         * Receives the live draft, not the target. The right edge it is given is clamped to 12
         * pixels short of the screen width.
         */
        void draw(net.minecraft.class_332 context, JsonObject draft, int left, int top,
                  int right, int bottom, int mouseX, int mouseY);
    }

    /**
     * Returns this so it can be chained after a constructor. It should be set before the layout
     * pass, because formWidth is read there.
     */
    public EntryEditScreen withPreview(Preview preview) {
        this.preview = preview;
        return this;
    }

    /** Pinched to what is left once the preview takes its strip on the right. */
    private int formWidth() {
        // Example: with field_22789 at 500 and a preview set, 500 - 40 - 142 = 318, which is under
        // the 380 cap. Without a preview, 460 is capped to 380.
        return Math.min(380, this.field_22789 - 40 - (preview != null ? PREVIEW_W + 12 : 0));
    }

    /**
     * Wrapped hint lines for the current type, refilled on each layout pass and drawn from y 72
     * downward.
     */
    private List<class_5481> hint = List.of();

    /** Edits an entry of the given table, its type chosen on this screen. */
    public EntryEditScreen(class_437 parent, JsonObject target, Table table, Runnable onApply) {
        // Passing null as the fixed list puts the screen on the type-picking path.
        this(parent, target, table, onApply, null,
                class_2561.method_43471("screen.svrquests.entry"));
    }

    /** A fixed-field editor, for a nested object with no type of its own. */
    public EntryEditScreen(class_437 parent, JsonObject target, Runnable onApply,
                           List<EditorSchema.Field> fixed, class_2561 title) {
        // The table is TASK, but once a fixed list is set, types(), the type row, the common task
        // fields and the task-only buttons are never consulted.
        this(parent, target, Table.TASK, onApply, fixed, title);
    }

    private EntryEditScreen(class_437 parent, JsonObject target, Table table, Runnable onApply,
                            List<EditorSchema.Field> fixed, class_2561 title) {
        super(title);
        this.parent = parent;
        this.target = target;
        // Because edits go to this deep copy, cancel leaves the target exactly as it was.
        this.draft = target.deepCopy();
        this.table = table;
        this.onApply = onApply;
        this.fixed = fixed;
        // Evaluated after fixed and table are assigned, since schema() reads both.
        this.advanced = schema() == null;
    }

    /**
     * Maps each type id of this table to its field list. Its key order is the order the < and >
     * buttons cycle through.
     */
    private Map<String, List<EditorSchema.Field>> types() {
        return switch (this.table) {
            case TASK -> EditorSchema.tasks();
            case CONDITION -> EditorSchema.conditions();
            case REWARD -> EditorSchema.rewards();
            case ACTION -> EditorSchema.actions();
        };
    }

    /**
     * Reads "type" as a string when present; an absent key gives the empty string.
     */
    private String type() {
        return this.draft.has("type") ? this.draft.get("type").getAsString() : "";
    }

    /** The translation key for this entry's type under the given section,
     *  assembled from literals at this call site. */
    private String typeKey(String prefix) {
        // Example: table REWARD, type "svrquests:choice" and prefix "hint" take the part after the
        // first colon and give "screen.svrquests.hint.reward.choice". A type without a colon is
        // used whole.
        String type = type();
        int colon = type.indexOf(':');
        return "screen.svrquests." + prefix + "." + this.table.name().toLowerCase(Locale.ROOT)
                + "." + (colon < 0 ? type : type.substring(colon + 1));
    }

    /**
     * Null when the draft's type is not a key of the table's map. That null selects the raw view,
     * skips the field checks in apply and shows the unknown-type notice.
     */
    private List<EditorSchema.Field> schema() {
        return this.fixed != null ? this.fixed : this.types().get(type());
    }

    /** What the per-field widgets walk: the type's own fields plus, on a task,
     *  the fields common to every task. */
    private List<EditorSchema.Field> allFields() {
        // Copies into a fresh list, so appending the common task fields never alters the schema's
        // own list. Callers check that schema() is non-null first, since copying a null list
        // throws.
        List<EditorSchema.Field> fields = new ArrayList<>(schema());
        if (this.fixed == null && this.table == Table.TASK) {
            fields.addAll(EditorSchema.commonTaskFields());
        }
        return fields;
    }

    /** How many field rows one page holds, given where the first row starts. */
    private int rowsPerPage(int startY) {
        // Rows stop 56 pixels above the bottom, which leaves room for the pager and the bottom
        // buttons, and each page holds at least one row. Example: height 300 and start 92 give
        // (244 - 92) / 20 = 7 rows.
        int floor = this.field_22790 - 56;
        return Math.max(1, (floor - startY) / ROW);
    }

    /**
     * Lays the form out top to bottom: the type row, the hint, one page of field rows or the raw
     * box, the buttons that depend on type and table, and finally the mode toggle, cancel and
     * apply. The bottom controls sit at fixed offsets from the bottom edge.
     */
    @Override
    protected void method_25426() {
        // A new format bar is made on every pass and placed against the right edge near the top.
        this.formatBar = new FormatBar(this, this.field_22789 - FormatBar.WIDTH - 8, 3);
        this.formatBar.widgets().forEach(widget -> method_37063(widget));
        // Cleared so a repeated layout pass does not draw any caption twice.
        this.labels.clear();
        int left = 20;
        int width = formWidth();
        // y is the running top of the next block; each block below advances it.
        int y = 44;

        if (this.fixed == null) {
            // Snapshot of the table's type ids that the < and > buttons step through.
            List<String> known = new ArrayList<>(this.types().keySet());
            method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> step(known, -1))
                    .method_46434(left + 90, y - 1, 16, 18).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> step(known, 1))
                    .method_46434(left + 108, y - 1, 16, 18).method_46431());
            // The type box starts past the < and > buttons, which sit at x offsets 90 and 108 from
            // left.
            this.typeField = new net.minecraft.class_342(this.field_22793, left + 128, y, width - 128, 16,
                    class_2561.method_43471("screen.svrquests.entry_type"));
            this.typeField.method_1880(128);
            this.typeField.method_1852(type());
            // Each keystroke writes the trimmed text as the type but does not lay the form out
            // again. That happens on Enter, on a < or > step, or on a pick.
            this.typeField.method_1863(value -> {
                this.draft.addProperty("type", value.trim());
            });
            method_37063(this.typeField);
            String types = EditorSchema.typeCatalogue(this.table.name());
            // An empty catalogue means no pick button and a full-width type box.
            if (!types.isEmpty()) {
                // Narrowed by 44 pixels: a 40-pixel pick button plus a 4-pixel gap.
                this.typeField.method_25358(width - 128 - 44);
                method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.pick_button"), button ->
                                        this.field_22787.method_1507(new PickScreen(this, types, type(), picked -> {
                                    // A pick sets the type and returns to the first page before
                                    // the form is laid out again.
                                    this.draft.addProperty("type", picked);
                                    this.page = 0;
                                    method_41843();
                                }))).method_46434(left + 128 + width - 128 - 44 + 4, y - 1, 40, 18)
                        .method_46431());
            }
            y += 24;
        } else {
            this.typeField = null;
        }

        this.hint = List.of();
        // A hint exists only for a known type on the type-picking path. Each wrapped line takes 10
        // pixels, with 6 more below the last.
        if (this.fixed == null && schema() != null) {
            this.hint = this.field_22793.method_1728(class_2561.method_43471(typeKey("hint")), width - 40);
            y += this.hint.size() * 10 + 6;
        }

        if (!this.advanced && schema() != null) {
            List<EditorSchema.Field> fields = allFields();
            int perPage = rowsPerPage(y);
            // Ceiling division: 23 fields at 7 per page make 4 pages, and zero fields still count
            // as one page.
            int pages = Math.max(1, (fields.size() + perPage - 1) / perPage);
            // Clamps a page left over from a taller layout. Example: page 3 when only 2 pages now
            // fit becomes page 1.
            this.page = Math.max(0, Math.min(this.page, pages - 1));
            // Lays out fields from page * perPage up to the start of the next page, each row
            // returning the y for the one after it.
            for (int i = this.page * perPage; i < Math.min(fields.size(), (this.page + 1) * perPage); i++) {
                y = row(fields.get(i), left, y, width);
            }
            if (pages > 1) {
                int pager = this.field_22790 - 50;
                method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> {
                            // Adding pages before the modulo keeps the result non-negative, so <
                            // on page 0 wraps to the last page.
                            this.page = (this.page - 1 + pages) % pages;
                            method_41843();
                        }).method_46434(left, pager, 20, 18).method_46431());
                method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> {
                            this.page = (this.page + 1) % pages;
                            method_41843();
                        }).method_46434(left + 22, pager, 20, 18).method_46431());
            }
        } else {
            // Raw view, used when advanced is on or the type has no schema. Its height is at least
            // 60.
            this.raw = new net.minecraft.class_7529(this.field_22793, left, y, width,
                    Math.max(60, this.field_22790 - y - 60),
                    class_2561.method_43471("screen.svrquests.node_raw"), class_2561.method_43470(""));
            // Refilled from the draft on every pass, so raw text that has not been committed is
            // replaced here.
            this.raw.method_44400(GraphModel.pretty(this.draft));
            method_37063(this.raw);
        }

        // Choice rewards get a button for their "options" list, placed in the same slot as the
        // waypoint button.
        if (this.fixed == null && this.table == Table.REWARD && "svrquests:choice".equals(type())) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.choice_options"),
                            button -> openChoiceOptions())
                    .method_46434(left + 46, this.field_22790 - 50, 110, 18).method_46431());
        }
        // Shown only for task types that EditorSchema.carriesWaypoint accepts.
        if (this.fixed == null && this.table == Table.TASK && EditorSchema.carriesWaypoint(type())) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.waypoint"),
                            button -> openWaypoint())
                    .method_46434(left + 46, this.field_22790 - 50, 110, 18).method_46431());
        }
        // The actions and rewards labels carry the counts held in the draft when the layout pass
        // runs.
        if (this.fixed == null && this.table == Table.TASK) {
            method_37063(class_4185.method_46430(counted("screen.svrquests.task_actions", "actions"),
                            button -> openList("actions", Table.ACTION, "screen.svrquests.task_actions"))
                    .method_46434(left + 160, this.field_22790 - 50, 96, 18).method_46431());
            method_37063(class_4185.method_46430(counted("screen.svrquests.task_rewards", "rewards"),
                            button -> openList("rewards", Table.REWARD, "screen.svrquests.task_rewards"))
                    .method_46434(left + 260, this.field_22790 - 50, 96, 18).method_46431());
        }

        int bottom = this.field_22790 - 26;
        method_37063(class_5676.method_32607(class_2561.method_43471("screen.svrquests.graph_advanced"),
                        class_2561.method_43471("screen.svrquests.graph_simple"))
                .method_32619(this.advanced).method_32617(left, bottom, 110, 20,
                        class_2561.method_43471("screen.svrquests.graph_mode"), (button, value) -> {
                            // Leaving the raw view folds its text in first. A parse failure keeps
                            // the raw view and shows the error instead of switching.
                            if (this.advanced && !commitRaw()) {
                                return;
                            }
                            this.advanced = value;
                            method_41843();
                        }));
        // Cancel goes back to the parent without running onApply.
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), button -> method_25419())
                .method_46434(left + 118, bottom, 60, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.node_apply"), button -> apply())
                .method_46434(left + 182, bottom, 60, 20).method_46431());
    }

    /** Opens the task's own waypoint as a nested form: a second EntryEditScreen
     *  on a scratch object, committed through its apply callback. */
    private void openWaypoint() {
        // As with the lists below, the raw view's text is folded in first.
        if (this.advanced && !commitRaw()) {
            return;
        }
        // Works on a copy of the waypoint, or on a new object, so cancelling the nested screen
        // changes nothing here.
        JsonObject working = this.draft.has("waypoint") && this.draft.get("waypoint").isJsonObject()
                ? this.draft.getAsJsonObject("waypoint").deepCopy() : new JsonObject();
        // The nested screen's apply refills working and then runs this callback. An emptied
        // waypoint is removed rather than stored as an empty object.
        this.field_22787.method_1507(new EntryEditScreen(this, working, () -> {
            if (working.isEmpty()) {
                this.draft.remove("waypoint");
            } else {
                this.draft.add("waypoint", working);
            }
        }, EditorSchema.waypointFields(), class_2561.method_43471("screen.svrquests.waypoint")));
    }

    /** A button label with the list's size appended once there are any. */
    private class_2561 counted(String key, String list) {
        // A missing or non-array list counts as zero. Example: three actions give the key's text
        // followed by " (3)".
        int n = this.draft.has(list) && this.draft.get(list).isJsonArray()
                ? this.draft.getAsJsonArray(list).size() : 0;
        return n == 0 ? class_2561.method_43471(key)
                : class_2561.method_43471(key).method_27693(" (" + n + ")");
    }

    /** Edits one of this entry's lists in place on its own screen, so the list
     *  itself is what gets mutated and the count on the button is honest. */
    private void openList(String key, Table of, String title) {
        // The raw view's text is folded into the draft first, because this screen rebuilds the raw
        // box from the draft on return; on a parse error it stays here with the message shown.
        if (this.advanced && !commitRaw()) {
            return;
        }
        // Re-adding the same array, or a new empty one, makes the draft hold the very instance
        // handed to the list screen, so that screen's edits show up in the draft. Empty lists are
        // dropped later by apply.
        JsonArray list = this.draft.has(key) && this.draft.get(key).isJsonArray()
                ? this.draft.getAsJsonArray(key) : new JsonArray();
        this.draft.add(key, list);
        this.field_22787.method_1507(new JsonListScreen(this, list, of, class_2561.method_43471(title)));
    }

    /**
     * Cycles the type through the table's ids, and an empty or unknown type jumps to the first id.
     * Example: floorMod wraps -1 from index 0 of 5 ids to index 4.
     */
    private void step(List<String> known, int by) {
        if (known.isEmpty()) {
            return;
        }
        int at = known.indexOf(type());
        int next = at < 0 ? 0 : Math.floorMod(at + by, known.size());
        this.draft.addProperty("type", known.get(next));
        this.page = 0;
        method_41843();
    }

    /**
     * Builds the widgets for one field at height y and returns the y of the next row. ENUM_LOOK,
     * BOOL and fields with fixed options become a cycling select. Every other field becomes a text
     * box, optionally followed by -/+, pick and detect buttons in that order.
     */
    private int row(EditorSchema.Field field, int left, int y, int width) {
        class_2561 caption = class_2561.method_43471("screen.svrquests.field." + field.label());
        if (field.kind() == EditorSchema.Kind.ENUM_LOOK) {
            // A missing or non-primitive value shows as "player", and so does any value outside
            // the three options. The draft changes only when the select is clicked.
            String now = this.draft.has(field.key()) && this.draft.get(field.key())
                    .isJsonPrimitive() ? this.draft.get(field.key()).getAsString() : "player";
            List<String> options = List.of("player", "entity", "block");
            method_37063(class_5676.method_32606(option -> class_2561.method_43471(
                            "screen.svrquests.look_" + option))
                    .method_32620(options)
                    .method_32619(options.contains(now) ? now : "player")
                    .method_32617(left, y - 1, width, 18, caption, (button, value) ->
                            this.draft.addProperty(field.key(), value)));
            return y + ROW;
        }
        if (field.kind() == EditorSchema.Kind.BOOL) {
            // An absent key reads as false.
            boolean value = this.draft.has(field.key())
                    && this.draft.get(field.key()).getAsBoolean();
            method_37063(class_5676.method_32613(value).method_32617(left, y - 1, width, 18, caption,
                    (button, on) -> this.draft.addProperty(field.key(), on)));
            return y + ROW;
        }
        // An enum shows a select of its own values and makes no room for the
        // pick or the detect that would hang nothing off it.
        EditorSchema.Detect detect = EditorSchema.detects(field.key());
        String catalogue = field.listOf();
        // Counts the side buttons: one for a detect and one for a catalogue.
        int buttons = (detect == EditorSchema.Detect.NONE ? 0 : 1) + (catalogue.isEmpty() ? 0 : 1);
        boolean stepped = field.kind() == EditorSchema.Kind.INT
                || field.kind() == EditorSchema.Kind.DECIMAL;
        // The text box width is the form width minus 110 for the caption column, 44 per side
        // button and 42 for the -/+ pair. Example: width 380 with a catalogue, a detect and INT
        // gives 380 - 110 - 88 - 42 = 140.
        int fieldWidth = width - 110 - buttons * 44 - (stepped ? 42 : 0);
        List<String> options = EditorSchema.options(field.key());
        if (!options.isEmpty()) {
            // An absent value, or one that is not among the options, shows as the first option,
            // and that option is not written until the select is changed.
            String current = this.draft.has(field.key())
                    ? this.draft.get(field.key()).getAsString() : "";
            int at = Math.max(0, options.indexOf(current));
            method_37063(class_5676.method_32606(class_2561::method_43470)
                    .method_32620(options).method_32619(options.get(at))
                    .method_32617(left + 110, y - 1, width - 110, 18, caption,
                            (button, value) -> this.draft.addProperty(field.key(), value)));
            // Captions are drawn 4 pixels below the row top so they line up with the widget text.
            this.labels.add(new Labelled(field, y + 4));
            return y + ROW;
        }
        net.minecraft.class_342 text = new net.minecraft.class_342(this.field_22793,
                left + 110, y, fieldWidth, 16, caption);
        text.method_1880(512);
        // The box is filled before its listener is attached, so loading the current value does not
        // go through write.
        text.method_1852(read(field));
        text.method_1863(value -> write(field, value));
        method_37063(text);
        // Side buttons are placed left to right from here, each advancing buttonX by its width
        // plus a gap.
        int buttonX = left + 110 + fieldWidth + 4;
        if (field.kind() == EditorSchema.Kind.INT || field.kind() == EditorSchema.Kind.DECIMAL) {
            method_37063(class_4185.method_46430(class_2561.method_43470("-"),
                            button -> step(field, text, -1))
                    .method_46434(buttonX, y - 1, 18, 18).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("+"),
                            button -> step(field, text, 1))
                    .method_46434(buttonX + 20, y - 1, 18, 18).method_46431());
            buttonX += 42;
        }
        // Picks a value from the field's catalogue.
        if (!catalogue.isEmpty()) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.pick_button"),
                            button -> {
                                // A dialogue entry is picked within the dialogue
                                // already set on this entry, if there is one.
                                String within = "dialogue_entry".equals(catalogue)
                                        ? trimmedString("dialogue") : "";
                                // IDS fields open the picker with an empty current value; other
                                // fields pass the box's text.
                                this.field_22787.method_1507(new PickScreen(this, catalogue,
                                        field.kind() == EditorSchema.Kind.IDS
                                                ? "" : text.method_1882(), within, picked -> {
                                    // Dialogue-entry picks take this branch whether or not a
                                    // dialogue is already set.
                                    if (!within.isEmpty() || "dialogue_entry".equals(catalogue)) {
                                        // Two fields meet here: an id is qualified
                                        // and its owner fills the field beside it,
                                        // while an ending is a bare member of the
                                        // dialogue already written above.
                                        if (within.isEmpty()) {
                                            // With no dialogue set yet, the owner part of the
                                            // picked id is written into "dialogue".
                                            this.draft.addProperty("dialogue",
                                                    Qualified.owner(picked));
                                        }
                                        // Only the member part goes into the box and the draft.
                                        String inner = Qualified.member(picked);
                                        text.method_1852(inner);
                                        write(field, inner);
                                    } else {
                                        // An id list gets the pick appended;
                                        // any other field is replaced.
                                        String now = field.kind() == EditorSchema.Kind.IDS
                                                ? IdList.added(text.method_1882(), picked) : picked;
                                        text.method_1852(now);
                                        write(field, now);
                                    }
                                }));
                            })
                    .method_46434(buttonX, y - 1, 40, 18).method_46431());
            buttonX += 44;
        }
        if (detect != EditorSchema.Detect.NONE) {
            method_37063(class_4185.method_46430(class_2561.method_43471("screen.svrquests.detect"),
                            button -> Detected.run(this, detect, found -> {
                                this.error = "";
                                text.method_1852(field.kind() == EditorSchema.Kind.IDS
                                        ? IdList.added(text.method_1882(), found) : found);
                            }, () -> this.error = class_2561.method_43471(
                                    "screen.svrquests.detect_nothing").getString()))
                    .method_46434(buttonX, y - 1, 40, 18).method_46431());
        }
        this.labels.add(new Labelled(field, y + 4));
        return y + ROW;
    }

    /** Steps a number up or down one, clamped to the field's floor. An empty box
     *  lands on the floor (or zero); a garbled one steps from there. */
    private void step(EditorSchema.Field field, net.minecraft.class_342 box, int by) {
        // With no floor, the floor is negative infinity, so nothing is clamped.
        double floor = field.floor() == null ? Double.NEGATIVE_INFINITY : field.floor().value();
        boolean whole = field.kind() == EditorSchema.Kind.INT;
        double current;
        try {
            String typed = box.method_1882().trim();
            // An empty box starts from the floor (or 0) minus by, so adding by below lands exactly
            // on it. Example: floor 1 and by +1 give current 0 and next 1.
            current = typed.isEmpty() ? (field.floor() == null ? 0 : floor) - by
                    : Double.parseDouble(typed);
        } catch (NumberFormatException e) {
            // Unparsable text steps from the floor, or from 0 with no floor. Example: + on "abc"
            // with no floor gives 1.
            current = field.floor() == null ? 0 : floor;
        }
        double next = current + by;
        if (field.floor() != null && !field.floor().admits(next)) {
            // When the floor does not admit next, an inclusive floor clamps to the floor itself.
            // An exclusive one clamps to 1 above it for INT or 0.1 above it for DECIMAL.
            next = field.floor().inclusive() ? floor : floor + (whole ? 1 : 0.1);
        }
        // INT text is cut through long, so 3.5 shows as "3". DECIMAL uses Java's double text, so 2
        // shows as "2.0".
        box.method_1852(whole ? String.valueOf((long) next) : String.valueOf(next));
    }

    /** Complains when a dialogue task names an entry that a known dialogue
     *  does not have; says nothing while the catalogue is not loaded or empty. */
    private String impossibleEnding() {
        // Only the svrquests:dialogue type is checked, and an empty entry or dialogue ends the
        // check with null.
        if (!"svrquests:dialogue".equals(type())) {
            return null;
        }
        String entry = this.draft.has("entry") && this.draft.get("entry").isJsonPrimitive()
                ? this.draft.get("entry").getAsString().trim() : "";
        if (entry.isEmpty()) {
            return null;
        }
        String dialogue = this.draft.has("dialogue") && this.draft.get("dialogue").isJsonPrimitive()
                ? this.draft.get("dialogue").getAsString().trim() : "";
        if (dialogue.isEmpty()) {
            return null;
        }
        String kind = "dialogue_entry";
        List<String> known = ClientCatalogue.get(kind);
        if (!ClientCatalogue.ready(kind) || known.isEmpty()) {
            return null;
        }
        // True when some catalogue id lies inside the named dialogue. An unknown dialogue is not
        // flagged here.
        boolean knownDialogue = known.stream().anyMatch(each -> Qualified.inside(each, dialogue));
        // Complains only when the dialogue is known but the joined dialogue-and-entry id is absent
        // from the catalogue.
        if (!knownDialogue || known.contains(Qualified.join(dialogue, entry))) {
            return null;
        }
        return class_2561.method_43469("screen.svrquests.entry_no_such_ending", entry, dialogue).getString();
    }

    /** A string field of the draft, trimmed, or empty when it is absent. */
    private String trimmedString(String key) {
        return this.draft.has(key) && this.draft.get(key).isJsonPrimitive()
                ? this.draft.get(key).getAsString().trim() : "";
    }

    /** Reads a field out of the draft as its box displays it; an absent field
     *  is the empty string, which write reads back as removal, so untouched
     *  boxes never grow a ""-valued key nobody asked for. */
    private String read(EditorSchema.Field field) {
        // A JSON null reads as empty too.
        if (!this.draft.has(field.key()) || this.draft.get(field.key()).isJsonNull()) {
            return "";
        }
        JsonElement value = this.draft.get(field.key());
        return switch (field.kind()) {
            case TEXT -> Wording.read(value);
            case POS, NUMBERS, IDS -> {
                // An array shows as a comma-separated list of its values.
                if (value.isJsonPrimitive()) {
                    yield value.getAsString();
                }
                if (!value.isJsonArray()) {
                    yield value.toString();
                }
                // Example: [1, 2, 3] shows as "1, 2, 3", which write splits back on commas and
                // spaces.
                StringBuilder out = new StringBuilder();
                for (JsonElement element : value.getAsJsonArray()) {
                    if (!out.isEmpty()) {
                        out.append(", ");
                    }
                    out.append(element.getAsString());
                }
                yield out.toString();
            }
            default -> value.isJsonPrimitive() ? value.getAsString() : value.toString();
        };
    }

    /** Writes one box back into the draft; an empty box removes its key. */
    private void write(EditorSchema.Field field, String value) {
        // The text is trimmed first, so a box holding only spaces also removes the key.
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            this.draft.remove(field.key());
            return;
        }
        switch (field.kind()) {
            case TEXT -> Wording.write(this.draft, field.key(), trimmed);
            case POS, NUMBERS -> {
                JsonArray array = new JsonArray();
                // Splits on runs of commas and whitespace. Example: "1, 2 3" gives three parts.
                for (String part : trimmed.split("[,\\s]+")) {
                    try {
                        // POS parts are parsed as doubles, NUMBERS parts as ints.
                        if (field.kind() == EditorSchema.Kind.POS) {
                            array.add(new JsonPrimitive(Double.parseDouble(part)));
                        } else {
                            array.add(new JsonPrimitive(Integer.parseInt(part)));
                        }
                    } catch (NumberFormatException e) {
                        // Any bad part abandons the whole write and leaves the previous array in
                        // the draft.
                        return; // a half-typed coordinate is not a coordinate yet
                    }
                }
                this.draft.add(field.key(), array);
            }
            case IDS -> {
                // Ids are stored as an array; an empty list takes the key with it.
                JsonArray array = new JsonArray();
                // Blank parts are skipped; "a,,b" gives two ids.
                for (String part : trimmed.split("[,\\s]+")) {
                    if (!part.isBlank()) {
                        array.add(new JsonPrimitive(part));
                    }
                }
                if (array.isEmpty()) {
                    this.draft.remove(field.key());
                } else {
                    this.draft.add(field.key(), array);
                }
            }
            case INT -> {
                try {
                    // An unparsable INT or DECIMAL keeps the previous draft value, while the box
                    // still shows the typed text.
                    this.draft.addProperty(field.key(), Integer.parseInt(trimmed));
                } catch (NumberFormatException ignored) {
                }
            }
            case DECIMAL -> {
                try {
                    this.draft.addProperty(field.key(), Double.parseDouble(trimmed));
                } catch (NumberFormatException ignored) {
                }
            }
            // Every other kind is stored as the trimmed string.
            default -> this.draft.addProperty(field.key(), trimmed);
        }
    }

    /** Folds the raw view back into the draft; returns whether it parsed, as
     *  apply and the mode toggle both need to know. */
    private boolean commitRaw() {
        if (this.raw == null) {
            return true;
        }
        JsonObject parsed;
        try {
            // Any exception from parsing is caught, and its message, or its toString when it has
            // none, becomes the error.
            parsed = GraphModel.parseObject(this.raw.method_44405());
        } catch (Exception e) {
            this.error = e.getMessage() == null ? e.toString() : e.getMessage();
            return false;
        }
        // draft is final, so it is emptied and refilled in place. The keys are copied first so
        // that removal does not run over the live key set.
        List<String> keys = new ArrayList<>(this.draft.keySet());
        keys.forEach(this.draft::remove);
        parsed.entrySet().forEach(member -> this.draft.add(member.getKey(), member.getValue()));
        // A parse error shown for an earlier attempt goes once the text parses.
        this.error = "";
        return true;
    }

    private void apply() {
        // Cleared first so that only this attempt's failure is shown.
        this.error = "";
        // In the raw view the text must parse before anything is checked.
        if (this.advanced && !commitRaw()) {
            return;
        }
        // On the type-picking path a type is required; fixed-field editors need none.
        if (this.fixed == null && type().isEmpty()) {
            this.error = class_2561.method_43471("screen.svrquests.entry_no_type").getString();
            return;
        }
        if (schema() != null) {
            // Checks go field by field in allFields order and stop at the first failure: a missing
            // required key, then EditorSchema.complaint on the field's display text.
            for (EditorSchema.Field field : allFields()) {
                if (field.required() && !this.draft.has(field.key())) {
                    this.error = class_2561.method_43469("screen.svrquests.entry_missing",
                            class_2561.method_43471("screen.svrquests.field." + field.label())).getString();
                    return;
                }
                String complaint = EditorSchema.complaint(field, read(field));
                if (complaint != null) {
                    this.error = complaint;
                    return;
                }
            }
        }
        String impossible = impossibleEnding();
        if (impossible != null) {
            this.error = impossible;
            return;
        }
        // Empty action and reward lists on a task are dropped rather than saved.
        for (String list : List.of("actions", "rewards")) {
            // Applies only to tasks on the type-picking path; lists from other entries keep their
            // empty arrays.
            if (this.fixed == null && this.table == Table.TASK && this.draft.has(list)
                    && this.draft.get(list).isJsonArray()
                    && this.draft.getAsJsonArray(list).isEmpty()) {
                this.draft.remove(list);
            }
        }
        // The target is emptied and refilled rather than replaced, so the caller's reference now
        // holds the draft's members.
        List<String> keys = new ArrayList<>(this.target.keySet());
        keys.forEach(this.target::remove);
        this.draft.entrySet().forEach(member -> this.target.add(member.getKey(), member.getValue()));
        // onApply runs after the target is refilled, so it sees the new values.
        this.onApply.run();
        method_25419();
    }

    /** Enter in the focused type box rebuilds the form for the typed type;
     *  any other key goes on as usual. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Either key code 257 or 335, pressed with the type box focused, lays the form out again
        // for the typed type and consumes the key. The type text is already in the draft from the
        // box's listener.
        if ((keyCode == 257 || keyCode == 335) && this.typeField != null
                && this.typeField.method_25370()) {
            this.page = 0;
            method_41843();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Same hand-off as openList, here for the "options" array, whose entries are edited as REWARD
     * entries.
     */
    private void openChoiceOptions() {
        if (this.advanced && !commitRaw()) {
            return;
        }
        JsonArray options = this.draft.has("options") && this.draft.get("options").isJsonArray()
                ? this.draft.getAsJsonArray("options") : new JsonArray();
        this.draft.add("options", options);
        this.field_22787.method_1507(new JsonListScreen(this, options, Table.REWARD,
                class_2561.method_43471("screen.svrquests.choice_options")));
    }

    @Override
    public void method_25420(net.minecraft.class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC8000000);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // The format bar is offered the scroll first, and the screen handles it only if the bar
        // declines.
        return this.formatBar.scroll(mouseX, mouseY, vertical) || super.method_25401(mouseX, mouseY, horizontal, vertical);
    }

    /**
     * Created in method_25426. The render and scroll overrides use it without a null check, so
     * they rely on a layout pass having run.
     */
    private FormatBar formatBar;

    @Override
    public void method_25394(net.minecraft.class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // The format bar follows whichever widget currently has focus.
        this.formatBar.track(method_25399());
        this.formatBar.renderPreview(context, this.field_22789 - FormatBar.WIDTH - 8, 19, FormatBar.WIDTH);

        int left = 20;
        // The preview is drawn from the draft as it stands.
        if (this.preview != null) {
            // The preview starts 12 pixels right of the form and ends at the narrower of PREVIEW_W
            // and the space left on screen.
            int x1 = left + formWidth() + 12;
            this.preview.draw(context, this.draft, x1, 40, Math.min(this.field_22789 - 12, x1 + PREVIEW_W),
                    this.field_22790 - 34, mouseX, mouseY);
        }
        // Fixed editors show their own title, known types their translated type name, and unknown
        // types the generic entry title.
        class_2561 heading = this.fixed != null ? method_25440()
                : schema() != null ? class_2561.method_43471(typeKey("type"))
                : class_2561.method_43471("screen.svrquests.entry");
        context.method_27535(this.field_22793, heading, left, 22, TITLE_COLOUR);
        if (this.fixed == null) {
            context.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.entry_type"), left, 48, LABEL);
        }
        // Hint lines start at 72 and step down 10 pixels each.
        int hintY = 72;
        for (class_5481 line : this.hint) {
            context.method_35720(this.field_22793, line, left, hintY, NOTE);
            hintY += 10;
        }
        for (Labelled labelled : this.labels) {
            // Reads the live draft, so a required caption turns back to LABEL as soon as its key
            // is written.
            boolean missing = labelled.field().required() && !this.draft.has(labelled.field().key());
            context.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.field."
                            + labelled.field().label()), left, labelled.y(),
                    missing ? BAD : LABEL);
        }
        // Shown only when a type is typed that the table's map does not know.
        if (schema() == null && !type().isEmpty()) {
            context.method_27535(this.field_22793, class_2561.method_43471("screen.svrquests.entry_unknown"),
                    left, this.field_22790 - 46, NOTE);
        }
        if (!this.error.isEmpty()) {
            // The error is drawn 66 pixels above the bottom.
            context.method_27535(this.field_22793,
                    class_2561.method_43470(this.field_22793.method_27523(this.error, this.field_22789 - 60)),
                    left, this.field_22790 - 66, BAD);
        }
    }

    @Override
    public void method_25419() {
        // Both cancel and a successful apply end here, returning to the parent.
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Pairs a field with the y of its caption, which row() sets 4 pixels below the row top.
     */
    @Environment(EnvType.CLIENT)
    private record Labelled(EditorSchema.Field field, int y) {
    }

}
