/* Stand-in for Minecraft's VillagerData (net.minecraft.village.VillagerData, run-time name class_3850):
 * a villager's profession and level (the biome type is not modelled). Immutable; with* give changed copies. */
package net.minecraft;

public final class class_3850 {
	private final class_3852 profession;
	private final int level;

	public class_3850(class_3852 profession, int level) {
		this.profession = profession;
		this.level = Math.max(1, level);
	}

	/** getProfession */
	public class_3852 method_16924() {
		return profession;
	}

	public int getLevel() {
		return level;
	}

	public class_3850 withProfession(class_3852 profession) {
		return new class_3850(profession, level);
	}

	@Override
	public String toString() {
		return "VillagerData[" + profession + ", level " + level + "]";
	}
}
