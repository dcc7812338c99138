/* Stand-in for Minecraft's StatusEffect (net.minecraft.entity.effect.StatusEffect, run-time name
 * class_1291): a singleton kind of effect; its id and name come from class_7923.field_41174. */
package net.minecraft;

public class class_1291 {

	private final boolean beneficial;

	public class_1291(boolean beneficial) {
		this.beneficial = beneficial;
	}

	/** getTranslationKey: effect.<ns>.<path>. */
	public String method_5567() {
		class_2960 id = class_7923.field_41174.method_10221(this);
		// Path slashes stay; the game turns them into dots.
		return id == null ? "effect.unregistered" : "effect." + id.method_12836() + "." + id.method_12832();
	}

	/** getName: the translated name, falling back to a name made from the id. */
	public class_2561 method_5560() {
		return class_2561.method_48321(method_5567(), class_2378.titleOf(class_7923.field_41174.method_10221(this)));
	}

	@Override
	public String toString() {
		return String.valueOf(class_7923.field_41174.method_10221(this));
	}
}
