/* Stand-in for Minecraft's Util (net.minecraft.util.Util, run-time name class_156): the few helpers the mod uses -
 * translation keys made from identifiers and a millisecond clock for timing. */
package net.minecraft;

public final class class_156 {

	private class_156() {}

	/**
	 * createTranslationKey(type, id): "type.namespace.path" with '/' in the path turned into '.', or
	 * "type.unregistered_sadface" for a null id.
	 */
	public static String method_646(String type, class_2960 id) {
		if (id == null) return type + ".unregistered_sadface";
		return type + "." + id.method_12836() + "." + id.method_12832().replace('/', '.');
	}

	/** getMeasuringTimeMs: a monotonic clock in milliseconds (for durations, not dates). */
	public static long method_658() {
		return System.nanoTime() / 1_000_000L;
	}
}
