/*
 * Stand-in for Minecraft's TextFieldWidget (net.minecraft.client.gui.widget.TextFieldWidget, run-time name
 * class_342): a one-line text box with a cursor, a selection, a maximum length (32 by default) and a
 * listener told of every change. While focused it takes typed characters and the editing keys
 * (Backspace, Delete, arrows, Home, End, Ctrl+A / C / V / X). It shows its text (or, empty and
 * unfocused, its placeholder).
 */
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
	private final class_327 textRenderer;
	private String text = "";
	private int maxLength = 32;
	private int selectionStart;
	private int selectionEnd;
	private int firstCharacterIndex;
	private boolean editable = true;
	private boolean drawsBackground = true;
	private class_2561 placeholder;
	private Consumer<String> changedListener;
	private Predicate<String> textPredicate = s -> true;

	public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
		this.textRenderer = textRenderer;
	}

	// ---- text ----

	/** setText: replaces the text (cut to the maximum length), cursor at the end. */
	public void method_1852(String newText) {
		if (!textPredicate.test(newText)) {
			return;
		}
		text = newText.length() > maxLength ? newText.substring(0, maxLength) : newText;
		setCursorToEnd();
		onChanged(text);
	}

	/** getText. */
	public String method_1882() {
		return text;
	}

	/** getSelectedText. */
	public String method_1866() {
		int start = Math.min(selectionStart, selectionEnd);
		int end = Math.max(selectionStart, selectionEnd);
		return text.substring(start, end);
	}

	/** setChangedListener. */
	public void method_1863(Consumer<String> listener) {
		this.changedListener = listener;
	}

	/** setMaxLength: a longer text is cut. */
	public void method_1880(int maxLength) {
		this.maxLength = maxLength;
		if (text.length() > maxLength) {
			text = text.substring(0, maxLength);
			onChanged(text);
		}
	}

	/** write: replaces the selection with the text (invalid characters removed, within the maximum length). */
	public void method_1867(String written) {
		int start = Math.min(selectionStart, selectionEnd);
		int end = Math.max(selectionStart, selectionEnd);
		int room = maxLength - text.length() + (end - start);
		String clean = stripInvalidChars(written);
		if (clean.length() > room) {
			clean = clean.substring(0, Math.max(0, room));
		}
		String next = new StringBuilder(text).replace(start, end, clean).toString();
		if (!textPredicate.test(next)) {
			return;
		}
		text = next;
		setSelectionStartAndEnd(start + clean.length());
		onChanged(text);
	}

	/** eraseCharacters: removes characters before (negative) or after the cursor, or the selection. */
	public void method_1878(int offset) {
		if (text.isEmpty()) {
			return;
		}
		if (selectionEnd != selectionStart) {
			method_1867("");
			return;
		}
		int target = Math.max(0, Math.min(text.length(), selectionStart + offset));
		int start = Math.min(target, selectionStart);
		int end = Math.max(target, selectionStart);
		if (start == end) {
			return;
		}
		String next = new StringBuilder(text).delete(start, end).toString();
		if (!textPredicate.test(next)) {
			return;
		}
		text = next;
		setSelectionStartAndEnd(start);
		onChanged(text);
	}

	/** eraseWords: removes words before (negative) or after the cursor. */
	public void method_1877(int wordOffset) {
		if (selectionEnd != selectionStart) {
			method_1867("");
			return;
		}
		method_1878(wordSkip(wordOffset, selectionStart) - selectionStart);
	}

	private int wordSkip(int wordOffset, int from) {
		int at = from;
		boolean backwards = wordOffset < 0;
		for (int n = 0; n < Math.abs(wordOffset); n++) {
			if (backwards) {
				while (at > 0 && text.charAt(at - 1) == ' ') {
					at--;
				}
				while (at > 0 && text.charAt(at - 1) != ' ') {
					at--;
				}
			} else {
				while (at < text.length() && text.charAt(at) != ' ') {
					at++;
				}
				while (at < text.length() && text.charAt(at) == ' ') {
					at++;
				}
			}
		}
		return at;
	}

	private void onChanged(String newText) {
		if (changedListener != null) {
			changedListener.accept(newText);
		}
	}

	/** Removes what cannot be typed: control characters, the section sign and DEL. */
	static String stripInvalidChars(String input) {
		StringBuilder out = new StringBuilder();
		for (char c : input.toCharArray()) {
			if (isValidChar(c)) {
				out.append(c);
			}
		}
		return out.toString();
	}

	static boolean isValidChar(char c) {
		return c != '\u00a7' && c >= ' ' && c != 127;
	}

	// ---- cursor and selection ----

	/** setSelectionStart: moves the cursor (the selection's moving end). */
	public void method_1875(int cursor) {
		selectionStart = Math.max(0, Math.min(text.length(), cursor));
	}

	/** setSelectionEnd: the selection's fixed end. */
	public void method_1884(int index) {
		selectionEnd = Math.max(0, Math.min(text.length(), index));
	}

	/** setCursor(cursor, shiftKeyPressed): with Shift the selection grows. */
	public void method_1883(int cursor, boolean shift) {
		// Only the cursor moves here; Minecraft's setCursor also calls the change listener, with
		// the text unchanged.
		method_1875(cursor);
		if (!shift) {
			method_1884(selectionStart);
		}
	}

	private void setSelectionStartAndEnd(int cursor) {
		method_1875(cursor);
		method_1884(selectionStart);
	}

	/** setCursorToStart. */
	public void method_1870(boolean shift) {
		method_1883(0, shift);
	}

	/** setCursorToEnd. */
	public void method_1872(boolean shift) {
		method_1883(text.length(), shift);
	}

	private void setCursorToEnd() {
		setSelectionStartAndEnd(text.length());
	}

	// ---- settings ----

	/** setPlaceholder: shown while the field is empty and unfocused. */
	public void method_47404(class_2561 placeholder) {
		this.placeholder = placeholder;
	}

	/** isActive: visible, focused and editable, so it takes keys. */
	public boolean method_20315() {
		return field_22764 && method_25370() && editable;
	}

	// ---- input ----

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (!method_20315()) {
			return false;
		}
		boolean shift = (modifiers & 1) != 0;
		// Ctrl comes from the modifier bits alone; Minecraft's field asks Screen.hasControlDown,
		// which on macOS means Command.
		boolean ctrl = (modifiers & 2) != 0;
		if (ctrl && keyCode == 65) { // Ctrl+A
			method_1872(false);
			method_1884(0);
			return true;
		}
		if (ctrl && keyCode == 67) { // Ctrl+C
			class_310.method_1551().field_1774.method_1455(method_1866());
			return true;
		}
		if (ctrl && keyCode == 86) { // Ctrl+V
			method_1867(class_310.method_1551().field_1774.method_1460());
			return true;
		}
		if (ctrl && keyCode == 88) { // Ctrl+X
			class_310.method_1551().field_1774.method_1455(method_1866());
			method_1867("");
			return true;
		}
		switch (keyCode) {
			case 259 -> { // Backspace
				if (ctrl) {
					method_1877(-1);
				} else {
					method_1878(-1);
				}
				return true;
			}
			case 261 -> { // Delete
				if (ctrl) {
					method_1877(1);
				} else {
					method_1878(1);
				}
				return true;
			}
			case 262 -> { // Right
				method_1883(ctrl ? wordSkip(1, selectionStart) : selectionStart + 1, shift);
				return true;
			}
			case 263 -> { // Left
				method_1883(ctrl ? wordSkip(-1, selectionStart) : selectionStart - 1, shift);
				return true;
			}
			case 268 -> { // Home
				method_1870(shift);
				return true;
			}
			case 269 -> { // End
				method_1872(shift);
				return true;
			}
			default -> {
				return false;
			}
		}
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		if (!method_20315() || !isValidChar(chr)) {
			return false;
		}
		method_1867(Character.toString(chr));
		return true;
	}

	@Override
	public void method_25348(double mouseX, double mouseY) {
		int textX = method_46426() + (drawsBackground ? 4 : 0);
		// Rounds to the nearest boundary between fixed-width characters; Minecraft counts only the
		// characters that fit left of the click, at their drawn widths.
		int index = firstCharacterIndex + (int) Math.floor((mouseX - textX) / class_327.CHAR_WIDTH + 0.5);
		method_1883(index, class_437.method_25442());
	}

	// ---- drawing ----

	private int innerWidth() {
		return drawsBackground ? field_22758 - 8 : field_22758;
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		int chars = Math.max(1, innerWidth() / class_327.CHAR_WIDTH);
		// keep the cursor in the shown part
		if (selectionStart < firstCharacterIndex) {
			firstCharacterIndex = selectionStart;
		} else if (selectionStart > firstCharacterIndex + chars) {
			firstCharacterIndex = selectionStart - chars;
		}
		firstCharacterIndex = Math.max(0, Math.min(firstCharacterIndex, text.length()));
		int textX = method_46426() + (drawsBackground ? 4 : 0);
		int textY = drawsBackground ? method_46427() + (field_22759 - 8) / 2 : method_46427();
		if (text.isEmpty()) {
			if (placeholder != null && !method_25370()) {
				context.method_51439(textRenderer, placeholder, textX, textY, 0xFF707070, true);
			}
			return;
		}
		// Only the text is recorded; Minecraft also draws the border, the blinking cursor and the
		// selection highlight.
		String shown = textRenderer.method_27523(text.substring(firstCharacterIndex), innerWidth());
		context.method_51433(textRenderer, shown, textX, textY, editable ? 0xFFE0E0E0 : 0xFF707070, true);
	}
}
