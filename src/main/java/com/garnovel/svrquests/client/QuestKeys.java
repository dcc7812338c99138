package com.garnovel.svrquests.client;

import com.garnovel.svrquests.net.QuestView;
import com.garnovel.svrquests.net.SvrQuestsNetworking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_310;

/**
 * Watches the key bindings that unfinished quest tasks wait on and reports
 * each press to the server.
 */
@Environment(EnvType.CLIENT)
public final class QuestKeys {
	private QuestKeys() {}

	private static final Map<String, class_304> BOUND = new HashMap<>();
	/** Watched keys currently held down, so each press is sent only once. */
	private static final Set<String> HELD = new HashSet<>();

	public static void tick(class_310 client) {
		// Nothing is watched or sent until a local player exists.
		if (client.field_1724 == null) return;
		Set<String> wanted = watched();
		// Nothing is watched: forget all held state.
		if (wanted.isEmpty()) {
			HELD.clear();
			return;
		}
		// Drop held state for keys no longer watched.
		HELD.retainAll(wanted);
		for (String key : wanted) {
			class_304 binding = binding(client, key);
			if (binding == null) continue;
			boolean down = binding.method_1434();
			// add returns false while the key is still held, so a held key sends once, not every
			// tick.
			if (down && HELD.add(key)) {
				// The key's binding name travels as the action's value; the other fields are empty
				// or zero.
				ClientPlayNetworking.send(new SvrQuestsNetworking.ActionPayload("key", "", key, 0));
			} else if (!down) {
				HELD.remove(key);
			}
		}
	}

	/** Every key an unfinished task of a listed quest is waiting on. */
	private static Set<String> watched() {
		Set<String> keys = new LinkedHashSet<>();
		for (QuestView q : ClientQuests.active()) {
			for (QuestView.TaskView t : q.tasks()) {
				// Blank watch names and finished tasks are left out, so their keys are not
				// reported.
				if (t.watches() != null && !t.watches().isBlank() && !t.done()) keys.add(t.watches());
			}
		}
		return keys;
	}

	private static class_304 binding(class_310 client, String wanted) {
		// Lookups are cached, including misses, so a key name unknown on first lookup stays
		// unbound until restart.
		return BOUND.computeIfAbsent(wanted, key -> {
			for (class_304 candidate : client.field_1690.field_1839) {
				if (candidate.method_1431().equals(key)) return candidate;
			}
			return null;
		});
	}
}
