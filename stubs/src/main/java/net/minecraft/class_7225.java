/* Stand-in for Minecraft's RegistryWrapper (net.minecraft.registry.RegistryWrapper, run-time name
 * class_7225) and its WrapperLookup (class_7874), the registry access handed to NBT and text
 * (de)serialisation. The stand-in needs no more than the type: lookups go to class_7923 / class_5455. */
package net.minecraft;

public interface class_7225<T> {

	/** Stand-in for RegistryWrapper.WrapperLookup; class_5455 (DynamicRegistryManager) is one. */
	interface class_7874 {
	}
}
