/* Stand-in for Minecraft's StatusEffectInstance (net.minecraft.entity.effect.StatusEffectInstance,
 * run-time name class_1293): an effect applied for a duration at an amplifier. */
package net.minecraft;

public class class_1293 {

	private final class_6880<class_1291> type;
	private int duration;
	private final int amplifier;

	public class_1293(class_6880<class_1291> type, int duration) {
		this(type, duration, 0);
	}

	public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	/** getEffectType. */
	public class_6880<class_1291> method_5579() {
		return type;
	}

	/** Counts one tick down; false once the effect has run out (readable helper for the game's tick). */
	public boolean tickDown() {
		// The game's infinite duration (-1) ends at once here.
		if (duration > 0) duration--;
		return duration > 0;
	}

	@Override
	public String toString() {
		return type.comp_349() + " x " + (amplifier + 1) + ", Duration: " + duration;
	}
}
