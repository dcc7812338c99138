/* Stand-in for Minecraft's ItemConvertible (net.minecraft.item.ItemConvertible, run-time name class_1935):
 * anything a stack can be made of (items, and blocks through their item). */
package net.minecraft;

public interface class_1935 {

	/** asItem. */
	class_1792 method_8389();
}
