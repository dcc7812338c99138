/* Stand-in for Minecraft's SoundEvent (net.minecraft.sound.SoundEvent, run-time name class_3414): a sound's
 * id. Sounds play nothing in the stand-in game. */
package net.minecraft;

public class class_3414 {

	private final class_2960 id;

	public class_3414(class_2960 id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return String.valueOf(id);
	}
}
