/* Stand-in for Minecraft's InvalidIdentifierException (net.minecraft.util.InvalidIdentifierException, run-time name
 * class_151): thrown by class_2960 (Identifier) when a namespace or path holds a character it does not allow. */
package net.minecraft;

public class class_151 extends RuntimeException {

	public class_151(String message) {
		super(message);
	}
}
