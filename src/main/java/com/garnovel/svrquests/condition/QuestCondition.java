package com.garnovel.svrquests.condition;

import com.google.gson.JsonObject;

import net.minecraft.class_3222;

/** A test on a player, read from JSON. */
public interface QuestCondition {

    /**
     * Runs on every check, so it should not do heavy work.
     */
    boolean test(class_3222 player);

    /**
     * Called once per condition while the file loads; it should throw on bad JSON so the file is
     * skipped.
     */
    interface Factory {
        QuestCondition parse(JsonObject json);
    }
}
