package com.garnovel.svrquests.quest.task;

import com.google.gson.JsonObject;
import com.garnovel.svrquests.data.Amounts;
import com.garnovel.svrquests.data.ItemNbt;
import com.garnovel.svrquests.data.Registered;
import com.garnovel.svrquests.quest.QuestBook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1723;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3518;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * The vocabulary both station tasks speak: naming a window, reading a want,
 * and bringing an open one to hand - so a task states what it wants and stops.
 * The inventory is one of these stations too.
 */
public final class Stations {

	/**
	 * The screen id the player's own inventory opens under - it has no
	 * registry entry, so it cannot name itself.
	 */
	public static final String INVENTORY = "minecraft:inventory";

	private Stations() { }

	/**
	 * One slot wanted to hold an item. A slot of -1 ignores position.
	 */
	public record Want(int slot, class_1792 item, class_2487 nbt, int count) {

		/** The slot named (or, for -1, any slot) holds enough of the item. */
		public boolean in(List<class_1799> slots, class_7225.class_7874 lookup) {
			// A slot index past the window's end fails the want rather than throwing.
			if (slot >= 0) return slot < slots.size() && holds(slots.get(slot), lookup);
			return slots.stream().anyMatch(stack -> holds(stack, lookup));
		}

		private boolean holds(class_1799 stack, class_7225.class_7874 lookup) {
			// Amount is a minimum: a stack of 5 meets a count of 3.
			return stack.method_7947() >= count && ItemNbt.matches(stack, item, nbt, lookup);
		}

		public class_2561 name() {
			return count > 1
					? class_2561.method_43470(count + " \u00d7 ").method_10852(item.method_7848())
					: item.method_7848();
		}
	}

	/** The registry id of a menu's type, or "" for one that has none. */
	public static String screen(class_1703 handler) {
		// The player inventory menu has no registered type, so it is named by constant.
		if (handler instanceof class_1723) return INVENTORY;

		try {
			var id = class_7923.field_41187.method_10221(handler.method_17358());
			return id == null ? "" : id.toString();
		} catch (UnsupportedOperationException ignored) {
			return "";
		}
	}

	/**
	 * Copies of the window's slots in order, with the player's own inventory
	 * slots read as empty - enough to apply a Want.
	 */
	public static List<class_1799> contents(class_1703 handler) {
		var out = new ArrayList<class_1799>(handler.field_7761.size());
		handler.field_7761.forEach(slot -> out.add(
				slot.field_7871 instanceof class_1661 ? class_1799.field_8037 : slot.method_7677().method_7972()));
		return out;
	}

	/** What tells the player which station is which - a block's own name for a block, else the container translation with the raw id as fallback. */
	public static class_2561 name(String screen) {
		var id = class_2960.method_12829(screen);

		// A block registered under the same id supplies its own display name.
		if (id != null && class_7923.field_41175.method_10250(id)) {
			return class_7923.field_41175.method_10223(id).method_9518();
		}

		return id == null
				? class_2561.method_43470(screen)
				: class_2561.method_48321("container." + id.method_12832(), screen);
	}

	public static String parseScreen(JsonObject json, String key, boolean required) {
		String screen = class_3518.method_15253(json, key, "").trim();

		if (screen.isEmpty()) {
			if (required) throw new IllegalArgumentException("'" + key + "' names no station window");
			return "";
		}

		var id = class_2960.method_12829(screen);

		// The inventory id is accepted here although it has no menu registry entry.
		if (id != null && (INVENTORY.equals(id.toString())
				|| class_7923.field_41187.method_10250(id))) {
			return id.toString();
		}

		throw new IllegalArgumentException("no station window called " + screen);
	}

	/**
	 * Reads wants either from a list under {@code list} or from flat keys
	 * sharing {@code prefix}.
	 */
	public static List<Want> parseWants(JsonObject json, String list, String prefix,
			boolean emptyIsInvalid) {
		var entries = new ArrayList<JsonObject>();

		if (json.has(list)) {
			for (var el : class_3518.method_15261(json, list)) entries.add(el.getAsJsonObject());
		} else if (json.has(prefix + "item")) {
			var one = new JsonObject();
			for (String key : new String[] { "slot", "item", "nbt", "count" }) {
				if (json.has(prefix + key)) one.add(key, json.get(prefix + key));
			}
			entries.add(one);
		}

		if (emptyIsInvalid && entries.isEmpty()) throw new IllegalArgumentException(
				"no slot is named - give '" + prefix + "item' or a '" + list + "' list");

		var wants = new ArrayList<Want>();
		for (var entry : entries) {
			// Omitting the slot gives -1, meaning any slot.
			int slot = class_3518.method_15282(entry, "slot", -1);
			if (slot < -1) throw new IllegalArgumentException(
					"slot " + slot + " - slots count from 0, or -1 for any");

			int count = Amounts.count(entry, "count", 1);

			class_1792 item = Registered.of(class_7923.field_41178, entry, "item", "item");

			wants.add(new Want(slot, item, ItemNbt.parse(entry), count));
		}

		// The returned list is unmodifiable.
		return List.copyOf(wants);
	}

	/**
	 * Reports a crafted stack, with the window it was crafted in, to the
	 * player's quest book.
	 */
	public static void crafted(class_3222 player, class_1799 stack, int amount) {
		QuestBook.get(player.method_51469()).onCraft(player, stack, amount, screen(player.field_7512));
	}

	/**
	 * Reports a finished station operation, with the window's contents before
	 * and after, to the player's quest book.
	 */
	public static void processed(class_3222 player, class_1703 handler,
			class_1799 result, List<class_1799> before, List<class_1799> after) {
		QuestBook.get(player.method_51469()).onProcess(player, screen(handler),
				result, before, after);
	}
}
