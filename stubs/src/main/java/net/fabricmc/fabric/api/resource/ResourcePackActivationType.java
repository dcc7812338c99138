/* Stand-in for Fabric API's ResourcePackActivationType (net.fabricmc.fabric.api.resource): whether a built-in pack starts on. */
package net.fabricmc.fabric.api.resource;

/** How a built-in pack is turned on. */
public enum ResourcePackActivationType {
	/** Off until the player or server turns it on. */
	NORMAL,
	/** On unless turned off. */
	DEFAULT_ENABLED,
	/** Always on. */
	ALWAYS_ENABLED;

	/** Whether the pack is on when nothing says otherwise. */
	public boolean isEnabledByDefault() {
		return this != NORMAL;
	}
}
