/* Stand-in for Minecraft's PlayerAssociatedNetworkHandler (net.minecraft.network.listener;
 * intermediary name not known for sure, so the readable name is used): a connection that belongs
 * to one player. */
package net.minecraft;

public interface PlayerAssociatedNetworkHandler {
	/** getPlayer */
	class_3222 method_32311();
}
