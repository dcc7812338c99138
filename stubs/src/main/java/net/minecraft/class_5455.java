/* Stand-in for Minecraft's DynamicRegistryManager (net.minecraft.registry.DynamicRegistryManager,
 * run-time name class_5455) and its Immutable (class_6890): registries looked up by their keys. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public interface class_5455 extends class_7225.class_7874 {

	/** EMPTY: a manager holding no registry. */
	class_6890 field_40585 = of();

	/** getOptional: the registry with that key, empty when this manager has none. */
	<E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key);

	/** get: the registry with that key; throws when this manager has none. */
	default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
		return this.<E>method_33310(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
	}

	/** Stand-in for DynamicRegistryManager.Immutable. */
	interface class_6890 extends class_5455 {
	}

	/** A manager over the given registries (readable helper). */
	static class_6890 of(class_2378<?>... registries) {
		Map<class_5321<?>, class_2378<?>> map = new LinkedHashMap<>();
		for (class_2378<?> r : registries) map.put(r.method_30517(), r);
		return new Simple(map);
	}

	/**
	 * The game's built-in registries (every class_7923 registry) plus the biomes: what a server's
	 * and a world's getRegistryManager() return in the stand-in game (readable helper).
	 */
	static class_6890 builtin() {
		return of(class_7923.field_41178, class_7923.field_41175, class_7923.field_41177, class_7923.field_41174,
				class_7923.field_41172, class_7923.field_41183, class_7923.field_41187, class_7923.field_41193,
				class_7923.field_41195, class_1959.REGISTRY);
	}

	/** The plain implementation. */
	final class Simple implements class_6890 {
		private final Map<class_5321<?>, class_2378<?>> registries;

		Simple(Map<class_5321<?>, class_2378<?>> registries) {
			this.registries = registries;
		}

		@Override
		@SuppressWarnings("unchecked")
		public <E> Optional<class_2378<E>> method_33310(class_5321<? extends class_2378<? extends E>> key) {
			return Optional.ofNullable((class_2378<E>) registries.get(key));
		}

		@Override
		public String toString() {
			return "DynamicRegistryManager" + registries.keySet();
		}
	}
}
