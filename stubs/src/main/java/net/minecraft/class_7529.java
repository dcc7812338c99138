/*
 * Stand-in for Minecraft's EditBoxWidget (net.minecraft.client.gui.widget.EditBoxWidget, run-time name
 * class_7529): a multi-line text box. While focused it takes typed characters, Enter (a new line) and the
 * editing keys (Backspace, Delete, arrows, Home, End, Ctrl+A / C / V / X); it scrolls with the mouse
 * wheel. It shows its text wrapped to its width (or, empty and unfocused, its placeholder).
 */
package net.minecraft;

import java.util.List;
import java.util.function.Consumer;

public class class_7529 extends class_339 {
	private static final int PADDING = 4;

	private final class_327 textRenderer;
	private final class_2561 placeholder;
	private String text = "";
	private int maxLength = Integer.MAX_VALUE;
	private int cursor;
	private int anchor;
	private double scrollY;
	private Consumer<String> changeListener = s -> {
	};

	public class_7529(class_327 textRenderer, int x, int y, int width, int height, class_2561 placeholder,
			class_2561 message) {
		super(x, y, width, height, message);
		this.textRenderer = textRenderer;
		this.placeholder = placeholder;
	}

	// ---- text ----

	/** setText: replaces the text, cursor at the end. */
	public void method_44400(String newText) {
		String next = newText == null ? "" : newText;
		text = next.length() > maxLength ? next.substring(0, maxLength) : next;
		cursor = text.length();
		anchor = cursor;
		changeListener.accept(text);
	}

	/** getText. */
	public String method_44405() {
		return text;
	}

	private String selected() {
		return text.substring(Math.min(cursor, anchor), Math.max(cursor, anchor));
	}

	/** Replaces the selection with the text (control characters other than new lines removed). */
	private void replaceSelection(String written) {
		StringBuilder clean = new StringBuilder();
		for (char c : written.replace("\r\n", "\n").toCharArray()) {
			if (c == '\n' || class_342.isValidChar(c)) {
				clean.append(c);
			}
		}
		int start = Math.min(cursor, anchor);
		int end = Math.max(cursor, anchor);
		int room = maxLength - text.length() + (end - start);
		String put = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
		text = new StringBuilder(text).replace(start, end, put).toString();
		cursor = start + put.length();
		anchor = cursor;
		changeListener.accept(text);
	}

	private void delete(int offset) {
		if (cursor != anchor) {
			replaceSelection("");
			return;
		}
		int target = Math.max(0, Math.min(text.length(), cursor + offset));
		if (target == cursor) {
			return;
		}
		anchor = target;
		replaceSelection("");
	}

	private void moveCursor(int to, boolean shift) {
		cursor = Math.max(0, Math.min(text.length(), to));
		if (!shift) {
			anchor = cursor;
		}
	}

	private int lineStart(int at) {
		int newline = text.lastIndexOf('\n', Math.max(0, at - 1));
		return at == 0 ? 0 : newline < 0 ? 0 : newline + 1;
	}

	private int lineEnd(int at) {
		int newline = text.indexOf('\n', at);
		return newline < 0 ? text.length() : newline;
	}

	// ---- input ----

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (!method_25370() || !field_22764) {
			return false;
		}
		boolean shift = (modifiers & 1) != 0;
		boolean ctrl = (modifiers & 2) != 0;
		if (ctrl) {
			switch (keyCode) {
				case 65 -> { // Ctrl+A
					anchor = 0;
					cursor = text.length();
					return true;
				}
				case 67 -> { // Ctrl+C
					class_310.method_1551().field_1774.method_1455(selected());
					return true;
				}
				case 86 -> { // Ctrl+V
					replaceSelection(class_310.method_1551().field_1774.method_1460());
					return true;
				}
				case 88 -> { // Ctrl+X
					class_310.method_1551().field_1774.method_1455(selected());
					replaceSelection("");
					return true;
				}
				default -> {
				}
			}
		}
		switch (keyCode) {
			case 257, 335 -> { // Enter
				replaceSelection("\n");
				return true;
			}
			case 259 -> { // Backspace
				delete(-1);
				return true;
			}
			case 261 -> { // Delete
				delete(1);
				return true;
			}
			// Right and Left move one character even with Ctrl held; Minecraft's edit box moves by
			// a word then.
			case 262 -> { // Right
				moveCursor(cursor + 1, shift);
				return true;
			}
			case 263 -> { // Left
				moveCursor(cursor - 1, shift);
				return true;
			}
			case 264 -> { // Down
				int column = cursor - lineStart(cursor);
				int end = lineEnd(cursor);
				if (end < text.length()) {
					int nextStart = end + 1;
					moveCursor(Math.min(nextStart + column, lineEnd(nextStart)), shift);
				}
				return true;
			}
			case 265 -> { // Up
				int start = lineStart(cursor);
				if (start > 0) {
					int column = cursor - start;
					int previousStart = lineStart(start - 1);
					moveCursor(Math.min(previousStart + column, start - 1), shift);
				}
				return true;
			}
			case 268 -> { // Home
				moveCursor(ctrl ? 0 : lineStart(cursor), shift);
				return true;
			}
			case 269 -> { // End
				moveCursor(ctrl ? text.length() : lineEnd(cursor), shift);
				return true;
			}
			default -> {
				return false;
			}
		}
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		if (!field_22764 || !method_25370() || !class_342.isValidChar(chr)) {
			return false;
		}
		replaceSelection(Character.toString(chr));
		return true;
	}

	@Override
	public void method_25348(double mouseX, double mouseY) {
		// A click puts the cursor at the end of the text (Shift keeps the selection's other end)
		// wherever it lands, unlike Minecraft, which places the cursor at the clicked character.
		moveCursor(text.length(), class_437.method_25442());
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		if (!field_22764) {
			return false;
		}
		int lines = wrapped().size();
		int shown = Math.max(1, (field_22759 - 2 * PADDING) / 9);
		double most = Math.max(0, (lines - shown) * 9);
		scrollY = Math.max(0, Math.min(most, scrollY - verticalAmount * 9 * 2));
		return true;
	}

	// ---- drawing ----

	private List<String> wrapped() {
		return textRenderer.wrapToStrings(text, field_22758 - 2 * PADDING);
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		// Only the wrapped text or placeholder is drawn here, with no frame, cursor or selection
		// highlight, all of which Minecraft's edit box draws.
		int textX = method_46426() + PADDING;
		int top = method_46427() + PADDING;
		if (text.isEmpty()) {
			if (!method_25370() && placeholder != null) {
				context.method_51440(textRenderer, placeholder, textX, top, field_22758 - 2 * PADDING, 0xCCE0E0E0);
			}
			return;
		}
		context.method_44379(method_46426() + 1, method_46427() + 1, method_46426() + field_22758 - 1,
				method_46427() + field_22759 - 1);
		int y = top - (int) scrollY;
		for (String line : wrapped()) {
			context.method_51433(textRenderer, line, textX, y, 0xFFE0E0E0, true);
			y += 9;
		}
		context.method_44380();
	}
}
