/* Stand-in for Minecraft's ItemStack (net.minecraft.item.ItemStack, run-time name class_1799): an item, a
 * count and the stack's data components. The components are kept as an NBT compound keyed by
 * component id ("minecraft:custom_name", "minecraft:custom_data", ...), which is exactly what
 * encode (method_57358) writes under "components" and fromNbt (method_57360) reads back. */
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public final class class_1799 {

	/** EMPTY: the shared empty stack; changes to it are ignored. */
	public static final class_1799 field_8037 = new class_1799();

	/** Component types the stand-in decodes (vanilla 1.21 ids); other minecraft: ids fail to decode. */
	private static final Set<String> VANILLA_COMPONENTS = Set.of("custom_data", "max_stack_size", "max_damage",
			"damage", "unbreakable", "custom_name", "item_name", "lore", "rarity", "enchantments", "can_place_on",
			"can_break", "attribute_modifiers", "custom_model_data", "hide_additional_tooltip", "hide_tooltip",
			"repair_cost", "creative_slot_lock", "enchantment_glint_override", "intangible_projectile", "food",
			"fire_resistant", "tool", "stored_enchantments", "dyed_color", "map_color", "map_id", "map_decorations",
			"map_post_processing", "charged_projectiles", "bundle_contents", "potion_contents",
			"suspicious_stew_effects", "writable_book_content", "written_book_content", "trim", "debug_stick_state",
			"entity_data", "bucket_entity_data", "block_entity_data", "instrument", "ominous_bottle_amplifier",
			"jukebox_playable", "recipes", "lodestone_tracker", "firework_explosion", "fireworks", "profile",
			"note_block_sound", "banner_patterns", "base_color", "pot_decorations", "container", "block_state", "bees",
			"lock", "container_loot");

	private final class_1792 item;
	private int count;
	private final class_2487 components;

	private class_1799() {
		this.item = null;
		this.count = 0;
		this.components = new class_2487();
	}

	/** One of {@code item}. */
	public class_1799(class_1935 item) {
		this(item, 1);
	}

	/** {@code count} of {@code item}. */
	public class_1799(class_1935 item, int count) {
		this(item, count, new class_2487());
	}

	private class_1799(class_1935 item, int count, class_2487 components) {
		this.item = item == null ? null : item.method_8389();
		this.count = count;
		this.components = components;
	}

	/** isEmpty: no item, air, or a count of 0 or less. */
	public boolean method_7960() {
		return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
	}

	/** getItem: the item, or air for an empty stack. */
	public class_1792 method_7909() {
		return method_7960() ? class_1802.field_8162 : item;
	}

	/** isOf. */
	public boolean method_31574(class_1792 other) {
		return method_7909() == other;
	}

	/** getCount: 0 for an empty stack. */
	public int method_7947() {
		return method_7960() ? 0 : count;
	}

	/** setCount. */
	public void method_7939(int count) {
		if (this != field_8037) this.count = count;
	}

	/** increment. */
	public void method_7933(int amount) {
		method_7939(count + amount);
	}

	/** decrement: shrinks this very stack; at 0 it is empty. */
	public void method_7934(int amount) {
		method_7939(count - amount);
	}

	/** getMaxCount: the max_stack_size component, else the item's. */
	public int method_7914() {
		if (components.method_10573("minecraft:max_stack_size", class_2520.NUMBER_TYPE)) {
			return components.method_10550("minecraft:max_stack_size");
		}
		return method_7909().method_7882();
	}

	/** copy: an independent stack (EMPTY for an empty one). */
	public class_1799 method_7972() {
		return method_7960() ? field_8037 : new class_1799(item, count, components.method_10553());
	}

	/** The stack's components, live (readable helper; keys are full component ids). */
	public class_2487 components() {
		return components;
	}

	/** getName: the custom name, else the item_name component, else the item's name. */
	public class_2561 method_7964() {
		for (String key : new String[] { "minecraft:custom_name", "minecraft:item_name" }) {
			if (components.method_10573(key, class_2520.STRING_TYPE)) {
				try {
					class_2561 parsed = class_2561.class_2562.method_10877(components.method_10558(key), class_5455.field_40585);
					if (parsed != null) return parsed;
				} catch (RuntimeException bad) {
					// fall through to the next source of a name
				}
			}
		}
		return method_7909().method_7848();
	}

	/** areEqual: same item, count and components. */
	public static boolean method_7973(class_1799 left, class_1799 right) {
		if (left == right) return true;
		return left.method_7947() == right.method_7947() && areItemsAndComponentsEqual(left, right);
	}

	/** Same item and components, counts aside (the game's areItemsAndComponentsEqual). */
	public static boolean areItemsAndComponentsEqual(class_1799 left, class_1799 right) {
		if (!left.method_31574(right.method_7909())) return false;
		if (left.method_7960() && right.method_7960()) return true;
		return left.components.equals(right.components);
	}

	/**
	 * encode: {id:"ns:path", count:N, components:{...}} ("components" only when there are any).
	 * An empty stack cannot be encoded.
	 */
	public class_2520 method_57358(class_7225.class_7874 lookup) {
		if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
		class_2487 nbt = new class_2487();
		nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
		nbt.method_10569("count", count);
		if (!components.method_33133()) nbt.method_10566("components", components.method_10553());
		return nbt;
	}

	/**
	 * fromNbt: the stack {@link #method_57358} wrote; empty when the element is not a compound, the
	 * id names no item (or air), the count is outside 1..99, or a component is unknown or malformed.
	 * Component keys without namespace are read as minecraft: ones.
	 */
	public static Optional<class_1799> method_57360(class_7225.class_7874 lookup, class_2520 element) {
		if (!(element instanceof class_2487 nbt)) return Optional.empty();
		class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
		Optional<class_1792> item = class_7923.field_41178.method_17966(id);
		if (item.isEmpty() || item.get() == class_1802.field_8162) return Optional.empty();
		int count = 1;
		if (nbt.method_10545("count")) {
			if (!nbt.method_10573("count", class_2520.NUMBER_TYPE)) return Optional.empty();
			count = nbt.method_10550("count");
		}
		if (count < 1 || count > 99) return Optional.empty();
		class_2487 components = new class_2487();
		if (nbt.method_10545("components")) {
			if (!(nbt.method_10580("components") instanceof class_2487 given)) return Optional.empty();
			for (String key : given.method_10541()) {
				boolean removal = key.startsWith("!");
				class_2960 type = class_2960.method_12829(removal ? key.substring(1) : key);
				if (type == null) return Optional.empty();
				class_2520 value = given.method_10580(key).method_10707();
				if (!removal) {
					value = checked(type, value, lookup);
					if (value == null) return Optional.empty();
				}
				components.method_10566((removal ? "!" : "") + type, value);
			}
		}
		return Optional.of(new class_1799(item.get(), count, components));
	}

	/** The component's value as the stack keeps it, or null when the type is unknown or the value malformed. */
	private static class_2520 checked(class_2960 type, class_2520 value, class_7225.class_7874 lookup) {
		if (!type.method_12836().equals("minecraft")) return value;
		String path = type.method_12832();
		if (!VANILLA_COMPONENTS.contains(path)) return null;
		byte kind = value.method_10711();
		boolean number = kind >= class_2520.BYTE_TYPE && kind <= class_2520.DOUBLE_TYPE;
		switch (path) {
			case "custom_name", "item_name" -> {
				if (!(value instanceof class_2519 text)) return null;
				try {
					return class_2561.class_2562.method_10877(text.method_10714(), lookup) == null ? null : value;
				} catch (RuntimeException malformed) {
					return null;
				}
			}
			case "custom_data" -> {
				if (value instanceof class_2519 snbt) {
					try {
						return class_2522.method_10718(snbt.method_10714());
					} catch (Exception malformed) {
						return null;
					}
				}
				return value instanceof class_2487 ? value : null;
			}
			case "damage", "repair_cost", "max_damage", "custom_model_data", "map_id", "dyed_color", "map_color",
					"ominous_bottle_amplifier" -> {
				return number ? value : null;
			}
			case "max_stack_size" -> {
				if (!number) return null;
				int max = ((class_2514) value).method_10701();
				return max >= 1 && max <= 99 ? value : null;
			}
			case "lore" -> {
				return kind == class_2520.LIST_TYPE ? value : null;
			}
			// Other known types are kept unchecked here. The game decodes every component with its
			// codec and rejects malformed values.
			default -> {
				return value;
			}
		}
	}

	/**
	 * onCraftByPlayer: counts the crafted items in the crafter's statistics. (The mod's
	 * ItemStackCraftMixin targets this method; the stand-in game applies no mixins.)
	 */
	public void method_7982(class_1937 world, class_1657 player, int amount) {
		// Unlike the game, which also calls the item's own craft hook, this stub only counts the
		// statistic.
		if (player instanceof class_3222 server && !method_7960()) {
			server.method_14248().increaseStat(class_3468.CRAFTED, method_7909(), amount);
		}
	}

	@Override
	public String toString() {
		return method_7947() + " " + method_7909();
	}
}
