/* Stand-in for Minecraft's SpawnEggItem (net.minecraft.item.SpawnEggItem, run-time name class_1826): an
 * item naming the entity type it spawns (looked up by id, so items need not wait for entity types). */
package net.minecraft;

public class class_1826 extends class_1792 {

	private final class_2960 entityTypeId;

	public class_1826(class_2960 entityTypeId) {
		super(64);
		this.entityTypeId = entityTypeId;
	}
}
