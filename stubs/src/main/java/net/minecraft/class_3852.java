/* Stand-in for Minecraft's VillagerProfession (net.minecraft.village.VillagerProfession, run-time name class_3852):
 * the vanilla professions, each a singleton registered under minecraft:<name> in class_7923's profession
 * registry (field_41195) when this class loads. */
package net.minecraft;

public final class class_3852 {
	/** NONE */
	public static final class_3852 field_17051 = register("none");
	/** ARMORER */
	public static final class_3852 field_17052 = register("armorer");
	/** BUTCHER */
	public static final class_3852 field_17053 = register("butcher");
	/** CARTOGRAPHER */
	public static final class_3852 field_17054 = register("cartographer");
	/** CLERIC */
	public static final class_3852 field_17055 = register("cleric");
	/** FARMER */
	public static final class_3852 field_17056 = register("farmer");
	/** FISHERMAN */
	public static final class_3852 field_17057 = register("fisherman");
	/** FLETCHER */
	public static final class_3852 field_17058 = register("fletcher");
	/** LEATHERWORKER */
	public static final class_3852 field_17059 = register("leatherworker");
	/** LIBRARIAN */
	public static final class_3852 field_17060 = register("librarian");
	/** MASON */
	public static final class_3852 field_17061 = register("mason");
	/** NITWIT */
	public static final class_3852 field_17062 = register("nitwit");
	/** SHEPHERD */
	public static final class_3852 field_17063 = register("shepherd");
	/** TOOLSMITH */
	public static final class_3852 field_17064 = register("toolsmith");
	/** WEAPONSMITH */
	public static final class_3852 field_17065 = register("weaponsmith");

	/**
	 * Only a name is held; the game's professions also carry work-station tests and a work sound.
	 */
	private final String name;

	private class_3852(String name) {
		this.name = name;
	}

	private static class_3852 register(String name) {
		return class_2378.method_10230(class_7923.field_41195, class_2960.method_60655("minecraft", name), new class_3852(name));
	}

	/** The plain name, e.g. "farmer". */
	public String name() {
		return name;
	}

	/** Whether villagers of this profession trade (all but none and nitwit). */
	public boolean trades() {
		return this != field_17051 && this != field_17062;
	}

	@Override
	public String toString() {
		return name;
	}
}
