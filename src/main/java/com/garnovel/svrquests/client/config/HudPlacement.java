package com.garnovel.svrquests.client.config;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Where a HUD element sits and how big it draws.
 *
 * <p>Position is kept the way a config is written by hand - an anchor corner or
 * edge, plus a pixel offset from it. So typing {@code 12} into the JSON moves the
 * element by exactly twelve pixels, and a number means the same thing whether it
 * came from a file or the editor. Dragging in the editor simply fills these in;
 * the offset is what is saved.
 */
@Environment(EnvType.CLIENT)
public final class HudPlacement {
	/**
	 * Where the offset is measured from: {@code TOP_LEFT}, {@code TOP_CENTER},
	 * {@code TOP_RIGHT}, the three {@code MIDDLE}s, or a {@code BOTTOM}.
	 */
	public String anchor = "TOP_RIGHT";
	/** Pixels right (+) or left (-) of the anchor. Unscaled: it is screen
	 *  space, the same however large the element draws. */
	public int offsetX;
	/** Pixels down (+) or up (-) of the anchor. */
	public int offsetY;
	/** A multiplier on the whole element, text and all. 1.0 draws it at its own
	 *  size; values are clamped at read time, so a typo cannot draw something a
	 *  pixel wide or one filling the sky. */
	public double scale = 1.0;

	public HudPlacement() {
	}

	public HudPlacement(String anchor, int offsetX, int offsetY, double scale) {
		this.anchor = anchor;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scale = scale;
	}

	/** The scale in a safe range, whatever the file says. */
	public double scale() {
		// For example, 0.1 reads as 0.5 and 5 reads as 2.0; the field itself keeps what the file
		// says.
		return Math.max(0.5, Math.min(2.0, scale));
	}

	/** The left edge when drawn at {@code width}, in a {@code screenWidth} view. */
	public int x(int screenWidth, int width) {
		// The free space times the alignment, plus the offset: a 100-wide element on a 400-wide
		// screen anchored CENTER with offset 0 starts at 150.
		return (int) Math.round((screenWidth - width) * alignX()) + offsetX;
	}

	/** The top edge when drawn at {@code height}, in a {@code screenHeight} view. */
	public int y(int screenHeight, int height) {
		return (int) Math.round((screenHeight - height) * alignY()) + offsetY;
	}

	/** 0 = left, 0.5 = centred, 1 = right. Unknown anchors land on the right. */
	public double alignX() {
		// Only the ending is checked, so TOP_LEFT, MIDDLE_LEFT and BOTTOM_LEFT all align left; a
		// null anchor aligns right.
		if (anchor == null) return 1.0;
		String a = anchor.toUpperCase();
		if (a.endsWith("LEFT")) return 0.0;
		if (a.endsWith("CENTER")) return 0.5;
		return 1.0;
	}

	/** 0 = top, 0.5 = middle, 1 = bottom. */
	public double alignY() {
		// Only the start is checked; anything not BOTTOM or MIDDLE, including null, sits at the
		// top.
		if (anchor == null) return 0.0;
		String a = anchor.toUpperCase();
		if (a.startsWith("BOTTOM")) return 1.0;
		if (a.startsWith("MIDDLE")) return 0.5;
		return 0.0;
	}

	/**
	 * Move the element so it draws at the absolute {@code left, top}, choosing
	 * the anchor from the third of the screen it was dropped in and setting the
	 * offsets from that anchor.
	 */
	public void placeAt(int screenWidth, int screenHeight, int width, int height, int left, int top) {
		// Max of 1 keeps a zero-sized screen from dividing by zero.
		double centreX = (left + width / 2.0) / Math.max(1, screenWidth);
		double centreY = (top + height / 2.0) / Math.max(1, screenHeight);
		String vertical = centreY < 1.0 / 3.0 ? "TOP" : centreY > 2.0 / 3.0 ? "BOTTOM" : "MIDDLE";
		String horizontal = centreX < 1.0 / 3.0 ? "LEFT" : centreX > 2.0 / 3.0 ? "RIGHT" : "CENTER";
		// The anchor must be set before the offsets below, because alignX and alignY read it.
		anchor = vertical + "_" + horizontal;
		// The inverse of x(): the offset is chosen so x() returns left again for this screen and
		// element size.
		offsetX = left - (int) Math.round((screenWidth - width) * alignX());
		offsetY = top - (int) Math.round((screenHeight - height) * alignY());
	}

	public void copyFrom(HudPlacement other) {
		anchor = other.anchor;
		offsetX = other.offsetX;
		offsetY = other.offsetY;
		scale = other.scale;
	}
}
