/*
 * Stand-in for Minecraft's InputUtil (net.minecraft.client.util.InputUtil, run-time name class_3675):
 * the kinds of input a key binding can be bound to (nested class_307 Type). Key codes are GLFW's.
 */
package net.minecraft;

public final class class_3675 {
	/** GLFW_KEY_UNKNOWN: a binding bound to nothing. */
	public static final int UNKNOWN_CODE = -1;

	private class_3675() {
	}

	/** Stand-in for InputUtil.Type: keyboard key (by key code), scancode, or mouse button. */
	public enum class_307 {
		/** KEYSYM: a keyboard key, by GLFW key code. */
		field_1668,
		/** SCANCODE: a keyboard key, by scancode. */
		field_1671,
		/** MOUSE: a mouse button (0 left, 1 right, 2 middle). */
		field_1672;
	}
}
