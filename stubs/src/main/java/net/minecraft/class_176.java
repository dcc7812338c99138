/* Stand-in for Minecraft's LootContextType (net.minecraft.loot.context.LootContextType, run-time name
 * class_176): the kind of situation loot is generated for (chest, entity, ...). */
package net.minecraft;

public class class_176 {

	private final String name;

	public class_176(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "LootContextType[" + name + "]";
	}
}
