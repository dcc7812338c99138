/*
 * Stand-in for Minecraft's RotationAxis (net.minecraft.util.math.RotationAxis, run-time name class_7833):
 * builds joml rotations about the six axis directions.
 */
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
	/** POSITIVE_X */
	class_7833 POSITIVE_X = radians -> new Quaternionf().rotationX(radians);
	/** NEGATIVE_X */
	class_7833 NEGATIVE_X = radians -> new Quaternionf().rotationX(-radians);
	/** POSITIVE_Y */
	class_7833 field_40716 = radians -> new Quaternionf().rotationY(radians);
	/** NEGATIVE_Y */
	class_7833 NEGATIVE_Y = radians -> new Quaternionf().rotationY(-radians);
	/** POSITIVE_Z */
	class_7833 field_40718 = radians -> new Quaternionf().rotationZ(radians);
	/** NEGATIVE_Z */
	class_7833 NEGATIVE_Z = radians -> new Quaternionf().rotationZ(-radians);

	/** rotation: the rotation by an angle in radians. */
	Quaternionf rotation(float radians);

	/** rotationDegrees: the rotation by an angle in degrees. */
	default Quaternionf rotationDegrees(float degrees) {
		return rotation((float) Math.toRadians(degrees));
	}
}
