/*
 * Stand-in for Minecraft's ResourceType (net.minecraft.resource.ResourceType, run-time name
 * class_3264): client resources live under assets/, server data under data/.
 */
package net.minecraft;

/** Which half of a pack: assets for the client, data for the server. */
public enum class_3264 {
	/** CLIENT_RESOURCES: files under {@code assets/}. */
	field_14188("assets"),
	/** SERVER_DATA: files under {@code data/}. */
	field_14190("data");

	private final String directory;

	class_3264(String directory) {
		this.directory = directory;
	}

	/** getDirectory: the pack folder this type reads, "assets" or "data". */
	public String method_14413() {
		return directory;
	}
}
