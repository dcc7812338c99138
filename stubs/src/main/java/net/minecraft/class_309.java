/*
 * Stand-in for Minecraft's Keyboard (net.minecraft.client.Keyboard, run-time name class_309): here only
 * the clipboard, kept in memory (no system clipboard).
 */
package net.minecraft;

public class class_309 {
	private String clipboard = "";

	/** getClipboard. */
	public String method_1460() {
		return clipboard;
	}

	/** setClipboard. */
	public void method_1455(String text) {
		this.clipboard = text == null ? "" : text;
	}
}
