/* Stand-in for Minecraft's DamageType (net.minecraft.entity.damage.DamageType, run-time name class_8110): the
 * kind of a damage source, named by a key in the damage type registry (class_8111 DamageTypes). */
package net.minecraft;

public final class class_8110 {
	/**
	 * Only msgId is kept; the game's DamageType also carries scaling, exhaustion and effects.
	 */
	private final String msgId;

	public class_8110(String msgId) {
		this.msgId = msgId;
	}

	@Override
	public String toString() {
		return "DamageType[" + msgId + "]";
	}
}
