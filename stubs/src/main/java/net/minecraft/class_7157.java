/* Stand-in for Minecraft's CommandRegistryAccess (net.minecraft.command.CommandRegistryAccess,
 * run-time name class_7157): the registry view handed to command registration. The mod only passes
 * it along, so it carries nothing. */
package net.minecraft;

public class class_7157 {
	public class_7157() {
	}
}
