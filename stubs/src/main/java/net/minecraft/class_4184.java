/*
 * Stand-in for Minecraft's Camera (net.minecraft.client.render.Camera, run-time name class_4184): where
 * the world is seen from. The stand-in client places it at the player's eyes with the player's yaw and
 * pitch (degrees) before each frame.
 */
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
	private class_243 pos = class_243.field_1353;
	private float yaw;
	private float pitch;
	private final Quaternionf rotation = new Quaternionf();
	private class_1297 focusedEntity;

	/** Places the camera (eye position, yaw and pitch in degrees). */
	public void update(class_243 pos, float yaw, float pitch, class_1297 focusedEntity) {
		this.pos = pos;
		this.yaw = yaw;
		this.pitch = pitch;
		this.focusedEntity = focusedEntity;
		rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), 0f);
	}

	/** getPos. */
	public class_243 method_19326() {
		return pos;
	}

	/** getYaw (degrees). */
	public float method_19330() {
		return yaw;
	}

	/** getPitch (degrees). */
	public float method_19329() {
		return pitch;
	}

	/** getRotation: the camera's facing as a quaternion (what billboards turn to). */
	public Quaternionf method_23767() {
		return rotation;
	}
}
