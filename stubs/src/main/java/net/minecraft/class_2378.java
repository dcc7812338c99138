/* Stand-in for Minecraft's Registry (net.minecraft.registry.Registry, run-time name class_2378): an
 * ordered map from identifiers to singleton entries, with optional default entry (the game's
 * DefaultedRegistry) and tags (built-in ones plus those a data pack adds under tags/<registry>/). */
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2378<T> implements Iterable<T> {

	private final class_5321<? extends class_2378<T>> key;
	private final class_2960 defaultId;
	private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
	private final Map<T, class_6880.class_6883<T>> byValue = new HashMap<>();
	/** Tag id -> its values as written in a tag file: entry ids, or "#ns:tag" for a nested tag. */
	private final Map<class_2960, List<String>> builtinTags = new HashMap<>();
	private final Map<class_2960, List<String>> tags = new HashMap<>();

	/** A registry without default entry: lookups of unknown ids give null. */
	public class_2378(class_5321<? extends class_2378<T>> key) {
		this(key, null);
	}

	/** A registry whose unknown ids resolve to the entry {@code defaultId} (e.g. minecraft:air). */
	public class_2378(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
		this.key = key;
		this.defaultId = defaultId;
	}

	/** Registry.register: adds {@code entry} under {@code id} and returns it. */
	public static <V, E extends V> E method_10230(class_2378<V> registry, class_2960 id, E entry) {
		registry.add(id, entry);
		return entry;
	}

	/**
	 * This stub never freezes, so an entry can be registered at any time; the game's registries
	 * throw IllegalStateException once they are frozen.
	 */
	private void add(class_2960 id, T entry) {
		if (id == null || entry == null) throw new IllegalArgumentException("null id or entry for " + key);
		if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + key);
		if (byValue.containsKey(entry)) throw new IllegalStateException("Entry " + entry + " is already registered in " + key);
		class_6880.class_6883<T> ref = new class_6880.class_6883<>(this, class_5321.method_29179(key, id), entry);
		byId.put(id, ref);
		byValue.put(entry, ref);
	}

	/** The registry's own key (e.g. minecraft:item). */
	public class_5321<? extends class_2378<T>> method_30517() {
		return key;
	}

	/** getId: the entry's id; for a defaulted registry the default id when the entry is unknown. */
	public class_2960 method_10221(T entry) {
		class_6880.class_6883<T> ref = entry == null ? null : byValue.get(entry);
		return ref != null ? ref.method_40230().get().method_29177() : defaultId;
	}

	/** get: the entry for {@code id}; the default entry (or null without one) when unknown. */
	public T method_10223(class_2960 id) {
		class_6880.class_6883<T> ref = id == null ? null : byId.get(id);
		if (ref != null) return ref.comp_349();
		if (defaultId == null) return null;
		class_6880.class_6883<T> def = byId.get(defaultId);
		return def == null ? null : def.comp_349();
	}

	/** getOrEmpty: the entry for {@code id}, empty when unknown (no default applies). */
	public Optional<T> method_17966(class_2960 id) {
		class_6880.class_6883<T> ref = id == null ? null : byId.get(id);
		return ref == null ? Optional.empty() : Optional.of(ref.comp_349());
	}

	/** getIds, in registration order. */
	public Set<class_2960> method_10235() {
		return Collections.unmodifiableSet(byId.keySet());
	}

	/** containsId. */
	public boolean method_10250(class_2960 id) {
		return id != null && byId.containsKey(id);
	}

	/** getEntry(RegistryKey). */
	public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> entryKey) {
		if (entryKey == null || !entryKey.registryId().equals(key.method_29177())) return Optional.empty();
		return Optional.ofNullable(byId.get(entryKey.method_29177()));
	}

	/** getEntry(Identifier). */
	public Optional<class_6880.class_6883<T>> method_55841(class_2960 id) {
		return Optional.ofNullable(id == null ? null : byId.get(id));
	}

	@Override
	public Iterator<T> iterator() {
		List<T> values = new ArrayList<>(byId.size());
		byId.values().forEach(ref -> values.add(ref.comp_349()));
		return values.iterator();
	}

	// ----- tags -----

	/** Declares a built-in tag: entry ids, or "#ns:path" for a nested tag. Kept across reloads. */
	public void builtinTag(String tagId, String... values) {
		class_2960 id = class_2960.method_60654(tagId);
		builtinTags.computeIfAbsent(id, k -> new ArrayList<>()).addAll(List.of(values));
		tags.computeIfAbsent(id, k -> new ArrayList<>()).addAll(List.of(values));
	}

	/** Whether {@code entry} is in {@code tag} (a tag of another registry never holds it). */
	public boolean isInTag(T entry, class_6862<T> tag) {
		if (tag == null || !tag.registry().method_29177().equals(key.method_29177())) return false;
		class_2960 id = entry == null || !byValue.containsKey(entry) ? null : method_10221(entry);
		return id != null && resolve(tag.id(), new HashSet<>()).contains(id);
	}

	private Set<class_2960> resolve(class_2960 tag, Set<class_2960> seen) {
		Set<class_2960> out = new LinkedHashSet<>();
		if (!seen.add(tag)) return out;
		for (String value : tags.getOrDefault(tag, List.of())) {
			// The "?" of an optional value is dropped and ids are kept whether registered or not,
			// so a missing required entry never fails the tag, as it does in the game.
			String v = value.endsWith("?") ? value.substring(0, value.length() - 1) : value;
			if (v.startsWith("#")) {
				class_2960 nested = class_2960.method_12829(v.substring(1));
				if (nested != null) out.addAll(resolve(nested, seen));
			} else {
				class_2960 id = class_2960.method_12829(v);
				if (id != null) out.add(id);
			}
		}
		return out;
	}

	/**
	 * Reloads the tags from data packs: built-in tags, then every {@code tags/<registry path>/**.json}
	 * of every pack in order ({@code "replace": true} drops what came before).
	 */
	public void loadTags(class_3300 manager) {
		tags.clear();
		builtinTags.forEach((id, values) -> tags.put(id, new ArrayList<>(values)));
		String dir = "tags/" + key.method_29177().method_12832();
		Map<class_2960, class_3298> found = manager.method_14488(dir, id -> id.method_12832().endsWith(".json"));
		for (class_2960 file : found.keySet()) {
			String path = file.method_12832();
			class_2960 tagId = class_2960.method_60655(file.method_12836(),
					path.substring(dir.length() + 1, path.length() - ".json".length()));
			for (class_3298 resource : manager.method_14489(file)) {
				try (InputStream in = resource.method_14482()) {
					JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
					List<String> values = tags.computeIfAbsent(tagId, k -> new ArrayList<>());
					if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
					if (json.has("values")) {
						for (JsonElement el : json.getAsJsonArray("values")) {
							values.add(el.isJsonObject()
									? el.getAsJsonObject().get("id").getAsString() + (el.getAsJsonObject().has("required")
											&& !el.getAsJsonObject().get("required").getAsBoolean() ? "?" : "")
									: el.getAsString());
						}
					}
				} catch (Exception e) {
					System.err.println("[stand-in] Couldn't read tag " + tagId + " of " + key + ": " + e);
				}
			}
		}
	}

	/** A readable name from an id's path, "oak_log" -> "Oak Log" (used as translation fallback). */
	public static String titleOf(class_2960 id) {
		if (id == null) return "";
		String path = id.method_12832();
		path = path.substring(path.lastIndexOf('/') + 1);
		StringBuilder sb = new StringBuilder();
		for (String word : path.split("_")) {
			if (word.isEmpty()) continue;
			if (sb.length() > 0) sb.append(' ');
			sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return "Registry[" + key.method_29177() + "]";
	}
}
