/* Stand-in for Minecraft's LootContextParameterSet (net.minecraft.loot.context.LootContextParameterSet,
 * run-time name class_8567) and its Builder (class_8568): the world and parameters loot is made for. */
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_8567 {

	private final class_3218 world;
	private final Map<class_169<?>, Object> parameters;
	private final class_176 type;

	private class_8567(class_3218 world, Map<class_169<?>, Object> parameters, class_176 type) {
		this.world = world;
		this.parameters = Collections.unmodifiableMap(parameters);
		this.type = type;
	}

	/** Stand-in for LootContextParameterSet.Builder. */
	public static class class_8568 {
		private final class_3218 world;
		private final Map<class_169<?>, Object> parameters = new LinkedHashMap<>();

		public class_8568(class_3218 world) {
			this.world = world;
		}

		/** add. */
		public <T> class_8568 method_51874(class_169<T> parameter, T value) {
			parameters.put(parameter, value);
			return this;
		}

		/** build. */
		public class_8567 method_51875(class_176 type) {
			// Unlike the game's build, this checks no required or disallowed parameters against
			// type.
			return new class_8567(world, new LinkedHashMap<>(parameters), type);
		}
	}
}
