/* Stand-in for Minecraft's WorldSavePath (net.minecraft.util.WorldSavePath, run-time name class_5218):
 * a named path relative to the world folder (MinecraftServer.getSavePath resolves it). */
package net.minecraft;

public final class class_5218 {
	/** DATAPACKS: {@code <world>/datapacks} */
	public static final class_5218 field_24186 = new class_5218("datapacks");
	/** ROOT: the world folder itself */
	public static final class_5218 field_24188 = new class_5218(".");

	private final String relativePath;

	private class_5218(String relativePath) {
		this.relativePath = relativePath;
	}

	/** getRelativePath */
	public String method_27423() {
		return relativePath;
	}

	@Override
	public String toString() {
		return "/" + relativePath;
	}
}
