/*
 * Stand-in for Minecraft's EntityModelLoader (net.minecraft.client.render.entity.model.EntityModelLoader, run-time name class_5599):
 * bakes model layers; nothing is drawn in the stand-in game, so it does nothing.
 */
package net.minecraft;

public class class_5599 {
}
