package com.garnovel.svrquests.net;

import com.garnovel.svrquests.quest.Chapter;
import com.garnovel.svrquests.quest.Quest;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Sends the client the "a quest was accepted / completed / failed" announcement.
 *
 * The quest title, and for an accepted quest its chapter title, travel as serialized text; a missing chapter is sent
 * as an empty string.
 */
public final class Announce {

    private Announce() {
    }

    public static void accepted(class_3222 player, Quest quest) {
        show(player, "accepted", quest.title(), Chapter.titleOf(quest.chapter()));
    }

    public static void completed(class_3222 player, Quest quest) {
        show(player, "completed", quest.title(), null);
    }

    public static void failed(class_3222 player, Quest quest) {
        show(player, "failed", quest.title(), null);
    }

    /**
     * Text is serialized against the player's own registry access; a null context goes out as an
     * empty string.
     */
    private static void show(class_3222 player, String kind, class_2561 name, class_2561 context) {
        if (player.field_13987 == null) {
            return;
        }
        // Without a connection there is nowhere to send the packet, so the announcement is dropped
        // rather than sent.
        ServerPlayNetworking.send(player, new SvrQuestsNetworking.AnnouncePayload(kind,
            class_2561.class_2562.method_10867(name, player.method_56673()),
            context == null ? "" : class_2561.class_2562.method_10867(context, player.method_56673())));
    }
}
