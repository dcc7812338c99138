package com.garnovel.svrquests.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnovel.svrquests.SvrQuests;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_7654;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the data files behind a loader: those found through the resource manager, overlaid
 * with the files in the global and editor data directories on disk.
 */
public final class DataFiles {

    private static final String EDITOR_PACK = "file/svrquests_editor";

    /**
     * Volatile because it is set from outside a reload and read when a reload runs.
     */
    private static volatile Path editorData;

    private static volatile Path globalData;

    /**
     * {@code _deleted: true} on a JSON object is not data but the record of a deletion; such
     * files are dropped after every source has been read.
     */
    public static final String DELETED = "_deleted";

    /** Sets the directory the editor's files are read from, or {@code null} for none. */
    public static void readEditorPackFrom(@Nullable Path data) {
        editorData = data;
    }

    /** Sets the shared directory overlaid before the editor's, or {@code null} for none. */
    public static void readGlobalPackFrom(@Nullable Path data) {
        globalData = data;
    }

    public static boolean isDeleted(JsonObject json) {
        JsonElement flag = json.get(DELETED);
        return flag != null && flag.isJsonPrimitive() && flag.getAsBoolean();
    }

    /** What {@link #read} collected, and how much it had to leave out. */
    public record Found(Map<class_2960, JsonObject> files, int unreadable) {}

    /** Every file under {@code directory}, keyed by the id it loads as. */
    public static Found read(class_3300 manager, String directory, String what) {
        class_7654 finder = class_7654.method_45114(directory);
        // Read once so the whole reload sees the same directory even if it changes midway.
        Path disk = editorData;
        // TreeMap keeps ids sorted, so the load order does not depend on the resource packs.
        Map<class_2960, JsonObject> files = new TreeMap<>();
        Map<class_2960, JsonObject> editorFallbacks = new TreeMap<>();
        int unreadable = 0;
        for (Map.Entry<class_2960, List<class_3298>> entry : finder.method_45116(manager).entrySet()) {
            class_3298 shipped = null;
            class_3298 editor = null;
            // When several packs hold the same id, the last non-editor one seen wins.
            for (class_3298 resource : entry.getValue()) {
                if (EDITOR_PACK.equals(resource.method_14480())) {
                    editor = resource;
                } else {
                    shipped = resource;
                }
            }
            class_2960 id = finder.method_45115(entry.getKey());
            if (shipped != null) {
                unreadable += parseInto(shipped, id, what, files);
            }
            // The editor pack's copy is only read when there is no editor directory, since that
            // directory would replace it anyway.
            if (editor != null && disk == null) {
                // With no editor directory on disk, the copy in the editor pack is used instead.
                unreadable += parseInto(editor, id, what, editorFallbacks);
            }
        }
        Path shared = globalData;
        if (shared != null) {
            // Global files go on first so that editor files with the same id take precedence over
            // them.
            unreadable += overlay(shared, directory, what, files);
        }
        // Files on disk replace anything the resource manager found under the same id.
        if (disk != null) {
            unreadable += overlay(disk, directory, what, files);
        } else {
            files.putAll(editorFallbacks);
        }
        // A deletion mark replaces the earlier version of the file, so both are dropped here.
        files.values().removeIf(DataFiles::isDeleted);
        return new Found(files, unreadable);
    }

    /** @return 1 when the file would not load. */
    private static int parseInto(class_3298 resource, class_2960 id, String what,
                                 Map<class_2960, JsonObject> into) {
        // Anything that is not a single JSON object counts as unreadable.
        try (Reader reader = resource.method_43039()) {
            into.put(id, JsonParser.parseReader(reader).getAsJsonObject());
            return 0;
        } catch (Exception e) {
            SvrQuests.LOGGER.error("Skipping {} {} - {}", what, id, e.toString());
            return 1;
        }
    }

    private static int overlay(Path data, String directory, String what,
                               Map<class_2960, JsonObject> files) {
        // A missing directory adds nothing and counts no failures.
        if (!Files.isDirectory(data)) {
            return 0;
        }
        int unreadable = 0;
        try (var namespaces = Files.list(data)) {
            for (Path namespace : namespaces.filter(Files::isDirectory).toList()) {
                String owner = namespace.getFileName().toString();
                Path root = namespace.resolve(directory);
                // Only directories named after a valid namespace are read.
                if (!class_2960.method_20209(owner) || !Files.isDirectory(root)) {
                    continue;
                }
                try (var walk = Files.walk(root)) {
                    List<Path> jsons = walk
                            .filter(Files::isRegularFile)
                            .filter(path -> path.getFileName().toString().endsWith(".json"))
                            .toList();
                    for (Path file : jsons) {
                        // Backslashes are turned into slashes so that ids come out the same on
                        // Windows.
                        String relative = root.relativize(file).toString().replace('\\', '/');
                        relative = relative.substring(0, relative.length() - ".json".length());
                        class_2960 id = class_2960.method_43902(owner, relative);
                        // A path that is not a valid id is passed over without being counted as
                        // unreadable.
                        if (id == null) {
                            continue;
                        }
                        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            files.put(id, JsonParser.parseReader(reader).getAsJsonObject());
                        } catch (Exception e) {
                            // Any earlier version under the same id is dropped as well.
                            files.remove(id);
                            unreadable++;
                            SvrQuests.LOGGER.error("Skipping {} {} - {}", what, id, e.toString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An I/O failure ends this directory's overlay early, and the files read so far are
            // kept.
            SvrQuests.LOGGER.error("Could not read the editor pack - {}", e.toString());
        }
        return unreadable;
    }

    private DataFiles() {}
}
