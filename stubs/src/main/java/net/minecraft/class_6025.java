/* Stand-in for Minecraft's Tameable (net.minecraft.entity.Tameable, run-time name class_6025): an animal a
 * player can tame; its owner is a living entity. */
package net.minecraft;

public interface class_6025 extends class_8046 {
	/** getOwner: the living owner, or null when untamed or the owner is not in the world. */
	class_1309 method_35057();

	@Override
	default class_1297 method_24921() {
		return method_35057();
	}
}
