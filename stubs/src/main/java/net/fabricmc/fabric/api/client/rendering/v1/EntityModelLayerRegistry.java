/*
 * Stand-in for Fabric API's EntityModelLayerRegistry (net.fabricmc.fabric.api.client.rendering.v1):
 * keeps the model data provider registered per model layer (kept, never drawn).
 */
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_5601;
import net.minecraft.class_5607;

public final class EntityModelLayerRegistry {
	private static final Map<class_5601, TexturedModelDataProvider> PROVIDERS = new LinkedHashMap<>();

	private EntityModelLayerRegistry() {
	}

	public static synchronized void registerModelLayer(class_5601 modelLayer, TexturedModelDataProvider provider) {
		if (PROVIDERS.putIfAbsent(modelLayer, provider) != null) {
			throw new IllegalArgumentException("Model layer " + modelLayer + " is already registered");
		}
	}

	/** The provider registered for a layer, or null. */
	public static synchronized TexturedModelDataProvider get(class_5601 modelLayer) {
		return PROVIDERS.get(modelLayer);
	}

	@FunctionalInterface
	public interface TexturedModelDataProvider {
		class_5607 createModelData();
	}
}
