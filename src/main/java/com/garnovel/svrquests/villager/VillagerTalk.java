package com.garnovel.svrquests.villager;

import com.garnovel.svrquests.ServerConfig;
import com.garnovel.svrquests.dialogue.DialogueManager;
import com.garnovel.svrquests.npc.NpcEntity;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1728;
import net.minecraft.class_1799;
import net.minecraft.class_1804;
import net.minecraft.class_1807;
import net.minecraft.class_1826;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3966;
import net.minecraft.class_3988;

/**
 * Decides, on a server, what a right-click on a living entity means: a dialogue if a speaker is
 * written for it, the normal interaction otherwise.
 */
public final class VillagerTalk {
    /** Furthest a speaker may be and still be talked to. */
    private static final double REACH = 10.0;

    /** Set while we hand a right-click to the game's own trade screen, so our handler stands down. */
    private static boolean handingOver;

    private VillagerTalk() {
    }

    /** Call from a {@code UseEntityCallback}. Passes the click through unless a speaker is written. */
    public static class_1269 onUse(class_1657 user, class_1937 world, class_1268 hand, class_1297 target) {
        // Standing down while handingOver is set stops openTrades from bouncing back into a
        // dialogue.
        if (world.field_9236 || handingOver || !(user instanceof class_3222 player)) {
            return class_1269.field_5811;
        }
        if (!ServerConfig.get().villagers.dialogue) {
            return class_1269.field_5811;
        }
        if (player.method_7325() || !(target instanceof class_1309 living) || living instanceof NpcEntity) {
            return class_1269.field_5811;
        }
        // Holding one of these is a command, not a greeting. Let the game act on it.
        class_1799 held = player.method_5998(hand);
        // These three items are passed through to the game.
        if (held.method_7909() instanceof class_1807 || held.method_7909() instanceof class_1804
            || held.method_7909() instanceof class_1826) {
            return class_1269.field_5811;
        }

        SpeakerRule rule = SpeakerLoader.find(living);
        if (rule == null) {
            return class_1269.field_5811;
        }

        // A merchant already trading with someone else is left alone.
        if (living instanceof class_3988 merchant && merchant.method_18009()
            && merchant.method_8257() != player) {
            return class_1269.field_5811;
        }

        // Sleeping mobs don't talk.
        if (living.method_6113()) {
            return class_1269.field_5811;
        }

        // Already talking: swallow the click rather than letting it become an interaction with a
        // thing the player is holding.
        if (DialogueManager.isTalking(player)) {
            return class_1269.field_5812;
        }

        // If the dialogue fails to open, the click passes through to normal interaction.
        if (!DialogueManager.openWith(player, rule.dialogue(), living)) {
            return class_1269.field_5811;
        }

        // Hold the merchant for this player while the dialogue is open.
        if (living instanceof class_3988 merchant && DialogueManager.isTalking(player)) {
            merchant.method_8259(player);
        }
        return class_1269.field_5812;
    }

    /**
     * Frees a merchant held for this player, unless the player went on to its trade screen.
     */
    public static void release(class_3222 player, class_1297 speaker) {
        // If the player moved on to the trade screen, the hold is now that screen's and is left in
        // place.
        if (speaker instanceof class_3988 merchant && merchant.method_8257() == player
            && !(player.field_7512 instanceof class_1728)) {
            merchant.method_8259(null);
        }
    }

    /** Whether the speaker is still there to be spoken to - alive, same world, in reach. */
    public static boolean inReach(class_3222 player, class_1297 speaker) {
        return speaker != null && speaker.method_5805() && !speaker.method_31481()
            && speaker.method_37908() == player.method_37908()
            && speaker.method_5858(player) <= REACH * REACH;
    }

    /**
     * Hands the player to the game's own trade screen with this merchant: fires the use-entity event
     * with our own handler standing down, and falls back to the entity's own interaction if nobody
     * handles the click.
     */
    public static void openTrades(class_3222 player, class_1297 speaker) {
        if (speaker instanceof class_3988 merchant && merchant.method_8257() == player) {
            // The dialogue's hold is released first, so the game's trade screen can claim the
            // merchant for this player.
            merchant.method_8259(null);
        }
        handingOver = true;
        class_1269 answer;
        try {
            answer = UseEntityCallback.EVENT.invoker()
                .interact(player, player.method_37908(), class_1268.field_5808, speaker, new class_3966(speaker));
        } finally {
            handingOver = false;
        }
        if (answer != class_1269.field_5811) {
            return;
        }
        // Nobody answered the click. Give it to the game directly.
        speaker.method_5688(player, class_1268.field_5808);
    }

    /** True while the trade screen is being opened, so our own click handler can stay out of the way. */
    public static boolean handingOver() {
        return handingOver;
    }
}
