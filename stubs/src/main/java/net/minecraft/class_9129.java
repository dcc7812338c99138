/* Stand-in for Minecraft's RegistryByteBuf (net.minecraft.network.RegistryByteBuf, run-time name
 * class_9129): the buffer play-phase payloads are encoded into. */
package net.minecraft;

public class class_9129 extends class_2540 {
	/**
	 * Takes no registry access, unlike the game's buffer, which wraps a ByteBuf with one.
	 */
	public class_9129() {
	}
}
