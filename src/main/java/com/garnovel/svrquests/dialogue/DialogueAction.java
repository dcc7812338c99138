package com.garnovel.svrquests.dialogue;

import com.google.gson.JsonObject;

import net.minecraft.class_3222;

/// Something a dialogue entry or choice does. Built from JSON by [DialogueActions].
public interface DialogueAction {
    void run(class_3222 player);

    /**
     * One factory per action type, run once at load; the action it returns runs each time the
     * dialogue fires.
     */
    interface Factory {
        DialogueAction parse(JsonObject json);
    }
}
