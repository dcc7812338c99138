/* Stand-in for Minecraft's ServerStatHandler (net.minecraft.stat.ServerStatHandler, run-time name
 * class_3442): a server player's statistics, optionally kept in a JSON file in the world's stats
 * folder ({"stats":{"minecraft:custom":{"minecraft:jump":3}}}). */
package net.minecraft;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public class class_3442 extends class_3469 {

	private final Path file;

	/** Statistics read from {@code file} when it exists, and written there by {@link #save()}. */
	public class_3442(Path file) {
		this.file = file;
		if (file != null && Files.isRegularFile(file)) load();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void load() {
		try {
			// Read as is; Minecraft first upgrades an older file through its data fixer by its
			// DataVersion.
			JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject stats = root.has("stats") ? root.getAsJsonObject("stats") : new JsonObject();
			for (Map.Entry<String, JsonElement> table : stats.entrySet()) {
				class_3448 type = class_7923.field_41193.method_10223(class_2960.method_12829(table.getKey()));
				if (type == null) continue;
				for (Map.Entry<String, JsonElement> entry : table.getValue().getAsJsonObject().entrySet()) {
					class_2960 id = class_2960.method_12829(entry.getKey());
					if (id == null || !type.method_14959().method_10250(id)) continue;
					setStat(type, type.method_14959().method_10223(id), entry.getValue().getAsInt());
				}
			}
		} catch (IOException | RuntimeException e) {
			System.err.println("[stand-in] Couldn't read statistics " + file + ": " + e);
		}
	}

	/** Writes the statistics to the file given at construction, if any (readable helper). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void save() {
		if (file == null) return;
		JsonObject stats = new JsonObject();
		values.forEach((type, table) -> {
			JsonObject out = new JsonObject();
			class_2378 registry = type.method_14959();
			table.forEach((key, value) -> out.addProperty(String.valueOf(registry.method_10221(key)), value));
			stats.add(String.valueOf(class_7923.field_41193.method_10221(type)), out);
		});
		JsonObject root = new JsonObject();
		root.add("stats", stats);
		// A fixed number here; Minecraft writes its own save version.
		root.addProperty("DataVersion", 3955);
		try {
			Files.createDirectories(file.toAbsolutePath().getParent());
			Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(root), StandardCharsets.UTF_8);
		} catch (IOException e) {
			System.err.println("[stand-in] Couldn't save statistics " + file + ": " + e);
		}
	}
}
