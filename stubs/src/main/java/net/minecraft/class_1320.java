/* Stand-in for Minecraft's EntityAttribute (net.minecraft.entity.attribute.EntityAttribute, run-time name
 * class_1320): a kind of attribute (max health, movement speed, ...) with its default value and range. */
package net.minecraft;

public class class_1320 {
	private final String translationKey;
	private final double fallback;
	private final double min;
	private final double max;

	public class_1320(String translationKey, double fallback, double min, double max) {
		this.translationKey = translationKey;
		this.fallback = fallback;
		this.min = min;
		this.max = max;
	}

	/** The value used when an entity's defaults add this attribute without a value. */
	public double getDefaultValue() {
		return fallback;
	}

	/** Keeps a value inside the attribute's range. */
	public double clamp(double value) {
		return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
	}

	@Override
	public String toString() {
		return translationKey;
	}
}
