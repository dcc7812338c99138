/* Stand-in for Minecraft's VillagerDataContainer (net.minecraft.village.VillagerDataContainer, run-time name
 * class_3851): an entity that has villager data (profession). */
package net.minecraft;

public interface class_3851 {
	/** getVillagerData */
	class_3850 method_7231();

	void setVillagerData(class_3850 data);
}
