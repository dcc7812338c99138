/* Stand-in for Minecraft's NbtInt (net.minecraft.nbt.NbtInt, run-time name class_2497): one int value; its SNBT text is
 * the plain number. */
package net.minecraft;

public final class class_2497 extends class_2514 {

	private class_2497(int value) {
		super(value, INT_TYPE, "");
	}

	/** NbtInt.of */
	public static class_2497 method_23247(int value) {
		return new class_2497(value);
	}
}
