/*
 * Stand-in for Minecraft's TexturedModelData (net.minecraft.client.model.TexturedModelData, run-time name
 * class_5607): a model mesh with the size of its texture; kept, never baked or drawn.
 */
package net.minecraft;

public final class class_5607 {
	private final class_5609 data;
	private final int textureWidth;
	private final int textureHeight;

	private class_5607(class_5609 data, int textureWidth, int textureHeight) {
		this.data = data;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;
	}

	/** of(ModelData, textureWidth, textureHeight). */
	public static class_5607 method_32110(class_5609 data, int textureWidth, int textureHeight) {
		return new class_5607(data, textureWidth, textureHeight);
	}

	/** createModel: the baked model part. */
	public class_630 method_32109() {
		// Bakes no mesh, unlike the game.
		return new class_630(this);
	}
}
