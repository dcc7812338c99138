/*
 * Stand-in for Minecraft's DrawContext (net.minecraft.client.gui.DrawContext, run-time name class_332):
 * draws nothing, but records every text it is asked to draw with its place on screen (the x,y given,
 * moved by the current matrix), so a screen or the HUD can be printed in reading order. Text outside the
 * current scissor area is not recorded. Fills, borders, textures and items do nothing; entities drawn
 * into it (InventoryScreen.drawEntity) are recorded.
 */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import org.joml.Vector3f;

public class class_332 {
	/** One recorded text: its plain string, its screen position (GUI pixels), its width and colour. */
	public record DrawnText(String text, int x, int y, int width, int color) {
	}

	private final class_4587 matrices = new class_4587();
	private final int scaledWidth;
	private final int scaledHeight;
	private final List<DrawnText> drawn = new ArrayList<>();
	private final List<class_1297> entities = new ArrayList<>();
	private final Deque<int[]> scissors = new ArrayDeque<>();

	public class_332(int scaledWidth, int scaledHeight) {
		this.scaledWidth = scaledWidth;
		this.scaledHeight = scaledHeight;
	}

	/** A context the size of the client's scaled window. */
	public class_332(class_310 client) {
		this(client.method_22683().method_4486(), client.method_22683().method_4502());
	}

	// ---- size and transforms ----

	/** getScaledWindowWidth. */
	public int method_51421() {
		return scaledWidth;
	}

	/** getScaledWindowHeight. */
	public int method_51443() {
		return scaledHeight;
	}

	/** getMatrices. */
	public class_4587 method_51448() {
		return matrices;
	}

