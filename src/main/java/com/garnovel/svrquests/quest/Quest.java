package com.garnovel.svrquests.quest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovel.svrquests.condition.Conditions;
import com.garnovel.svrquests.condition.QuestCondition;
import com.garnovel.svrquests.dialogue.DialogueAction;
import com.garnovel.svrquests.dialogue.DialogueActions;
import com.garnovel.svrquests.quest.reward.QuestReward;
import com.garnovel.svrquests.quest.reward.RewardChoice;
import com.garnovel.svrquests.quest.reward.RewardTypes;
import com.garnovel.svrquests.quest.task.QuestTask;
import com.garnovel.svrquests.quest.task.TaskTypes;
import com.garnovel.svrquests.text.Texts;
import com.garnovel.svrquests.ui.TexturePath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3518;
import net.minecraft.class_7923;

/**
 * A quest. A quest is one or more {@link Stage}s laid out in order; each stage has its own objectives,
 * its own text and its own rewards, and a flat quest is a staged quest with one untitled stage.
 */
public record Quest(
        class_2960 id, class_2960 chapter, class_2561 title, List<class_2561> description,
        class_1799 icon, List<class_2960> requires,
        boolean repeatable, boolean autoClaim, boolean autostart, boolean daily,
        Visibility visibility, Branch branch,
        List<QuestCondition> startConditions, List<QuestCondition> visibilityConditions,
        List<Stage> stages, List<QuestTask> tasks, List<QuestReward> rewards, Failure failure,
        int order, boolean acceptInBook, class_2960 image, List<class_2960> next) {

    // The flat task list is always rebuilt from the stages.
    public Quest {
        // Whatever tasks list the caller passes, including null from fromJson, is discarded and
        // rebuilt, so tasks always matches the stages in order.
        List<QuestTask> flat = new ArrayList<>();
        stages.forEach(stage -> flat.addAll(stage.tasks()));
        tasks = List.copyOf(flat);
    }

    /** The moments attached to task {@code taskIndex}, empty when it has none. */
    public Done done(int taskIndex) {
        // Indexes past the last task fall into the last stage, and at then runs past that stage's
        // done list, giving NONE.
        int stage = stageOfTask(taskIndex);
        List<Done> all = stages.get(stage).done();
        // Example: stages of 2 and 3 tasks, taskIndex 3 is stage 1, start 2, so at is 1.
        int at = taskIndex - stageStart(stage);
        return at >= 0 && at < all.size() ? all.get(at) : Done.NONE;
    }

    /** The position of a stage's first task in the flat {@link #tasks} list. */
    public int stageStart(int index) {
        int start = 0;
        // An index beyond the stage count sums every stage, giving the total task count.
        for (int i = 0; i < index && i < stages.size(); i++) start += stages.get(i).tasks().size();
        return start;
    }

    /** One past the last task of a stage; past the last stage, the end of the quest. */
    public int stageEnd(int index) {
        // For stages of 2 and 3 tasks, stageEnd(0) is 2 and stageEnd(1) is 5.
        return index < stages.size() ? stageStart(index) + stages.get(index).tasks().size() : tasks.size();
    }

    /** Which stage a flat task index belongs to. */
    public int stageOfTask(int taskIndex) {
        for (int i = 0; i < stages.size(); i++) {
            // Each check recounts from the start, so this is quadratic in the stage count; stage
            // lists are expected to be short.
            if (taskIndex < stageEnd(i)) return i;
        }
        // Only reached for an index at or past the end; never negative even with no stages.
        return Math.max(0, stages.size() - 1);
    }

    /** The quest's task count per stage, comma separated. */
    public String shape() {
        StringBuilder out = new StringBuilder();
        for (Stage stage : stages) {
            if (out.length() > 0) out.append(',');
            // Example: stages of 2, 1 and 3 tasks give "2,1,3".
            out.append(stage.tasks().size());
        }
        return out.toString();
    }

    /** True for a quest with more than one stage. */
    public boolean staged() {
        return stages.size() > 1;
    }

    /** A stage by index, clamped into range. */
    public Stage stage(int index) {
        // A negative index reads the first stage and an oversized one the last; an empty stage
        // list still throws.
        return stages.get(Math.max(0, Math.min(index, stages.size() - 1)));
    }

    public static Quest fromJson(class_2960 id, JsonObject json) {
        // A quest with no chapter goes into svrquests:general.
        class_2960 chapter = class_2960.method_60654(class_3518.method_15253(json, "chapter", "svrquests:general"));
        class_2561 title = Texts.of(json, "title", id.method_12832());
        List<class_2561> description = description(json);
        String iconRaw = class_3518.method_15253(json, "icon", "");
        // A well-formed texture path is drawn as an image; anything else non-blank names an item.
        class_2960 image = TexturePath.of(iconRaw) == TexturePath.Shape.WELL_FORMED
                ? class_2960.method_60654(iconRaw.trim()) : null;
        // When the icon is drawn as an image, the item icon is only a placeholder; an unparseable
        // non-blank string throws here.
        class_1799 icon = iconRaw.isBlank() || image != null
                ? new class_1799(class_1802.field_8407)
                : new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(iconRaw)));
        List<class_2960> requires = new ArrayList<>();
        if (json.has("requires")) {
            for (JsonElement element : class_3518.method_15261(json, "requires")) {
                requires.add(class_2960.method_60654(element.getAsString()));
            }
        }
        // Stages are parsed before rewards, so a quest with both stages and tasks is rejected
        // first.
        List<Stage> stages = stages(json);
        List<QuestReward> rewards = rewards(json);
        return new Quest(id, chapter, title, description, icon, List.copyOf(requires),
                class_3518.method_15258(json, "repeatable", false),
                class_3518.method_15258(json, "auto_claim", false),
                class_3518.method_15258(json, "autostart", false),
                class_3518.method_15258(json, "daily", false),
                Visibility.of(json, "visibility"), branch(json),
                Conditions.parseAll(json, "start_conditions"),
                Conditions.parseAll(json, "visibility_conditions"),
                stages, null, rewards, Failure.of(json),
                class_3518.method_15282(json, "order", 0), class_3518.method_15258(json, "accept_in_book", false),
                image, ids(json, "next"));
    }

    public static List<class_2960> ids(JsonObject json, String key) {
        List<class_2960> out = new ArrayList<>();
        if (json.has(key)) {
            for (JsonElement element : class_3518.method_15261(json, key)) out.add(class_2960.method_60654(element.getAsString()));
        }
        return List.copyOf(out);
    }

    public static List<QuestReward> rewards(JsonObject json) {
        List<QuestReward> rewards = new ArrayList<>();
        // Each choice group may appear only once on a quest, so a pick can be matched to one
        // choice.
        Set<String> groups = new HashSet<>();
        if (json.has("rewards")) {
            for (JsonElement element : class_3518.method_15261(json, "rewards")) {
                QuestReward reward = RewardTypes.parse(element.getAsJsonObject());
                // Only choices are tracked; any number of plain rewards are allowed.
                if (reward instanceof RewardChoice choice && !groups.add(choice.group())) {
                    throw new IllegalArgumentException("two reward choices share the group '" + choice.group() + "'");
                }
                rewards.add(reward);
            }
        }
        return List.copyOf(rewards);
    }

    /** A quest carries either {@code stages} (laid out in order) or a flat {@code tasks} list,
     *  never both; the flat list is one untitled stage. */
    public static List<Stage> stages(JsonObject json) {
        // Both keys at once are ambiguous about which tasks count, so it is an error.
        if (json.has("stages") && json.has("tasks")) {
            throw new IllegalArgumentException("a quest has either 'stages' or 'tasks', not both");
        }
        List<Stage> stages = new ArrayList<>();
        if (json.has("stages")) {
            for (JsonElement element : class_3518.method_15261(json, "stages")) {
                stages.add(stage(element.getAsJsonObject()));
            }
            // An empty stages array would leave the quest with no tasks.
            if (stages.isEmpty()) throw new IllegalArgumentException("a staged quest needs at least one stage");
            return List.copyOf(stages);
        }
        // A flat quest becomes a single untitled stage with no own text, actions or rewards; its
        // done moments come from the same tasks array.
        stages.add(new Stage(null, List.of(), tasks(json), List.of(), List.of(), done(json)));
        return List.copyOf(stages);
    }

    private static Stage stage(JsonObject json) {
        List<QuestReward> rewards = rewards(json);
        for (QuestReward reward : rewards) {
            if (reward instanceof RewardChoice) {
                // Stage rewards are handed out without a screen open, so a choice there could
                // never be made.
                throw new IllegalArgumentException("a stage cannot offer a reward choice - nothing is open to pick it in. " +
                        "Put the choice on the quest, or hand something over with an action");
            }
        }
        // A stage title is null when absent, unlike the quest title which falls back to the id
        // path.
        return new Stage(json.has("title") ? Texts.of(json, "title", "") : null, description(json),
                tasks(json), DialogueActions.parseAll(json, "actions"), rewards, done(json));
    }

    /** One entry per task, in task order; a task with no actions or rewards gets {@link Done#NONE}. */
    private static List<Done> done(JsonObject json) {
        List<Done> out = new ArrayList<>();
        // Reading tasks without a has check means a missing tasks array throws here.
        for (JsonElement element : class_3518.method_15261(json, "tasks")) {
            JsonObject task = element.getAsJsonObject();
            List<QuestReward> rewards = rewards(task);
            // Objective rewards are granted on completion with nothing open to pick from, as with
            // stages.
            if (rewards.stream().anyMatch(reward -> reward instanceof RewardChoice)) {
                throw new IllegalArgumentException("an objective cannot offer a reward choice - nothing " +
                        "is open to pick it in. Put the choice on the quest");
            }
            Done done = new Done(DialogueActions.parseAll(task, "actions"), rewards);
            // Empty entries are replaced by the shared NONE so every position in the list is
            // filled.
            out.add(done.empty() ? Done.NONE : done);
        }
        return List.copyOf(out);
    }

    private static List<class_2561> description(JsonObject json) {
        List<class_2561> lines = new ArrayList<>();
        if (json.has("description")) {
            for (JsonElement element : class_3518.method_15261(json, "description")) lines.add(Texts.of(element));
        }
        return List.copyOf(lines);
    }

    private static List<QuestTask> tasks(JsonObject json) {
        List<QuestTask> tasks = new ArrayList<>();
        for (JsonElement element : class_3518.method_15261(json, "tasks")) {
            tasks.add(TaskTypes.parse(element.getAsJsonObject()));
        }
        // Zero tasks in a flat quest or any single stage is rejected.
        if (tasks.isEmpty()) throw new IllegalArgumentException("a quest needs at least one task");
        return List.copyOf(tasks);
    }

    public static Branch branch(JsonObject json) {
        if (!json.has("branch")) return null;
        JsonObject object = class_3518.method_15296(json, "branch");
        // The group is required; a missing key throws before the blank check.
        String group = class_3518.method_15265(object, "group");
        if (group.isBlank()) throw new IllegalArgumentException("a branch needs a group name");
        // A blank option is kept and only resolved to the quest id in branchOption.
        return new Branch(group, class_3518.method_15253(object, "option", ""));
    }

    /** The branch option this quest stands for, defaulting to the quest id; null without a branch. */
    public String branchOption() {
        if (branch == null) return null;
        // Two branch quests with no option never collide, since each stands for its own id.
        return branch.option().isBlank() ? id.toString() : branch.option();
    }

    public record Branch(String group, String option) {}

    public record Stage(class_2561 title, List<class_2561> description, List<QuestTask> tasks,
                        List<DialogueAction> actions, List<QuestReward> rewards, List<Done> done) {}

    public record Done(List<DialogueAction> actions, List<QuestReward> rewards) {
        public static final Done NONE = new Done(List.of(), List.of());

        /** An entry with no actions and no rewards. */
        public boolean empty() {
            return actions.isEmpty() && rewards.isEmpty();
        }
    }

    /**
     * Everything that can end a quest in failure.
     * @param seconds        how long the quest stands before it fails. 0 means it never does.
     * @param offline        whether that clock moves while nobody is on.
     * @param when           conditions that fail it while true.
     * @param penalties      what the quest takes on its way out.
     * @param preview        those penalties as the book reads them.
     * @param retry          whether the quest can be taken again after failing.
     */
    public record Failure(int seconds, boolean offline, List<QuestCondition> when,
                          List<DialogueAction> penalties, List<class_2561> preview, boolean retry) {
        public static final Failure NONE = new Failure(0, false, List.of(), List.of(), List.of(), false);

        public boolean timed() {
            return seconds > 0;
        }

        /** Whether this quest can fail at all. */
        public boolean possible() {
            return timed() || !when.isEmpty();
        }

        public long limitMillis() {
            // The multiplication is done in long so large limits do not overflow int.
            return seconds * 1000L;
        }

        public static Failure of(JsonObject json) {
            int seconds = 0;
            if (json.has("time_limit")) {
                seconds = class_3518.method_15260(json, "time_limit");
                // Zero or negative is refused rather than read as no limit; omitting the key is
                // the only way to get 0.
                if (seconds < 1) {
                    throw new IllegalArgumentException("'time_limit' has to be at least 1 second, not " + seconds +
                            " - leave it out for a quest with no limit");
                }
            }
            return new Failure(seconds,
                    class_3518.method_15258(json, "continues_offline", false),
                    Conditions.parseAll(json, "failure_conditions"),
                    DialogueActions.parseAll(json, "failure_actions"),
                    preview(json),
                    class_3518.method_15258(json, "retry_after_fail", false));
        }

        /**
         * Only the take_item, take_xp and labelled command penalties get preview lines; other
         * actions still run but are not shown.
         */
        private static List<class_2561> preview(JsonObject json) {
            List<class_2561> out = new ArrayList<>();
            if (!json.has("failure_actions")) return List.of();
            for (JsonElement element : class_3518.method_15261(json, "failure_actions")) {
                JsonObject action = element.getAsJsonObject();
                String type = class_3518.method_15253(action, "type", "");
                switch (type) {
                    // The count defaults to 1 and the item id becomes an item translation key,
                    // such as item.minecraft.stone.
                    case "svrquests:take_item" -> out.add(class_2561.method_43469("penalty.svrquests.take_item",
                            class_3518.method_15282(action, "count", 1),
                            class_2561.method_43471(class_156.method_646("item",
                                    class_2960.method_60654(class_3518.method_15265(action, "item"))))));
                    case "svrquests:take_xp" -> out.add(class_2561.method_43469("penalty.svrquests.take_xp",
                            class_3518.method_15282(action, "amount", 1)));
                    case "svrquests:command" -> {
                        String label = class_3518.method_15253(action, "label", "");
                        // Commands without a label are left out, so raw command text never reaches
                        // the book.
                        if (!label.isBlank()) out.add(class_2561.method_43470(label));
                    }
                    default -> {}
                }
            }
            return List.copyOf(out);
        }

    }
}
