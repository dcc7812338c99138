/* Stand-in for Minecraft's TagKey (net.minecraft.registry.tag.TagKey, run-time name class_6862): a tag's
 * id with the registry it tags. Membership is answered by that registry (class_2378#isInTag). */
package net.minecraft;

public final class class_6862<T> {

	private final class_5321<? extends class_2378<T>> registry;
	private final class_2960 id;

	private class_6862(class_5321<? extends class_2378<T>> registry, class_2960 id) {
		this.registry = registry;
		this.id = id;
	}

	/** TagKey.of. */
	public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
		return new class_6862<>(registry, id);
	}

	public class_5321<? extends class_2378<T>> registry() {
		return registry;
	}

	public class_2960 id() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_6862<?> t && t.registry.equals(registry) && t.id.equals(id);
	}

	@Override
	public int hashCode() {
		return registry.hashCode() * 31 + id.hashCode();
	}

	@Override
	public String toString() {
		return "TagKey[" + registry.method_29177() + " / " + id + "]";
	}
}
