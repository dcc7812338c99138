package com.garnovel.svrquests.editor;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.garnovel.svrquests.ServerConfig;
import com.garnovel.svrquests.SvrQuests;
import com.garnovel.svrquests.data.ChapterLoader;
import com.garnovel.svrquests.data.DataFiles;
import com.garnovel.svrquests.data.QuestLoader;
import com.garnovel.svrquests.dialogue.DialogueLoader;
import com.garnovel.svrquests.npc.NpcLoader;
import com.garnovel.svrquests.villager.ErrandLoader;
import com.garnovel.svrquests.villager.LookLoader;
import com.garnovel.svrquests.villager.SpeakerLoader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Reads, writes and deletes the data JSON files the editor edits.
 *
 * <p>Edits are never made in place. {@link #write} puts the new file in an
 * editor-owned loose datapack and {@link #reload} reruns the data loaders so
 * the server picks the change up. Writes are confined to that folder: a node id
 * must never be able to walk the path out of it.
 *
 * <p>By default one pack in the config folder is {@linkplain #shared shared} by
 * every world; with the "world" scope each world uses {@linkplain #packRoot a
 * pack of its own}. The folder gets a pack.mcmeta when one is missing, since a
 * pack folder is otherwise not a pack.
 */
public final class GraphIo {
    /** The loose datapack the editor writes into. */
    public static final String PACK_NAME = "svrquests_editor";
    /**
     * Packs put in the world's datapacks folder are listed with a "file/" prefix, so this is the
     * pack id a resource from the editor pack reports as its source.
     */
    private static final String PACK_ID = "file/" + PACK_NAME;

    /**
     * Written only when the pack has no pack.mcmeta yet, so an existing file, and its format
     * number, is never overwritten.
     */
    private static final String META = """
            {
              "pack": {
                "pack_format": 48,
                "description": "SVR Quests editor output - written by the in-game node editor"
              }
            }
            """;

    /** Written in place of a node that is also defined outside the editor pack, marking it deleted. */
    private static final String DELETED_RECORD = """
            {
              "_deleted": true,
              "_note": "Deleted in the SVR Quests editor. Delete this file to bring the original back."
            }
            """;

    private GraphIo() {}

    /**
     * Removes a node.
     *
     * <p>A node that exists only in the editor pack simply has its file removed.
     * A node that is also defined elsewhere would just come back if the editor's
     * file were removed, so it is recorded as deleted instead.
     *
     * @return true if the deletion was recorded or the editor's file was removed
     */
    public static boolean delete(MinecraftServer server, Kind kind, class_2960 id) {
        // A null kind comes from an unknown editor name; it deletes nothing rather than guessing a
        // directory.
        if (kind == null) {
            return false;
        }
        // The order matters: removing the editor file of a node that other packs also define would
        // just bring their copy back.
        return shippedElsewhere(server, kind, id)
                ? recordDeleted(server, kind, id)
                : revert(server, kind, id);
    }

    /** Leaves a record in the editor pack that the node is gone, overriding the other definitions. */
    private static boolean recordDeleted(MinecraftServer server, Kind kind, class_2960 id) {
        final Path pack = editRoot(server);
        final Path target = targetOf(pack, kind, id);
        // The id's path part may hold "..", so the resolved file is checked against the pack
        // before anything is written.
        if (!isInside(pack, target)) {
            SvrQuests.LOGGER.warn("Refused an editor delete outside its own pack: {}", id);
            return false;
        }
        try {
            Files.createDirectories(target.getParent());
            // The marker only counts if the folder is a pack, so pack.mcmeta is made alongside it.
            final Path meta = pack.resolve("pack.mcmeta");
            if (!Files.exists(meta)) {
                Files.writeString(meta, META, StandardCharsets.UTF_8);
            }
            Files.writeString(target, DELETED_RECORD, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            SvrQuests.LOGGER.error("Could not record {} as deleted - {}", id, e.toString());
            return false;
        }
    }

    /** True when something other than an editor file still defines the node. */
    private static boolean shippedElsewhere(MinecraftServer server, Kind kind, class_2960 id) {
        // Every pack providing this file is listed, not just the top one, so the editor pack's own
        // copy is skipped while any other source still counts.
        for (class_3298 resource : server.method_34864().method_14489(fileOf(kind, id))) {
            if (!PACK_ID.equals(resource.method_14480())) {
                return true;
            }
        }
        // In world scope, a live file in the shared pack also counts as defined elsewhere.
        return !shared() && liveFile(targetOf(sharedRoot(), kind, id));
    }

    /** True when the file is a node the loader would still read, not a deletion marker. */
    private static boolean liveFile(Path file) {
        if (!Files.isRegularFile(file)) {
            return false;
        }
        try {
            JsonElement parsed = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
            // A non-object body, such as an array, cannot carry the deleted flag, so it counts as
            // live.
            return !parsed.isJsonObject() || !DataFiles.isDeleted(parsed.getAsJsonObject());
        } catch (Exception e) {
            // A file that cannot be parsed is not a deletion marker.
            return true;
        }
    }

    /** This install's editor pack in the config folder, shared by every world. */
    public static Path sharedRoot() {
        return FabricLoader.getInstance().getConfigDir().resolve("svrquests").resolve("editor_pack");
    }

    /**
     * Whether node edits belong to the game rather than to the world being edited.
     * Anything other than "world" reads as shared.
     */
    public static boolean shared() {
        // A missing or misspelt scope therefore falls back to shared, never to world.
        return !"world".equalsIgnoreCase(ServerConfig.get().editor.scope);
    }

    /** The pack edits are being written into - the shared one, or a world's own. */
    public static Path editRoot(MinecraftServer server) {
        return shared() ? sharedRoot() : packRoot(server);
    }

    /**
     * Copies this world's own editor files into the shared pack and moves the
     * world's folder aside. A file only replaces the shared copy when it is newer.
     * The old folder is kept as a backup in the world's root folder.
     */
    public static void migrateWorldEdits(MinecraftServer server) {
        // Only runs in shared scope; in world scope the world's folder is still the one being
        // edited.
        if (!shared()) {
            return;
        }
        final Path world = packRoot(server);
        final Path data = world.resolve("data");
        if (!Files.isDirectory(data)) {
            return;
        }
        final Path target = sharedRoot();
        int moved = 0;
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // Resolving the relative path as text lets it move from the world's file system to
                // the config folder's.
                Path into = target.resolve(world.relativize(file).toString());
                if (!isInside(target, into)) {
                    continue;
                }
                if (Files.exists(into)
                        && Files.getLastModifiedTime(file).compareTo(Files.getLastModifiedTime(into)) <= 0) {
                    continue; // the one already in the config folder is the newer edit
                }
                Files.createDirectories(into.getParent());
                // COPY_ATTRIBUTES keeps the modified time, so later migrations still compare the
                // real edit times.
                Files.copy(file, into, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                moved++;
            }
            final Path meta = target.resolve("pack.mcmeta");
            if (!Files.exists(meta)) {
                Files.writeString(meta, META, StandardCharsets.UTF_8);
            }
            // Keep the world's folder, but move it out of the datapacks folder.
            Path backup = server.method_27050(class_5218.field_24188).resolve(PACK_NAME + "_backup");
            // Existing backups are never overwritten: the second one becomes "_backup_2", then
            // "_backup_3", and so on.
            int n = 2;
            while (Files.exists(backup)) {
                backup = server.method_27050(class_5218.field_24188).resolve(PACK_NAME + "_backup_" + n);
                n++;
            }
            // Once moved out of the datapacks folder, the world's old copies stop being loaded
            // over the shared pack.
            Files.move(world, backup);
            SvrQuests.LOGGER.info(
                    "Moved {} editor file(s) from this world into {} (old folder kept as {})",
                    moved, target, backup.getFileName());
        } catch (IOException e) {
            // If the copy fails partway, the world folder has not been moved yet, so its files
            // still load and nothing is lost.
            SvrQuests.LOGGER.error("Could not move this world's editor files into the shared folder - {}", e.toString());
        }
    }

    /** Which kind of entry a file holds, and the data directory it lives in. */
    public enum Kind {
        DIALOGUE("svrquests/dialogue"),
        QUEST("svrquests/quests"),
        CHAPTER("svrquests/chapters"),
        NPC("svrquests/npcs"),
        SPEAKER("svrquests/speakers"),
        LOOK("svrquests/looks"),
        ERRAND("svrquests/errands");

        public final String directory;

        Kind(String directory) {
            this.directory = directory;
        }

        /** Maps an editor/net name to a kind, or null for something unknown. */
        public static Kind of(String name) {
            if ("quest".equalsIgnoreCase(name)) {
                return QUEST;
            }
            if ("chapter".equalsIgnoreCase(name)) {
                return CHAPTER;
            }
            if ("npc".equalsIgnoreCase(name)) {
                return NPC;
            }
            if ("speaker".equalsIgnoreCase(name)) {
                return SPEAKER;
            }
            if ("look".equalsIgnoreCase(name)) {
                return LOOK;
            }
            if ("errand".equalsIgnoreCase(name)) {
                return ERRAND;
            }
            return "dialogue".equalsIgnoreCase(name) ? DIALOGUE : null;
        }
    }

    public static class_2960 fileOf(Kind kind, class_2960 id) {
        // The resource id as the resource manager sees it; for example "ns:a/b" as a quest becomes
        // "ns:svrquests/quests/a/b.json".
        return class_2960.method_60655(id.method_12836(), kind.directory + "/" + id.method_12832() + ".json");
    }

    /** This world's own editor datapack folder. */
    public static Path packRoot(MinecraftServer server) {
        return server.method_27050(class_5218.field_24186).resolve(PACK_NAME);
    }

    /**
     * True only when writing to {@code target} can never land outside
     * {@code root}. {@code startsWith} on raw paths is not enough - it lets
     * {@code root/../other} through because its first elements match.
     */
    public static boolean isInside(Path root, Path target) {
        final Path normalRoot = root.toAbsolutePath().normalize();
        final Path normalTarget = target.toAbsolutePath().normalize();
        // The root itself is refused too, so a write or delete can never target the pack folder
        // itself.
        return normalTarget.startsWith(normalRoot) && !normalTarget.equals(normalRoot);
    }

    private static Path targetOf(Path root, Kind kind, class_2960 id) {
        // Mirrors the layout fileOf gives inside a datapack,
        // data/<namespace>/<directory>/<path>.json.
        return root.resolve("data").resolve(id.method_12836()).resolve(kind.directory).resolve(id.method_12832() + ".json");
    }

    /**
     * The file to show for a node: the editor's copy if there is one - this
     * world's pack first, then the shared pack - otherwise the version from the
     * server's resources. Null when the node is marked deleted or nothing is found.
     */
    public static String read(MinecraftServer server, Kind kind, class_2960 id) {
        if (kind == null) {
            return null;
        }
        // The world's pack is read first even in shared scope, so files that have not been
        // migrated yet still show.
        for (Path root : List.of(packRoot(server), sharedRoot())) {
            Path own = targetOf(root, kind, id);
            // A missing copy falls through to the next root rather than ending the search.
            if (!isInside(root, own) || !Files.isRegularFile(own)) {
                continue;
            }
            try {
                final String text = Files.readString(own, StandardCharsets.UTF_8);
                final JsonElement parsed = com.google.gson.JsonParser.parseString(text);
                // A node deleted in the editor reads as if it had no file.
                return parsed.isJsonObject() && DataFiles.isDeleted(parsed.getAsJsonObject()) ? null : text;
            } catch (Exception e) {
                // fall through to the next copy rather than erroring the screen
                SvrQuests.LOGGER.error("Could not read the editor's copy of {} - {}", id, e.toString());
            }
        }
        // method_14486 returns only the highest-priority copy; a deletion marker in any pack other
        // than the editor's is returned as text here.
        final Optional<class_3298> resource = server.method_34864().method_14486(fileOf(kind, id));
        if (resource.isEmpty()) {
            return null;
        }
        // The stream is closed by try-with-resources even when reading fails.
        try (InputStream stream = resource.get().method_14482()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SvrQuests.LOGGER.error("Could not read {} - {}", id, e.toString());
            return null;
        }
    }

    /**
     * The body of every loaded quest, keyed by id, as one JSON object. Quests
     * {@link #read} finds no body for are left out.
     */
    public static String readAllQuests(MinecraftServer server) {
        // Each body is inserted raw; it is valid JSON because read returns either a file the
        // editor checked on write or a resource the loaders already read.
        StringBuilder out = new StringBuilder("{");
        boolean first = true;
        for (class_2960 id : QuestLoader.quests().keySet()) {
            String json = read(server, Kind.QUEST, id);
            if (json == null) {
                continue;
            }
            if (!first) {
                out.append(',');
            }
            first = false;
            // Ids are escaped so that a quote or backslash in one cannot break the enclosing
            // object.
            out.append(quoted(id.toString())).append(':').append(json);
        }
        return out.append('}').toString();
    }

    private static String quoted(String raw) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : raw.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\');
            }
            out.append(c);
        }
        return out.append('"').toString();
    }

    /**
     * Writes {@code json} into the editor pack at the node's path.
     *
     * @return null on success, otherwise why it failed
     */
    public static String write(MinecraftServer server, Kind kind, class_2960 id, String json) {
        if (kind == null) {
            return "unknown graph kind";
        }
        // The parsed value is only used for checks; the text is written exactly as given, keeping
        // its formatting.
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(json);
        } catch (Exception e) {
            return "not valid json: " + e.getMessage();
        }
        // Loaders read one object per file, so arrays and primitives are refused before anything
        // reaches disk.
        if (!parsed.isJsonObject()) {
            return "the top level of this file must be a json object";
        }

        final Path root = editRoot(server);
        final Path target = targetOf(root, kind, id);
        if (!isInside(root, target)) {
            SvrQuests.LOGGER.warn("Refused an editor write outside its own pack: {}", id);
            return "that id would write outside the editor's datapack";
        }

        try {
            Files.createDirectories(target.getParent());
            final Path meta = root.resolve("pack.mcmeta");
            if (!Files.exists(meta)) {
                Files.writeString(meta, META, StandardCharsets.UTF_8);
            }
            // The file is overwritten in place; nothing is kept of the previous editor copy.
            Files.writeString(target, json, StandardCharsets.UTF_8);
            return null;
        } catch (IOException e) {
            SvrQuests.LOGGER.error("Could not write {} - {}", id, e.toString());
            return e.toString();
        }
    }

    /**
     * Removes every node of one kind that is not in {@code keep}: loaded nodes
     * defined elsewhere are recorded as deleted, and the editor's own files for
     * nodes not defined elsewhere are deleted.
     *
     * @return how many nodes were removed or recorded as deleted
     */
    public static int prune(MinecraftServer server, Kind kind, Set<class_2960> keep, Collection<class_2960> loaded) {
        int removed = 0;
        final Path pack = editRoot(server);
        for (class_2960 id : loaded) {
            // Only nodes defined outside the editor pack need a marker; their ids come from the
            // loaded set because they may have no editor file.
            if (!keep.contains(id) && shippedElsewhere(server, kind, id) && recordDeleted(server, kind, id)) {
                removed++;
            }
        }
        final Path root = pack.resolve("data");
        if (!Files.isDirectory(root)) {
            return removed;
        }
        try (Stream<Path> namespaces = Files.list(root)) {
            for (Path namespace : namespaces.toList()) {
                final Path directory = namespace.resolve(kind.directory);
                if (!Files.isDirectory(directory)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(directory)) {
                    // The suffix check is on the path text, so a directory named with ".json"
                    // would also match; deleteIfExists then removes it only if it is empty.
                    for (Path file : files.filter(path -> path.toString().endsWith(".json")).toList()) {
                        // On Windows the separators are backslashes, but an identifier path always
                        // uses forward slashes.
                        final String relative = directory.relativize(file).toString().replace('\\', '/');
                        final class_2960 id = class_2960.method_60655(namespace.getFileName().toString(),
                                relative.substring(0, relative.length() - ".json".length()));
                        // Files here for nodes defined elsewhere are left alone; they may be
                        // deletion markers that were just written.
                        if (!keep.contains(id) && !shippedElsewhere(server, kind, id)) {
                            Files.deleteIfExists(file);
                            removed++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            SvrQuests.LOGGER.error("Could not tidy the editor pack - {}", e.toString());
        }
        return removed;
    }

    /**
     * Deletes the editor's copy of a node, so the version from other packs is
     * what gets read back.
     *
     * @return true if there was one and it was removed
     */
    public static boolean revert(MinecraftServer server, Kind kind, class_2960 id) {
        if (kind == null) {
            return false;
        }
        final Path root = editRoot(server);
        final Path target = targetOf(root, kind, id);
        if (!isInside(root, target)) {
            SvrQuests.LOGGER.warn("Refused an editor delete outside its own pack: {}", id);
            return false;
        }
        try {
            // Returns false when there was no editor copy; a deletion marker is a file too, so
            // reverting a deleted node brings it back.
            return Files.deleteIfExists(target);
        } catch (IOException e) {
            SvrQuests.LOGGER.error("Could not revert {} - {}", id, e.toString());
            return false;
        }
    }

    /**
     * Removes the editor's files of one entry kind in every namespace of the
     * pack, leaving every other kind untouched, then tidies the directories left
     * empty.
     *
     * @return how many files were removed
     */
    public static int revertAll(MinecraftServer server, Kind kind) {
        if (kind == null) {
            return 0;
        }
        final Path root = editRoot(server);
        final Path data = root.resolve("data");
        if (!Files.isDirectory(data)) {
            return 0;
        }

        // Paths are gathered first, so no file is deleted while the directory walk is still open.
        final List<Path> doomed = new ArrayList<>();
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.toList()) {
                final Path directory = namespace.resolve(kind.directory);
                if (!Files.isDirectory(directory)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(directory)) {
                    // Deletion markers are .json files too, so reverting a kind also undoes its
                    // deletions.
                    files.filter(Files::isRegularFile)
                            .filter(file -> file.getFileName().toString().endsWith(".json"))
                            .filter(file -> isInside(root, file))
                            .forEach(doomed::add);
                }
            }
        } catch (IOException e) {
            SvrQuests.LOGGER.error("Could not list the editor pack - {}", e.toString());
            return 0;
        }

        int removed = 0;
        for (Path path : doomed) {
            try {
                // One failed delete is logged and skipped; the others go ahead.
                if (Files.deleteIfExists(path)) {
                    removed++;
                }
            } catch (IOException e) {
                SvrQuests.LOGGER.error("Could not delete {} - {}", path, e.toString());
            }
        }
        // Only the data folder is tidied, so pack.mcmeta and the pack folder stay in place.
        pruneEmpty(root, data);
        return removed;
    }

    /**
     * Removes the directories left empty, deepest first.
     *
     * <p>Containment is re-checked because a directory is as deletable as a file.
     */
    private static void pruneEmpty(Path root, Path from) {
        try (Stream<Path> walk = Files.walk(from)) {
            // Reverse order visits children before their parents, so a folder emptied by removing
            // a subfolder is removed in turn.
            walk.sorted(Comparator.reverseOrder())
                    .filter(Files::isDirectory)
                    .filter(path -> isInside(root, path))
                    .forEach(path -> {
                        try (Stream<Path> children = Files.list(path)) {
                            if (children.findAny().isEmpty()) {
                                // A non-empty folder, or one that fails to delete, is simply left.
                                Files.delete(path);
                            }
                        } catch (IOException ignored) {
                        }
                    });
        } catch (IOException ignored) {
        }
    }

    /**
     * Reruns the data loaders so a write shows up immediately, then runs the
     * mod's after-reload step. Run after {@link #write}.
     */
    public static void reload(MinecraftServer server, class_3222 notify) {
        reload(server, notify, null);
    }

    /**
     * As {@link #reload(MinecraftServer, class_3222)}, but reports
     * {@code successKey} to {@code notify} on success.
     */
    public static void reload(MinecraftServer server, class_3222 notify, String successKey) {
        final class_3300 manager = server.method_34864();
        try {
            // Loaders run in this order, quests before chapters and NPCs before dialogue;
            // reordering may change what later loaders find.
            new QuestLoader().method_14491(manager);
            new ChapterLoader().method_14491(manager);
            new NpcLoader().method_14491(manager);
            new DialogueLoader().method_14491(manager);
            new SpeakerLoader().method_14491(manager);
            new LookLoader().method_14491(manager);
            new ErrandLoader().method_14491(manager);
        } catch (RuntimeException e) {
            // The file is already on disk, so a failed reload must not fail the save.
            SvrQuests.LOGGER.error("Reload after an editor save failed", e);
            if (notify != null) {
                notify.method_7353(class_2561.method_43471("message.svrquests.saved_no_reload"), false);
            }
            return;
        }
        SvrQuests.afterReload(server);
        // The one-argument reload passes no key, so success reports nothing.
        if (notify != null && successKey != null) {
            notify.method_7353(class_2561.method_43471(successKey), false);
        }
    }
}
