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

	/** of(Text, Text narration). */
	public static class_7919 method_47408(class_2561 content, class_2561 narration) {
		return new class_7919(content, narration);
	}

	/** The tooltip's text. */
	public class_2561 getContent() {
		return content;
	}

	public class_2561 getNarration() {
		return narration;
	}

	@Override
	public String toString() {
		return "Tooltip[" + content.getString() + "]";
	}
}
