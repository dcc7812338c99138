/*
 * Stand-in for Minecraft's OverlayTexture (net.minecraft.client.render.OverlayTexture, run-time name
 * class_4608): the packed overlay coordinates passed to draws (hurt flash); only the constant is kept.
 */
package net.minecraft;

public final class class_4608 {
	/** DEFAULT_UV: u 0, v 10, packed as u | v << 16. */
	public static final int field_21444 = 10 << 16;

	private class_4608() {
	}
}
