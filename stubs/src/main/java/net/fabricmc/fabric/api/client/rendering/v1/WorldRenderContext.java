/*
 * Stand-in for Fabric API's WorldRenderContext (net.fabricmc.fabric.api.client.rendering.v1):
 * what the world render events hand their listeners. The stand-in client builds one per frame in
 * class_310.renderWorld() with a camera at the player's eyes and a 70 degree projection.
 */
package net.fabricmc.fabric.api.client.rendering.v1;

import org.joml.Matrix4f;

import net.minecraft.RenderTickCounter;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;

public interface WorldRenderContext {
	class_4184 camera();

	Matrix4f projectionMatrix();

	class_4587 matrixStack();

	class_4597 consumers();

	RenderTickCounter tickCounter();

	/** A plain holder of the frame's values. */
	record Simple(class_4184 camera, Matrix4f projectionMatrix, Matrix4f positionMatrix, class_4587 matrixStack,
			class_4597 consumers, RenderTickCounter tickCounter, class_638 world) implements WorldRenderContext {
	}
}
