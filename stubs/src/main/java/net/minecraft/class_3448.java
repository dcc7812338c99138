/* Stand-in for Minecraft's StatType (net.minecraft.stat.StatType, run-time name class_3448): a table of
 * statistics keyed by the entries of one registry (blocks mined, items used, entities killed, ...). */
package net.minecraft;

public class class_3448<T> {

	private final class_2378<T> registry;

	public class_3448(class_2378<T> registry) {
		this.registry = registry;
	}

	/** getRegistry: the registry whose entries key this table. */
	public class_2378<T> method_14959() {
		return registry;
	}

	@Override
	public String toString() {
		return String.valueOf(class_7923.field_41193.method_10221(this));
	}
}
