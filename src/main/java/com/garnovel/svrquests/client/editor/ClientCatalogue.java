package com.garnovel.svrquests.client.editor;

import com.garnovel.svrquests.editor.Catalogue;
import com.garnovel.svrquests.net.SvrQuestsNetworking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/**
 * The server's data, as seen from the editor.
 * <p>
 * Lists from the world are sent once and then filtered locally.
 */
@Environment(EnvType.CLIENT)
public final class ClientCatalogue {

    private ClientCatalogue() {
    }

    // Complete lists, ready to filter.
    private static final Map<String, List<String>> READY = new HashMap<>();

    // Pages that have arrived for lists that are not yet complete, and how
    // many pages each list has.
    private static final Map<String, Map<Integer, String>> PARTIAL = new HashMap<>();
    private static final Map<String, Integer> EXPECTED = new HashMap<>();

    // Bumped whenever the lists change.
    private static long version;

    public static long version() {
        return version;
    }

    /**
     * Forget all the lists.
     */
    public static void clear() {
        READY.clear();
        PARTIAL.clear();
        EXPECTED.clear();
        // Set back so the next page starts a new batch whatever its number.
        generation = -1;
        version++;
    }

    /**
     * What a picker should show right now. An empty list may mean that the
     * server has not answered yet.
     */
    public static List<String> get(String kind) {
        List<String> ready = READY.get(kind);
        if (ready != null) {
            return ready;
        }
        // Images are listed once and cached like any server list, so new resources appear only
        // after clear().
        if ("image".equals(kind)) {
            // Read from the client's own resources rather than asked from the
            // server.
            List<String> images = new ArrayList<>();
            class_310.method_1551().method_1478()
                    .method_14488("textures", id -> id.method_12832().endsWith(".png"))
                    .keySet().forEach(id -> images.add(id.toString()));
            Collections.sort(images);
            READY.put(kind, List.copyOf(images));
            return READY.get(kind);
        }
        // Asked for once; -1 marks the request as sent until the first page says how many pages
        // there are.
        if (!EXPECTED.containsKey(kind)) {
            EXPECTED.put(kind, -1);
            ClientPlayNetworking.send(new SvrQuestsNetworking.GraphRequestPayload(
                    "catalogue", "quest", kind, ""));
        }
        return List.of();
    }

    public static boolean ready(String kind) {
        return READY.containsKey(kind);
    }

    // The batch the held pages belong to; a page from another batch discards
    // everything held.
    private static int generation = -1;

    public static void accept(String kind, int part, int parts, int from, String joined) {
        // Pages of a newer batch drop all lists, including those already complete, so old and new
        // data never mix.
        if (from != generation) {
            READY.clear();
            PARTIAL.clear();
            EXPECTED.clear();
            generation = from;
            version++;
        }
        // An empty kind only announces a new batch and carries no data.
        if (kind.isEmpty()) {
            return;
        }
        EXPECTED.put(kind, parts);
        // A page that arrives twice replaces the earlier copy instead of counting twice.
        PARTIAL.computeIfAbsent(kind, k -> new LinkedHashMap<>())
                .put(part, joined);
        Catalogue.assemble(PARTIAL.get(kind), parts).ifPresent(values -> {
            READY.put(kind, values);
            PARTIAL.remove(kind);
            // Bumped so pickers watching version() redraw with the finished list.
            version++;
        });
    }

    public static Catalogue.Matches search(String kind, String search, int limit) {
        return Catalogue.filter(get(kind), search, limit);
    }
}
