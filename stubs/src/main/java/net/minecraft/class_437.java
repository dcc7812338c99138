/*
 * Stand-in for Minecraft's Screen (net.minecraft.client.gui.screen.Screen, run-time name class_437): a GUI
 * screen with a title and child widgets. MinecraftClient.setScreen runs init(client, width, height), which
 * clears the children and calls init() again each time the screen is shown. Input is routed to the
 * children as ParentElement does (the clicked child gets the focus); Escape closes the screen when
 * shouldCloseOnEsc(), Tab moves the focus. render draws the background, then every drawable child.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 implements class_4069, class_4068 {
	/** title. */
	protected final class_2561 field_22785;
	/** client: set when the screen is shown. */
	protected class_310 field_22787;
	/** width (GUI pixels). */
	public int field_22789;
	/** height (GUI pixels). */
	public int field_22790;
	/** textRenderer. */
	protected class_327 field_22793;

	private final List<class_364> children = new ArrayList<>();
	private final List<class_4068> drawables = new ArrayList<>();
	private class_364 focused;
	private boolean dragging;
	private boolean selfFocused;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	/** getTitle. */
	public class_2561 method_25440() {
		return field_22785;
	}

	// ---- life cycle ----

	/** init(client, width, height): shows the screen at that size; children are rebuilt by init(). */
	public final void method_25423(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_22789 = width;
		this.field_22790 = height;
		method_37067();
		method_25395(null);
		method_25426();
	}

	/** init: builds the children. */
	protected void method_25426() {
	}

	/** clearAndInit. */
	protected void method_41843() {
		method_37067();
		method_25395(null);
		method_25426();
	}

	/** tick: once per client tick while shown. */
	public void method_25393() {
	}

	/** removed: the screen stopped being shown. */
	public void method_25432() {
	}

	/** shouldPause. */
	public boolean method_25421() {
		return true;
	}

	/** shouldCloseOnEsc. */
	public boolean method_25422() {
		return true;
	}

	/** close: back to the game (no screen). */
	public void method_25419() {
		field_22787.method_1507(null);
	}

	// ---- children ----

	/** addDrawableChild: drawn and takes input. */
	protected <T extends class_364 & class_4068> T method_37063(T child) {
		drawables.add(child);
		children.add(child);
		return child;
	}

	/** clearChildren. */
	protected void method_37067() {
		drawables.clear();
		children.clear();
	}

	@Override
	public List<? extends class_364> method_25396() {
		return children;
	}

	@Override
	public class_364 method_25399() {
		return focused;
	}

	@Override
	public void method_25395(class_364 element) {
		if (focused == element) {
			if (element != null) {
				element.method_25365(true);
			}
			return;
		}
		if (focused != null) {
			focused.method_25365(false);
		}
		if (element != null) {
			element.method_25365(true);
		}
		focused = element;
	}

	/** setInitialFocus(Element). */
	protected void method_48265(class_364 element) {
		method_25395(element);
	}

	@Override
	public boolean method_25397() {
		return dragging;
	}

	@Override
	public void method_25398(boolean dragging) {
		this.dragging = dragging;
	}

	@Override
	public void method_25365(boolean focused) {
		this.selfFocused = focused;
	}

	@Override
	public boolean method_25370() {
		return selfFocused;
	}

	// ---- drawing ----

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		method_25420(context, mouseX, mouseY, delta);
		for (class_4068 drawable : List.copyOf(drawables)) {
			drawable.method_25394(context, mouseX, mouseY, delta);
		}
	}

	/** renderBackground: the dimmed or blurred backdrop (draws nothing). */
	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
	}

	// ---- input ----

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// 256: Escape
		if (keyCode == 256 && method_25422()) {
			method_25419();
			return true;
		}
		if (class_4069.super.method_25404(keyCode, scanCode, modifiers)) {
			return true;
		}
		// 258: Tab moves the focus to the next (with Shift the previous) widget that takes it
		if (keyCode == 258) {
			return moveFocus((modifiers & 1) != 0 ? -1 : 1);
		}
		return false;
	}

	private boolean moveFocus(int step) {
		List<class_339> focusable = new ArrayList<>();
		for (class_364 child : children) {
			if (child instanceof class_339 widget && widget.isFocusable()) {
				focusable.add(widget);
			}
		}
		if (focusable.isEmpty()) {
			return false;
		}
		int at = focusable.indexOf(focused);
		int next = at < 0 ? (step > 0 ? 0 : focusable.size() - 1)
				: Math.floorMod(at + step, focusable.size());
		method_25395(focusable.get(next));
		return true;
	}

	/**
	 * handleTextClick: acts on a clicked text's click event: run_command runs the command as the player,
	 * copy_to_clipboard fills the clipboard, open_url / open_file are printed. True when acted on.
	 */
	public boolean method_25430(class_2583 style) {
		if (style == null || style.method_10970() == null) {
			return false;
		}
		class_2558 click = style.method_10970();
		String value = click.method_10844();
		switch (click.method_10845()) {
			case RUN_COMMAND -> {
				String command = class_327.stripCodes(value);
				if (command.startsWith("/")) {
					command = command.substring(1);
				}
				class_634 handler = field_22787 == null ? null : field_22787.method_1562();
				if (handler == null) {
					return false;
				}
				handler.method_45730(command);
				return true;
			}
			case COPY_TO_CLIPBOARD -> {
				field_22787.field_1774.method_1455(value);
				return true;
			}
			case OPEN_URL, OPEN_FILE -> {
				System.out.println("[open] " + value);
				return true;
			}
			// The game puts this text into the chat field; here it is only printed.
			case SUGGEST_COMMAND -> {
				System.out.println("[suggest] " + value);
				return true;
			}
			default -> {
				return false;
			}
		}
	}

	/** hasControlDown: a Control key is held (the modifiers of the key or click being handled). */
	public static boolean method_25441() {
		return (class_310.method_1551().heldModifiers() & 2) != 0;
	}

	/** hasShiftDown: a Shift key is held. */
	public static boolean method_25442() {
		return (class_310.method_1551().heldModifiers() & 1) != 0;
	}
}
