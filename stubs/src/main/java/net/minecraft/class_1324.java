/* Stand-in for Minecraft's EntityAttributeInstance (net.minecraft.entity.attribute.EntityAttributeInstance,
 * run-time name class_1324): one entity's value of one attribute. Modifiers are not modelled: the value is the
 * base value, kept in the attribute's range. */
package net.minecraft;

public class class_1324 {
	private final class_1320 attribute;
	private double baseValue;

	public class_1324(class_1320 attribute, double baseValue) {
		this.attribute = attribute;
		this.baseValue = attribute.clamp(baseValue);
	}

	public double getValue() {
		return baseValue;
	}
}
