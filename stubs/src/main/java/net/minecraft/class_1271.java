/* Stand-in for Minecraft's TypedActionResult (net.minecraft.util.TypedActionResult, run-time name
 * class_1271): an ActionResult with a value (the held stack after an item use). */
package net.minecraft;

public class class_1271<T> {

	private final class_1269 result;
	private final T value;

	public class_1271(class_1269 result, T value) {
		this.result = result;
		this.value = value;
	}

	/** getResult. */
	public class_1269 method_5467() {
		return result;
	}

	/** pass. */
	public static <T> class_1271<T> method_22430(T value) {
		return new class_1271<>(class_1269.field_5811, value);
	}
}
