/* Stand-in for Minecraft's PlayerAdvancementTracker (net.minecraft.advancement.PlayerAdvancementTracker,
 * run-time name class_2985): the criteria a player has obtained, per advancement; optionally kept in
 * a JSON file ({"minecraft:story/root":["done"], ...}) in the world's advancements folder. */
package net.minecraft;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class class_2985 {

	private final Path file;
	private final Map<class_2960, Set<String>> obtained = new LinkedHashMap<>();

	/** Progress read from {@code file} when it exists, and written there by {@link #save()}. */
	public class_2985(Path file) {
		this.file = file;
		if (file != null && Files.isRegularFile(file)) {
			try {
				JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : root.entrySet()) {
					class_2960 id = class_2960.method_12829(e.getKey());
					// An entry in the game's own file format (an object with criteria and done) is
					// not an array, so it is skipped here.
					if (id == null || !e.getValue().isJsonArray()) continue;
					Set<String> set = obtained.computeIfAbsent(id, k -> new LinkedHashSet<>());
					e.getValue().getAsJsonArray().forEach(c -> set.add(c.getAsString()));
				}
			} catch (IOException | RuntimeException e) {
				System.err.println("[stand-in] Couldn't read advancements " + file + ": " + e);
			}
		}
	}

	/** getProgress: the player's progress on that advancement (a live view). */
	public class_167 method_12882(class_8779 advancement) {
		return new class_167(advancement.criteria(),
				obtained.computeIfAbsent(advancement.comp_1919(), k -> new LinkedHashSet<>()));
	}

	/** grantCriterion: true when the criterion exists and was not yet obtained. */
	public boolean method_12878(class_8779 advancement, String criterion) {
		if (!advancement.criteria().contains(criterion)) return false;
		// The stub only records the criterion. The game also gives the rewards and announces an
		// advancement that becomes done.
		return obtained.computeIfAbsent(advancement.comp_1919(), k -> new LinkedHashSet<>()).add(criterion);
	}

	/** Grants every criterion, earning the advancement; true when it was not done before (readable helper). */
	public boolean grant(class_8779 advancement) {
		boolean wasDone = method_12882(advancement).method_740();
		advancement.criteria().forEach(c -> method_12878(advancement, c));
		return !wasDone && method_12882(advancement).method_740();
	}

	/** Writes the progress to the file given at construction, if any (readable helper). */
	public void save() {
		if (file == null) return;
		JsonObject root = new JsonObject();
		obtained.forEach((id, set) -> {
			if (set.isEmpty()) return;
			JsonArray array = new JsonArray();
			set.forEach(array::add);
			root.add(id.toString(), array);
		});
		try {
			Files.createDirectories(file.toAbsolutePath().getParent());
			Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(root), StandardCharsets.UTF_8);
		} catch (IOException e) {
			System.err.println("[stand-in] Couldn't save advancements " + file + ": " + e);
		}
	}
}
