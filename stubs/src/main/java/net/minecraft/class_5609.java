/*
 * Stand-in for Minecraft's ModelData (net.minecraft.client.model.ModelData, run-time name class_5609): the
 * description of a model mesh before it is baked. The stand-in keeps only what it was made for.
 */
package net.minecraft;

public final class class_5609 {
	private final String description;

	public class_5609(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "ModelData[" + description + "]";
	}
}
