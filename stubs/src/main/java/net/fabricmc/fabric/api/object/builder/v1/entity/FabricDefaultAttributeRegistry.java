/*
 * Stand-in for Fabric API's FabricDefaultAttributeRegistry
 * (net.fabricmc.fabric.api.object.builder.v1.entity): the default attributes of modded living entity
 * types, kept by type and handed to the stand-in game's DefaultAttributeRegistry (built), which a
 * living entity reads when it is created.
 */
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.DefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;

/** Default attributes per entity type. */
public final class FabricDefaultAttributeRegistry {
	private static final Map<class_1299<?>, class_5132.class_5133> BUILDERS = new LinkedHashMap<>();

	private FabricDefaultAttributeRegistry() {
	}

	/**
	 * Sets the default attributes of {@code type} (a later call for the same type replaces them) and
	 * registers the built container with {@link DefaultAttributeRegistry}.
	 */
	public static synchronized void register(class_1299<? extends class_1309> type, class_5132.class_5133 builder) {
		BUILDERS.put(type, builder);
		DefaultAttributeRegistry.register(type, builder.method_26866());
	}
}
