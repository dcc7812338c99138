/*
 * Stand-in for Minecraft's VertexConsumerProvider (net.minecraft.client.render.VertexConsumerProvider,
 * run-time name class_4597): where draws would send their vertices. Nothing is drawn in the stand-in
 * game, so it has no members; EMPTY is the one the stand-in client hands out.
 */
package net.minecraft;

/**
 * Has no getBuffer, unlike the game's interface.
 */
public interface class_4597 {
	/** A provider that takes nothing. */
	class_4597 EMPTY = new class_4597() {
	};
}
