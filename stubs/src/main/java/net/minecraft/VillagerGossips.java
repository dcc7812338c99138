/* Stand-in for Minecraft's VillagerGossips (net.minecraft.village.VillagerGossips; readable name here, the run-time
 * name is not used by the mod): what one villager has heard about each player, by gossip type. Values really add
 * up per player and type, and are saved with the villager. */
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VillagerGossips {
	private final Map<UUID, EnumMap<class_4139, Integer>> entries = new HashMap<>();

	/** startGossip: adds {@code value} to what is known of {@code target} for {@code type}; a total of 0 or less is forgotten. */
	public void method_19072(UUID target, class_4139 type, int value) {
		EnumMap<class_4139, Integer> byType = entries.computeIfAbsent(target, k -> new EnumMap<>(class_4139.class));
		// Totals have no upper limit here, while the game caps each total at its gossip type's
		// maximum.
		int total = byType.getOrDefault(type, 0) + value;
		if (total > 0) {
			byType.put(type, total);
		} else {
			byType.remove(type);
			if (byType.isEmpty()) entries.remove(target);
		}
	}

	/** The gossip of one type about one player (0 when none). */
	public int getValue(UUID target, class_4139 type) {
		EnumMap<class_4139, Integer> byType = entries.get(target);
		return byType == null ? 0 : byType.getOrDefault(type, 0);
	}

	/** Saved form: one compound per player UUID holding an int per gossip type. */
	public class_2487 serialize() {
		class_2487 nbt = new class_2487();
		for (Map.Entry<UUID, EnumMap<class_4139, Integer>> e : entries.entrySet()) {
			class_2487 byType = new class_2487();
			for (Map.Entry<class_4139, Integer> t : e.getValue().entrySet()) {
				byType.method_10569(t.getKey().key(), t.getValue());
			}
			nbt.method_10566(e.getKey().toString(), byType);
		}
		return nbt;
	}

	/** Replaces the gossip with the saved form written by {@link #serialize()}. */
	public void deserialize(class_2487 nbt) {
		entries.clear();
		for (String key : nbt.method_10541()) {
			UUID target;
			try {
				target = UUID.fromString(key);
			} catch (IllegalArgumentException e) {
				continue;
			}
			class_2487 byType = nbt.method_10562(key);
			for (String typeKey : byType.method_10541()) {
				class_4139 type = class_4139.byKey(typeKey);
				if (type != null) method_19072(target, type, byType.method_10550(typeKey));
			}
		}
	}
}
