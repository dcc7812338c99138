/* Stand-in for Minecraft's DefaultAttributeContainer (net.minecraft.entity.attribute.DefaultAttributeContainer,
 * run-time name class_5132) and its Builder (class_5133): the attributes an entity type has and their base values.
 * Asking for an attribute the type does not have is an error ("Can't find attribute"), as in the game. */
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_5132 {
	private final Map<class_1320, Double> baseValues;

	private class_5132(Map<class_1320, Double> baseValues) {
		this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
	}

	/** Whether the type has this attribute. */
	public boolean has(class_6880<class_1320> attribute) {
		return baseValues.containsKey(attribute.comp_349());
	}

	/** The base value of an attribute the type has; throws IllegalArgumentException for one it lacks. */
	public double getBaseValue(class_6880<class_1320> attribute) {
		Double value = baseValues.get(attribute.comp_349());
		if (value == null) {
			throw new IllegalArgumentException("Can't find attribute " + attribute.comp_349());
		}
		return value;
	}

	/** DefaultAttributeContainer.Builder: collects attributes and base values. */
	public static class class_5133 {
		private final Map<class_1320, Double> values = new LinkedHashMap<>();

		/** add: the attribute with this base value (a later add of the same attribute replaces it). */
		public class_5133 method_26868(class_6880<class_1320> attribute, double baseValue) {
			values.put(attribute.comp_349(), attribute.comp_349().clamp(baseValue));
			return this;
		}

		/** Adds the attribute with its own default value. */
		public class_5133 add(class_6880<class_1320> attribute) {
			return method_26868(attribute, attribute.comp_349().getDefaultValue());
		}

		/** build */
		public class_5132 method_26866() {
			return new class_5132(values);
		}
	}
}
