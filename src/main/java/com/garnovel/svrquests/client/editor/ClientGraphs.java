package com.garnovel.svrquests.client.editor;

import com.garnovel.svrquests.net.SvrQuestsNetworking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/**
 * The editor on the client: the ids it can open and the replies to what it
 * asks for.
 * <p>
 * Everything here waits on the server, so an action is a request and the
 * reply is handed to a callback when it comes.
 */
@Environment(EnvType.CLIENT)
public final class ClientGraphs {

    private ClientGraphs() {
    }

    private static final List<String> dialogueIds = new ArrayList<>();
    private static final List<String> questIds = new ArrayList<>();

    /**
     * Where the next reply goes.
     */
    private static Consumer<Reply> pending;

    public static List<String> dialogueIds() {
        return dialogueIds;
    }

    public static List<String> questIds() {
        return questIds;
    }

    /**
     * Forgets the ids and any reply still awaited.
     */
    public static void clear() {
        dialogueIds.clear();
        questIds.clear();
        pending = null;
    }

    public static void accept(SvrQuestsNetworking.GraphPayload payload) {
        if ("index".equals(payload.action())) {
            // Any id other than "quest" fills the dialogue list.
            List<String> target = "quest".equals(payload.id()) ? questIds : dialogueIds;
            target.clear();
            // The body is one id per line; blank lines are skipped and ids trimmed, so "a\n\n b"
            // gives a and b.
            for (String line : payload.json().split("\n")) {
                if (!line.isBlank()) {
                    target.add(line.trim());
                }
            }
            target.sort(String::compareTo);
            return;
        }
        // Cleared before the callback runs, so a request made inside it installs its own callback
        // without being wiped.
        Consumer<Reply> waiting = pending;
        pending = null;
        if (waiting != null) {
            waiting.accept(new Reply(payload.action(), payload.kind(), payload.id(),
                    payload.json(), payload.error()));
        }
    }

    public static void open(String kind, String id, Consumer<Reply> then) {
        // Set before sending so a reply cannot arrive with no callback in place.
        pending = then;
        ClientPlayNetworking.send(new SvrQuestsNetworking.GraphRequestPayload("open", kind, id, ""));
    }

    public static void save(String kind, String id, String json, Consumer<Reply> then) {
        pending = then;
        ClientPlayNetworking.send(new SvrQuestsNetworking.GraphRequestPayload("save", kind, id, json));
    }

    public static void revert(String kind, String id, Consumer<Reply> then) {
        pending = then;
        ClientPlayNetworking.send(new SvrQuestsNetworking.GraphRequestPayload("revert", kind, id, ""));
    }

    /**
     * Several at once, the ids sent one per line in a single request.
     */
    public static void delete(String kind, Collection<String> ids, Consumer<Reply> then) {
        pending = then;
        ClientPlayNetworking.send(new SvrQuestsNetworking.GraphRequestPayload(
                "delete", kind, "", String.join("\n", ids)));
    }

    public static void reload(Consumer<Reply> then) {
        pending = then;
        ClientPlayNetworking.send(new SvrQuestsNetworking.GraphRequestPayload("reload", "", "", ""));
    }

    /**
     * Asks the server for the id lists again.
     */
    public static void refreshIndex() {
        // The request names dialogue, and each answer fills the list matching its id, so the quest
        // list is replaced only if the server also answers for quests.
        ClientPlayNetworking.send(new SvrQuestsNetworking.GraphRequestPayload(
                "index", "dialogue", "", ""));
    }

    /**
     * True once the server has sent any dialogue or quest ids.
     */
    public static boolean available() {
        // An empty index from the server looks the same as none received.
        return !dialogueIds.isEmpty() || !questIds.isEmpty();
    }

    public static class_310 client() {
        return class_310.method_1551();
    }

    /**
     * The server's answer to a request.
     */
    @Environment(EnvType.CLIENT)
    public record Reply(String action, String kind, String id, String json, String error) {

        public boolean ok() {
            return error == null || error.isEmpty();
        }

        /**
         * The number sent as the reply body, such as how many a delete
         * removed; zero when the body is not a number.
         */
        public int count() {
            try {
                // Surrounding whitespace is allowed, so " 3\n" counts as 3.
                return Integer.parseInt(json.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * Stands for every quest rather than one.
     */
    public static final String ALL_QUESTS = "svrquests:all";
}
