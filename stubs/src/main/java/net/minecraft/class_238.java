/* Stand-in for Minecraft's Box (net.minecraft.util.math.Box, run-time name class_238):
 * an immutable axis-aligned box. */
package net.minecraft;

public class class_238 {
	/** minX, minY, minZ, maxX, maxY, maxZ */
	public final double field_1323;
	public final double field_1322;
	public final double field_1321;
	public final double field_1320;
	public final double field_1325;
	public final double field_1324;

	public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
		this.field_1323 = Math.min(x1, x2);
		this.field_1322 = Math.min(y1, y2);
		this.field_1321 = Math.min(z1, z2);
		this.field_1320 = Math.max(x1, x2);
		this.field_1325 = Math.max(y1, y2);
		this.field_1324 = Math.max(z1, z2);
	}

	/** A box spanning two corners. */
	public class_238(class_243 from, class_243 to) {
		this(from.field_1352, from.field_1351, from.field_1350, to.field_1352, to.field_1351, to.field_1350);
	}

	/** The one-block box at a block position. */
	public class_238(class_2338 pos) {
		this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
	}

	/** offset */
	public class_238 method_989(double x, double y, double z) {
		return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
	}

	/** expand(double): grows every side by {@code value}. */
	public class_238 method_1014(double value) {
		return method_1009(value, value, value);
	}

	/** expand(double, double, double) */
	public class_238 method_1009(double x, double y, double z) {
		return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z);
	}

	/** intersects(Box): the boxes overlap (touching faces do not count). */
	public boolean method_994(class_238 other) {
		return field_1323 < other.field_1320 && field_1320 > other.field_1323
				&& field_1322 < other.field_1325 && field_1325 > other.field_1322
				&& field_1321 < other.field_1324 && field_1324 > other.field_1321;
	}

	@Override
	public boolean equals(Object o) {
		// Compares with ==, so 0.0 equals -0.0 and NaN equals nothing, unlike the game's Box,
		// which compares with Double.compare.
		return o instanceof class_238 b && b.field_1323 == field_1323 && b.field_1322 == field_1322 && b.field_1321 == field_1321
				&& b.field_1320 == field_1320 && b.field_1325 == field_1325 && b.field_1324 == field_1324;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(field_1323, field_1322, field_1321, field_1320, field_1325, field_1324);
	}

	@Override
	public String toString() {
		return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
	}
}
