/* Stand-in for Minecraft's StatHandler (net.minecraft.stat.StatHandler, run-time name class_3469): a
 * player's statistics, counted per table and entry; the game increments them. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_3469 {

	/** Table -> entry -> value. */
	protected final Map<class_3448<?>, Map<Object, Integer>> values = new LinkedHashMap<>();

	/** getStat: the value of the statistic, 0 when never counted. */
	public <T> int method_15024(class_3448<T> type, T key) {
		Map<Object, Integer> table = values.get(type);
		return table == null ? 0 : table.getOrDefault(key, 0);
	}

	/** Sets a statistic (readable helper). */
	public <T> void setStat(class_3448<T> type, T key, int value) {
		values.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(key, value);
	}

	/** Adds {@code amount} to a statistic, without overflowing (readable helper). */
	public <T> void increaseStat(class_3448<T> type, T key, int amount) {
		// Clamped at both ends here; Minecraft's increaseStat caps only at Integer.MAX_VALUE.
		long sum = (long) method_15024(type, key) + amount;
		setStat(type, key, (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, sum)));
	}
}
