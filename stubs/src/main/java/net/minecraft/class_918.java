/*
 * Stand-in for Minecraft's ItemRenderer (net.minecraft.client.render.item.ItemRenderer, run-time name class_918):
 * draws items; nothing is drawn in the stand-in game, so it does nothing.
 */
package net.minecraft;

public class class_918 {
}
