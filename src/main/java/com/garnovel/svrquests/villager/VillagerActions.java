/*
 * Registers the svrquests dialogue actions. Each registration reads the action's JSON and returns
 * a per-player action. When that action runs, it looks up the player's current dialogue speaker
 * and does nothing unless the speaker is of the kind it needs. Trades go to VillagerTalk, errands
 * go to the ErrandBook of the player's world, and gossip goes to the speaker's gossip store.
 */
package com.garnovel.svrquests.villager;

import com.garnovel.svrquests.dialogue.DialogueActions;
import com.garnovel.svrquests.dialogue.DialogueManager;

import java.util.Locale;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_3518;
import net.minecraft.class_3988;
import net.minecraft.class_4139;

/**
 * The {@code svrquests:*} dialogue actions for villagers: opening trades, errands and gossip.
 */
public final class VillagerActions {
    /**
     * Only static registration lives here, so no instances are made.
     */
    private VillagerActions() {
    }

    /** Hooks the actions into the dialogue manager. */
    public static void register() {
        // The speaker is fetched again on every run, so the action follows whoever the player is
        // talking to at that moment.
        DialogueActions.register("svrquests:open_trades", json -> player -> {
            class_1297 speaker = DialogueManager.speakerEntity(player);
            if (speaker instanceof class_3988) {
                VillagerTalk.openTrades(player, speaker);
            }
        });

        // Errands: accept the one the speaker offers, hand it in, or give it up.
        DialogueActions.register("svrquests:errand_accept", json -> player -> {
            // Accepting needs a living speaker because accept takes one, while completing and
            // abandoning only need a speaker that is not null.
            class_1297 candidate = DialogueManager.speakerEntity(player);
            if (candidate instanceof class_1309 speaker) {
                ErrandBook.get(player.method_51469()).accept(player, speaker);
            }
        });
        DialogueActions.register("svrquests:errand_complete", json -> player -> {
            class_1297 speaker = DialogueManager.speakerEntity(player);
            if (speaker != null) {
                ErrandBook.get(player.method_51469()).complete(player, speaker);
            }
        });
        DialogueActions.register("svrquests:errand_abandon", json -> player -> {
            class_1297 speaker = DialogueManager.speakerEntity(player);
            if (speaker != null) {
                ErrandBook.get(player.method_51469()).abandon(player, speaker);
            }
        });

        // The JSON is read once, when the action is built, not on each run. For example,
        // "major_negative" becomes MAJOR_NEGATIVE. A name that is not a constant makes valueOf
        // throw while the action is being built.
        DialogueActions.register("svrquests:adjust_gossip", json -> {
            String name = class_3518.method_15253(json, "gossip", "minor_positive").trim().toUpperCase(Locale.ROOT);
            class_4139 type = class_4139.valueOf(name);
            int amount = class_3518.method_15282(json, "amount", 5);
            // The parsed type and amount are captured here, with defaults of minor_positive and 5,
            // and applied only when the speaker is a class_1646.
            return player -> {
                class_1297 candidate = DialogueManager.speakerEntity(player);
                if (candidate instanceof class_1646 villager) {
                    villager.method_21651().method_19072(player.method_5667(), type, amount);
                }
            };
        });
    }
}
