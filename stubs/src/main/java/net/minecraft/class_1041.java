/*
 * Stand-in for Minecraft's Window (net.minecraft.client.util.Window, run-time name class_1041): the game
 * window's size in pixels and its GUI-scaled size. The stand-in window is 1920x1080 at GUI scale 3,
 * which gives a scaled size of 640x360.
 */
package net.minecraft;

public class class_1041 {
	/** The fake GLFW handle of the one stand-in window. */
	public static final long HANDLE = 1L;

	private int width;
	private int height;
	private double scaleFactor;

	public class_1041(int width, int height, double scaleFactor) {
		this.width = width;
		this.height = height;
		this.scaleFactor = scaleFactor;
	}

	public class_1041() {
		this(1920, 1080, 3.0);
	}

	/** getHandle: the GLFW window handle. */
	public long method_4490() {
		// Always 1 in this stub; the real Window returns its live GLFW handle.
		return HANDLE;
	}

	/** getWidth: framebuffer width in pixels. */
	public int method_4480() {
		return width;
	}

	/** getHeight: framebuffer height in pixels. */
	public int method_4507() {
		return height;
	}

	/** getScaledWidth: width in GUI pixels (rounded up). */
	public int method_4486() {
		return (int) Math.ceil(width / scaleFactor);
	}

	/** getScaledHeight: height in GUI pixels (rounded up). */
	public int method_4502() {
		return (int) Math.ceil(height / scaleFactor);
	}
}
