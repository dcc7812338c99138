/*
 * Stand-in for Minecraft's EntityModel (net.minecraft.client.render.entity.model.EntityModel, run-time name
 * class_583): a model posed from an entity and drawn; here it is only kept.
 */
package net.minecraft;

public abstract class class_583<T extends class_1297> {
	protected class_583() {
	}
}
