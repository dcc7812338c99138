/* Stand-in for Minecraft's Direction (net.minecraft.util.math.Direction, run-time name class_2350):
 * the six block faces with their unit offsets. */
package net.minecraft;

public enum class_2350 {
	/** DOWN */
	field_11033("down", 0, -1, 0),
	/** UP */
	field_11036("up", 0, 1, 0),
	/** NORTH */
	field_11043("north", 0, 0, -1),
	/** SOUTH */
	field_11035("south", 0, 0, 1),
	/** WEST */
	field_11039("west", -1, 0, 0),
	/** EAST */
	field_11034("east", 1, 0, 0);

	private final String name;
	private final int offsetX;
	private final int offsetY;
	private final int offsetZ;

	class_2350(String name, int offsetX, int offsetY, int offsetZ) {
		this.name = name;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
	}

	@Override
	public String toString() {
		return name;
	}
}
