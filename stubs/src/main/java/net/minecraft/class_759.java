/*
 * Stand-in for Minecraft's HeldItemRenderer (net.minecraft.client.render.item.HeldItemRenderer, run-time name class_759):
 * draws the item held in first person; nothing is drawn in the stand-in game, so it does nothing.
 */
package net.minecraft;

public class class_759 {
}
