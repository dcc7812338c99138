package com.garnovel.svrquests.quest.reward;

import com.google.gson.JsonObject;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * One reward a completed quest grants. A quest may carry several; a choice group lets the player
 * keep one option out of several.
 */
public interface QuestReward {

    /** The id of the type this reward is registered under. */
    String type();

    /** The line shown for this reward. */
    class_2561 describe();

    /** Pays out to the player. */
    void grant(class_3222 player);

    /** A quest data file's parser for one reward type. */
    interface Factory {
        /**
         * A factory throws on bad data; the choice factory calls back into RewardTypes.parse for
         * each of its options.
         */
        QuestReward parse(JsonObject json);
    }
}
