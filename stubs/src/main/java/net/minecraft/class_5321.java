/* Stand-in for Minecraft's RegistryKey (net.minecraft.registry.RegistryKey, run-time name class_5321):
 * the id of an entry together with the id of the registry it belongs to. Equal when both ids are. */
package net.minecraft;

import java.util.Objects;

public final class class_5321<T> {

	private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");

	private final class_2960 registry;
	private final class_2960 value;

	private class_5321(class_2960 registry, class_2960 value) {
		this.registry = Objects.requireNonNull(registry);
		this.value = Objects.requireNonNull(value);
	}

	/** RegistryKey.of: the key of {@code value} in the registry {@code registry}. */
	public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
		return new class_5321<>(registry.value, value);
	}

	/** RegistryKey.ofRegistry: the key of a registry itself (e.g. minecraft:item). */
	public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) {
		return new class_5321<>(ROOT, registry);
	}

	/** getValue: the entry's id. */
	public class_2960 method_29177() {
		return value;
	}

	/** The id of the registry this key belongs to (readable name). */
	public class_2960 registryId() {
		return registry;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_5321<?> k && k.registry.equals(registry) && k.value.equals(value);
	}

	@Override
	public int hashCode() {
		return 31 * registry.hashCode() + value.hashCode();
	}

	@Override
	public String toString() {
		return "ResourceKey[" + registry + " / " + value + "]";
	}
}
