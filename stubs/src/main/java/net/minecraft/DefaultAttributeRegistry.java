/* Stand-in for Minecraft's DefaultAttributeRegistry (net.minecraft.entity.attribute.DefaultAttributeRegistry;
 * readable name here): the attribute defaults of each living entity type. Fabric's FabricDefaultAttributeRegistry
 * registers a mod's types here; a living entity builds its AttributeContainer from get(type). Vanilla types that
 * nobody registered get the living defaults plus attack damage. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class DefaultAttributeRegistry {
	private static final Map<class_1299<?>, class_5132> REGISTERED = new HashMap<>();
	private static class_5132 fallback;

	private DefaultAttributeRegistry() {
	}

	/** Sets a type's defaults (a second registration for the same type replaces the first). */
	public static synchronized void register(class_1299<?> type, class_5132 container) {
		REGISTERED.put(type, container);
	}

	/** The type's defaults: the registered ones, else the living defaults with attack damage 2. */
	public static synchronized class_5132 get(class_1299<?> type) {
		class_5132 registered = REGISTERED.get(type);
		// Unregistered types get a shared fallback here, while the game's registry gives null for
		// them.
		if (registered != null) return registered;
		if (fallback == null) {
			fallback = livingDefaults().method_26868(class_5134.field_23721, 2.0).method_26866();
		}
		return fallback;
	}

	/** What every living entity has: max health, knockback resistance, movement speed. */
	public static class_5132.class_5133 livingDefaults() {
		return new class_5132.class_5133()
				.add(class_5134.field_23716)
				.add(class_5134.field_23718)
				.add(class_5134.field_23719);
	}
}