	/** enableScissor: text is only recorded inside this area (screen coordinates after the matrix) until disabled. */
	public void method_44379(int x1, int y1, int x2, int y2) {
		Vector3f a = matrices.method_23760().method_23761().transformPosition(x1, y1, 0, new Vector3f());
		Vector3f b = matrices.method_23760().method_23761().transformPosition(x2, y2, 0, new Vector3f());
		int[] area = { Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
				Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)) };
		int[] outer = scissors.peekLast();
		if (outer != null) {
			area = new int[] { Math.max(area[0], outer[0]), Math.max(area[1], outer[1]),
					Math.min(area[2], outer[2]), Math.min(area[3], outer[3]) };
		}
		scissors.addLast(area);
	}

	/** disableScissor: back to the area before the last enableScissor. */
	public void method_44380() {
		if (scissors.isEmpty()) {
			throw new IllegalStateException("Scissor stack underflow");
		}
		scissors.removeLast();
	}

	// ---- what draws nothing ----

	/** fill(x1, y1, x2, y2, color). */
	public void method_25294(int x1, int y1, int x2, int y2, int color) {
	}

	/** drawTexture(Identifier, x, y, u, v, width, height, textureWidth, textureHeight). */
	public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
			int textureWidth, int textureHeight) {
	}

	/** drawTexture(Identifier, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight). */
	public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
			int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
	}

	/** drawItem(ItemStack, x, y). */
	public void method_51427(class_1799 stack, int x, int y) {
	}

	// ---- text ----

	/** drawText(TextRenderer, String, x, y, color, shadow): returns the x after the text. */
	public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
		// A null string returns x here, while the game's drawText returns 0.
		if (text == null) {
			return x;
		}
		return record(renderer, class_327.stripCodes(text), x, y, color, shadow);
	}

	/** drawText(TextRenderer, Text, x, y, color, shadow). */
	public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
		return text == null ? x : record(renderer, plain(text), x, y, color, shadow);
	}

	/** drawText(TextRenderer, OrderedText, x, y, color, shadow). */
	public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
		return text == null ? x : record(renderer, plain(text), x, y, color, shadow);
	}

	/** drawTextWithShadow(TextRenderer, String, x, y, color). */
	public int method_25303(class_327 renderer, String text, int x, int y, int color) {
		return method_51433(renderer, text, x, y, color, true);
	}

	/** drawTextWithShadow(TextRenderer, Text, x, y, color). */
	public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
		return method_51439(renderer, text, x, y, color, true);
	}

	/** drawTextWithShadow(TextRenderer, OrderedText, x, y, color). */
	public int method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
		return method_51430(renderer, text, x, y, color, true);
	}

	/** drawCenteredTextWithShadow(TextRenderer, Text, centerX, y, color). */
	public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
		if (text != null) {
			method_51439(renderer, text, centerX - renderer.method_27525(text) / 2, y, color, true);
		}
	}

	/** drawCenteredTextWithShadow(TextRenderer, OrderedText, centerX, y, color). */
	public void method_35719(class_327 renderer, class_5481 text, int centerX, int y, int color) {
		if (text != null) {
			method_51430(renderer, text, centerX - renderer.method_30880(text) / 2, y, color, true);
		}
	}

	/** drawTextWrapped(TextRenderer, StringVisitable, x, y, width, color): one line every 9 pixels. */
	public void method_51440(class_327 renderer, class_2561 text, int x, int y, int width, int color) {
		for (class_5481 line : renderer.method_1728(text, width)) {
			method_51430(renderer, line, x, y, color, false);
			y += 9;
		}
	}

	/** drawOrderedTooltip(TextRenderer, List<OrderedText>, x, y). */
	public void method_51447(class_327 renderer, List<? extends class_5481> lines, int x, int y) {
		// The tooltip is never moved to stay inside the window, and its lines are evenly 10 pixels
		// apart. The game moves it inside the window and adds 2 pixels under the first line.
		int at = y - 12;
		for (class_5481 line : lines) {
			method_51430(renderer, line, x + 12, at, 0xFFFFFFFF, true);
			at += 10;
		}
	}

	/** drawHoverEvent(TextRenderer, Style, x, y): a show_text hover event's text as a tooltip. */
	public void method_51441(class_327 renderer, class_2583 style, int x, int y) {
		if (style == null || style.method_10969() == null) {
			return;
		}
		// Only show_text is drawn. The game also shows show_item hover events, and show_entity
		// ones with advanced tooltips on.
		class_2561 shown = style.method_10969().method_10891(class_2568.class_5247.SHOW_TEXT);
		if (shown != null) {
			method_51447(renderer, renderer.method_1728(shown, Math.max(scaledWidth / 2, 200)), x, y);
		}
	}

	private int record(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
		int width = renderer == null ? class_327.visibleLength(text) * class_327.CHAR_WIDTH : renderer.method_1727(text);
		Vector3f at = matrices.method_23760().method_23761().transformPosition(x, y, 0, new Vector3f());
		Vector3f end = matrices.method_23760().method_23761().transformPosition(x + width, y + 8, 0, new Vector3f());
		int left = Math.round(Math.min(at.x, end.x));
		int top = Math.round(Math.min(at.y, end.y));
		int right = Math.round(Math.max(at.x, end.x));
		int bottom = Math.round(Math.max(at.y, end.y));
		if (!text.isBlank() && visible(left, top, right, bottom)) {
			drawn.add(new DrawnText(text, left, top, right - left, color));
		}
		return x + width + (shadow ? 1 : 0);
	}

	/** Inside the scissor area: the middle of the line vertically, and some of it horizontally. */
	private boolean visible(int left, int top, int right, int bottom) {
		int[] area = scissors.peekLast();
		if (area == null) {
			return true;
		}
		int middle = (top + bottom) / 2;
		return middle >= area[1] && middle < area[3] && right > area[0] && left < area[2];
	}

	private static String plain(class_2561 text) {
		return class_327.stripCodes(text.getString());
	}

	private static String plain(class_5481 text) {
		return class_327.stripCodes(class_5481.asString(text));
	}

	// ---- reading the record ----

	/** Every recorded text in reading order: top to bottom, then left to right. */
	public List<DrawnText> inReadingOrder() {
		List<DrawnText> sorted = new ArrayList<>(drawn);
		sorted.sort(Comparator.comparingInt(DrawnText::y).thenComparingInt(DrawnText::x));
		return sorted;
	}

	/**
	 * The recorded text as lines in reading order: texts whose tops are within 4 pixels of each other
	 * share a line, left to right, separated by two spaces or more (by their distance apart).
	 */
	public List<String> readingLines() {
		List<String> lines = new ArrayList<>();
		List<DrawnText> row = new ArrayList<>();
		for (DrawnText text : inReadingOrder()) {
			if (!row.isEmpty() && text.y() - row.get(0).y() > 4) {
				lines.add(joinRow(row));
				row.clear();
			}
			row.add(text);
		}
		if (!row.isEmpty()) {
			lines.add(joinRow(row));
		}
		return lines;
	}

	private static String joinRow(List<DrawnText> row) {
		row.sort(Comparator.comparingInt(DrawnText::x));
		StringBuilder out = new StringBuilder();
		int end = Integer.MIN_VALUE;
		for (DrawnText text : row) {
			if (out.length() > 0) {
				int gap = Math.max(2, Math.min(8, (text.x() - end) / class_327.CHAR_WIDTH));
				out.append(" ".repeat(gap));
			}
			out.append(text.text());
			end = text.x() + text.width();
		}
		return out.toString();
	}

	/** The reading lines joined with newlines (empty when nothing was drawn). */
	public String readingText() {
		return String.join("\n", readingLines());
	}

	/** Every recorded text with its position, one per line: "[x,y] text". */
	public String dump() {
		StringBuilder out = new StringBuilder();
		for (DrawnText text : inReadingOrder()) {
			out.append('[').append(text.x()).append(',').append(text.y()).append("] ").append(text.text()).append('\n');
		}
		return out.toString();
	}

	/** Records an entity drawn into this context (by InventoryScreen.drawEntity). */
	public void recordEntity(class_1297 entity) {
		entities.add(entity);
	}

	/** Every entity drawn, in the order drawn. */
	public List<class_1297> drawnEntities() {
		return List.copyOf(entities);
	}
}
