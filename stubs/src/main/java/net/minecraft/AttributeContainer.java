/* Stand-in for Minecraft's AttributeContainer (net.minecraft.entity.attribute.AttributeContainer; readable name
 * here): one living entity's attribute instances, made from its type's defaults (class_5132). Reading an attribute
 * the defaults lack throws IllegalArgumentException, as in the game. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class AttributeContainer {
	private final class_5132 defaults;
	private final Map<class_1320, class_1324> instances = new HashMap<>();

	public AttributeContainer(class_5132 defaults) {
		this.defaults = defaults;
	}

	public boolean hasAttribute(class_6880<class_1320> attribute) {
		return instances.containsKey(attribute.comp_349()) || defaults.has(attribute);
	}

	/** The entity's instance of the attribute (made from the defaults on first use), or null when it has none. */
	public class_1324 getCustomInstance(class_6880<class_1320> attribute) {
		class_1320 key = attribute.comp_349();
		class_1324 instance = instances.get(key);
		if (instance == null && defaults.has(attribute)) {
			instance = new class_1324(key, defaults.getBaseValue(attribute));
			instances.put(key, instance);
		}
		return instance;
	}

	/** The attribute's current value; throws IllegalArgumentException when the entity has no such attribute. */
	public double getValue(class_6880<class_1320> attribute) {
		class_1324 instance = getCustomInstance(attribute);
		if (instance == null) {
			throw new IllegalArgumentException("Can't find attribute " + attribute.comp_349());
		}
		return instance.getValue();
	}
}
