/*
 * Stand-in for Minecraft's EntityRendererFactory (net.minecraft.client.render.entity.EntityRendererFactory,
 * run-time name class_5617): makes an entity renderer from the nested class_5618 Context, which hands out
 * the render helpers and the model parts registered per layer (EntityModelLayerRegistry).
 */
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
	/** create. */
	class_897<T> create(class_5618 context);

	/** Stand-in for EntityRendererFactory.Context. */
	final class class_5618 {
		private final class_898 renderDispatcher;
		private final class_918 itemRenderer;
		private final class_776 blockRenderManager;
		private final class_759 heldItemRenderer;
		private final class_3300 resourceManager;
		private final class_5599 modelLoader;
		private final class_327 textRenderer;

		public class_5618(class_898 renderDispatcher, class_918 itemRenderer, class_776 blockRenderManager,
				class_759 heldItemRenderer, class_3300 resourceManager, class_5599 modelLoader,
				class_327 textRenderer) {
			this.renderDispatcher = renderDispatcher;
			this.itemRenderer = itemRenderer;
			this.blockRenderManager = blockRenderManager;
			this.heldItemRenderer = heldItemRenderer;
			this.resourceManager = resourceManager;
			this.modelLoader = modelLoader;
			this.textRenderer = textRenderer;
		}

		/**
		 * getPart: the model part of a registered layer (baked from its model data). An unregistered layer
		 * is an error, as in the game.
		 */
		public class_630 method_32167(class_5601 layer) {
			// This reads the Fabric registry rather than modelLoader, so a vanilla layer throws
			// here though the game has it.
			EntityModelLayerRegistry.TexturedModelDataProvider provider = EntityModelLayerRegistry.get(layer);
			if (provider == null) {
				throw new IllegalArgumentException("No model for layer " + layer);
			}
			return provider.createModelData().method_32109();
		}

		public class_898 getRenderDispatcher() {
			return renderDispatcher;
		}

		public class_327 getTextRenderer() {
			return textRenderer;
		}
	}
}
