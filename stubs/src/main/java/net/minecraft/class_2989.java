/* Stand-in for Minecraft's ServerAdvancementLoader (net.minecraft.server.ServerAdvancementLoader,
 * run-time name class_2989): the server's advancements by id: a short list of vanilla ones built in,
 * plus every data pack's data/<ns>/advancement/**.json once reload(...) has run. */
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2989 {

	private static final String[] BUILT_IN = { "story/root", "story/mine_stone", "story/upgrade_tools",
			"story/smelt_iron", "story/obtain_armor", "story/lava_bucket", "story/iron_tools", "story/mine_diamond",
			"story/enter_the_nether", "story/enchant_item", "adventure/root", "adventure/kill_a_mob",
			"adventure/trade", "adventure/sleep_in_bed", "adventure/shoot_arrow", "adventure/hero_of_the_village",
			"husbandry/root", "husbandry/plant_seed", "husbandry/breed_an_animal", "husbandry/fishy_business",
			"husbandry/tame_an_animal", "nether/root", "end/root" };

	private final Map<class_2960, class_8779> advancements = new LinkedHashMap<>();

	/** The built-in vanilla advancements (each with one criterion, "requirement"). */
	public class_2989() {
		builtIn();
	}

	private void builtIn() {
		advancements.clear();
		for (String path : BUILT_IN) {
			class_2960 id = class_2960.method_60655("minecraft", path);
			// Each built-in advancement gets the single criterion "requirement". The game's
			// vanilla advancements have their own criteria.
			advancements.put(id, new class_8779(id, List.of("requirement"), null));
		}
	}

	/** getAdvancements. */
	public Collection<class_8779> method_12893() {
		return Collections.unmodifiableCollection(advancements.values());
	}

	/** get: the advancement with that id, or null. */
	public class_8779 method_12896(class_2960 id) {
		return id == null ? null : advancements.get(id);
	}

	/** Re-reads the advancements: built-in ones, then the data packs' (readable helper, for the launcher). */
	public void reload(class_3300 manager) {
		builtIn();
		String dir = "advancement";
		manager.method_14488(dir, id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
			String path = file.method_12832();
			class_2960 id = class_2960.method_60655(file.method_12836(),
					path.substring(dir.length() + 1, path.length() - ".json".length()));
			try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
				JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
				List<String> criteria = new ArrayList<>();
				if (json.has("criteria")) criteria.addAll(json.getAsJsonObject("criteria").keySet());
				if (criteria.isEmpty()) throw new IllegalArgumentException("no criteria");
				String title = null;
				if (json.has("display") && json.getAsJsonObject("display").has("title")) {
					JsonElement t = json.getAsJsonObject("display").get("title");
					// The stub keeps the title as raw JSON, so a plain string keeps its quotes.
					// The game parses the title as a Text.
					title = t.toString();
				}
				advancements.put(id, new class_8779(id, criteria, title));
			} catch (Exception e) {
				System.err.println("[stand-in] Couldn't load advancement " + id + ": " + e);
			}
		});
	}
}
