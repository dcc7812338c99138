/*
 * Stand-in for Minecraft's SkinTextures (net.minecraft.client.util.SkinTextures; named here by its readable
 * name): the textures of a player's skin; comp_1626 is the skin texture id.
 */
package net.minecraft;

/**
 * The game's record also has cape, elytra and model fields.
 */
public record SkinTextures(class_2960 comp_1626) {
}
