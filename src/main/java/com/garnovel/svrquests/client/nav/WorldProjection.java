package com.garnovel.svrquests.client.nav;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.joml.Matrix4f;

/**
 * World-to-screen projection, from the camera and projection matrix captured
 * during world rendering.
 */
@Environment(EnvType.CLIENT)
public final class WorldProjection {
    /**
     * Defaults stand in until the first capture; valid stays false until then.
     */
    private static class_243 camera = class_243.field_1353;
    private static class_243 forward = new class_243(0.0, 0.0, 1.0);
    private static class_243 right = new class_243(-1.0, 0.0, 0.0);
    private static class_243 up = new class_243(0.0, 1.0, 0.0);
    /** {@code P[1][1]}: the vertical scale of the projection matrix. */
    private static double lens = 1.0;
    private static boolean valid;

    private WorldProjection() {}

    public static void capture(WorldRenderContext context) {
        class_4184 cam = context.camera();
        if (cam == null) {
            valid = false;
            return;
        }
        camera = cam.method_19326();
        // Yaw and pitch arrive in degrees.
        double yaw = Math.toRadians(cam.method_19330());
        double pitch = Math.toRadians(cam.method_19329());
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        // camera axes from yaw and pitch
        forward = new class_243(-sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
        // Right is horizontal, so camera roll is not modelled.
        right = new class_243(-cosYaw, 0.0, -sinYaw);
        // Up comes from right crossed with forward and is perpendicular to both.
        up = right.method_1036(forward);
        Matrix4f projection = context.projectionMatrix();
        // Without a matrix the scale is 1, as for a 90 degree vertical field of view.
        lens = projection == null ? 1.0 : projection.m11();
        valid = true;
    }

    /**
     * Stops markers drawing with a stale camera, for frames when no world is rendered.
     */
    public static void invalidate() {
        valid = false;
    }

    public static boolean valid() {
        return valid;
    }

    public static class_243 cameraPos() {
        return camera;
    }

    /**
     * A world point expressed on the camera's axes: {@code x} to the right,
     * {@code y} up, {@code z} along the view direction. Behind-the-camera points
     * have NEGATIVE {@code z}, which is exactly what the off-screen arrow keys on.
     */
    public static class_243 cameraSpace(class_243 world) {
        class_243 delta = world.method_1020(camera);
        // Dot products with the orthonormal axes give camera coordinates.
        return new class_243(delta.method_1026(right), delta.method_1026(up), delta.method_1026(forward));
    }

    /** Focal length in scaled pixels for a screen {@code scaledHeight} tall. */
    public static double focal(int scaledHeight) {
        // P[1][1] is cot(fov/2); example: height 240 at 70 degrees gives 120 * 1.428, about 171
        // pixels.
        return scaledHeight * 0.5 * WorldProjection.lens;
    }
}
