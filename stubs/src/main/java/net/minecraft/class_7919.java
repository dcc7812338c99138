/*
 * Stand-in for Minecraft's Tooltip (net.minecraft.client.gui.tooltip.Tooltip, run-time name class_7919):
 * the text shown while the mouse rests on a widget.
 */
package net.minecraft;

public class class_7919 {
	private final class_2561 content;
	private final class_2561 narration;

	private class_7919(class_2561 content, class_2561 narration) {
		this.content = content;
		this.narration = narration;
	}

	/** of(Text). */
	public static class_7919 method_47407(class_2561 content) {
		return new class_7919(content, content);
	}

	@Override
	public String toString() {
		return "Tooltip[" + content.getString() + "]";
	}
}
