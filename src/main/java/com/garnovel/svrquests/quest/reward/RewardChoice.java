package com.garnovel.svrquests.quest.reward;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3518;

/**
 * A choice among several rewards of one group, of which the player keeps one. Nothing is paid
 * until one is picked. A random option is rolled once, when that choice is made.
 */
public record RewardChoice(String group, List<QuestReward> options) implements QuestReward {

    @Override
    public String type() {
        return "svrquests:choice";
    }

    @Override
    public class_2561 describe() {
        return class_2561.method_43469("reward.svrquests.choice", options.size());
    }

    @Override
    public void grant(class_3222 player) {
        // Nothing to grant directly; the picked option is granted by RewardRoll.grantAll.
    }

    public static RewardChoice parse(JsonObject json) {
        // The group defaults to "reward", so two choices without a group share one recorded pick.
        String group = class_3518.method_15253(json, "group", "reward");
        List<QuestReward> options = new ArrayList<>();
        for (JsonElement element : class_3518.method_15261(json, "options")) {
            QuestReward option = RewardTypes.parse(element.getAsJsonObject());
            // A nested choice is rejected because picks and rolls are only looked up one level
            // deep, by the top-level reward's index.
            if (option instanceof RewardChoice) {
                throw new IllegalArgumentException("a reward choice cannot contain another choice");
            }
            options.add(option);
        }
        // This rejects zero and one option alike; a lone option would leave the player nothing to
        // choose.
        if (options.size() < 2) {
            throw new IllegalArgumentException("a reward choice needs at least two options");
        }
        // The stored list is a copy, so later changes to the working list do not reach the record.
        return new RewardChoice(group, List.copyOf(options));
    }
}
