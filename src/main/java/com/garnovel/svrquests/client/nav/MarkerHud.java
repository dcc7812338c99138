package com.garnovel.svrquests.client.nav;

import com.garnovel.svrquests.client.config.ClientConfig;
import com.garnovel.svrquests.client.hud.HudElements;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/**
 * Draws the live markers on the HUD:
 * <ul>
 *   <li>ON SCREEN: a diamond ICON over the point, the distance below and the
 *       LABEL above.</li>
 *   <li>OFF SCREEN: a DIRECTIONAL ARROW at the screen edge with the
 *       distance beside it.</li>
 *   <li>BEHIND THE CAMERA: an arrow pointing by the horizontal bearing to the
 *       point.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class MarkerHud {
    /** Minimum camera-space depth for a point to be projected onto the screen. */
    private static final double NEAR = 0.05;

    /**
     * Static utility; not instantiated.
     */
    private MarkerHud() {}

    public static void render(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        // Projection is only usable after a world render captured it; before that nothing is
        // drawn.
        if (client.field_1687 == null || !WorldProjection.valid() || HudElements.suppressed(client)) {
            return;
        }
        ClientConfig.Markers cfg = ClientConfig.get().markers;
        if (!cfg.enabled) {
            return;
        }
        List<NavMarker> markers = ClientMarkers.live();
        if (markers.isEmpty()) {
            return;
        }
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();
        double focal = WorldProjection.focal(height);
        double centreX = width / 2.0;
        double centreY = height / 2.0;
        class_327 font = client.field_1772;
        class_243 eye = client.field_1724.method_33571();
        // Margin is floored at 4 scaled pixels whatever the config says.
        int margin = Math.max(4, cfg.edgeMargin);

        for (NavMarker marker : markers) {
            class_243 target = marker.position(tickDelta);
            class_243 local = WorldProjection.cameraSpace(target);
            double distance = eye.method_1022(target);
            if (local.field_1350 > NEAR) {
                // Pinhole projection: x right and y up in camera space become screen x right and y
                // down, hence the minus for y.
                double x = centreX + focal * local.field_1352 / local.field_1350;
                double y = centreY - focal * local.field_1351 / local.field_1350;
                // A point projected inside the margin box gets an icon; outside it falls to an
                // edge arrow.
                if (x >= margin && x <= width - margin && y >= margin && y <= height - margin) {
                    drawIcon(context, font, marker, (float) x, (float) y, distance, cfg);
                    continue;
                }
                if (cfg.offScreenArrows) {
                    // The screen offset from centre is the arrow direction.
                    drawArrow(context, font, marker, normalise(x - centreX, y - centreY), distance, cfg, width, height);
                }
            } else if (cfg.offScreenArrows) {
                // BEHIND: point by the horizontal bearing instead of the projected position
                double bearing = Math.atan2(local.field_1352, local.field_1350); // + is right, radians
                // Screen direction from bearing: straight behind (bearing pi) gives (0, 1), an
                // arrow pointing down.
                drawArrow(context, font, marker, new double[] { Math.sin(bearing), -Math.cos(bearing) },
                        distance, cfg, width, height);
            }
        }
    }

    /** A diamond over the point, with its label above and distance below. */
    private static void drawIcon(class_332 context, class_327 font, NavMarker marker, float x, float y,
            double distance, ClientConfig.Markers cfg) {
        // Alpha forced opaque; the marker colour holds RGB only.
        int colour = 0xFF000000 | marker.colour;
        int outline = ClientConfig.colour(cfg.outlineColour, 0xFF000000);
        int size = Math.max(2, cfg.iconSize);
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416(x, y, 0.0f);
        // Rotated 45 degrees about the point because the translate comes first.
        matrices.method_22907(class_7833.field_40718.rotationDegrees(45.0f)); // square becomes diamond
        // Outline is one pixel larger each way and drawn first so the fill covers its inside.
        context.method_25294(-size - 1, -size - 1, size + 1, size + 1, outline);
        context.method_25294(-size, -size, size, size, colour);
        // Below size 4 the inner square would be empty or inverted.
        if (size >= 4) {
            context.method_25294(-size + 2, -size + 2, size - 2, size - 2, 0x99000000); // darker centre
        }
        matrices.method_22909();

        int labelColour = ClientConfig.colour(cfg.labelColour, 0xFFF2E3C0);
        int distanceColour = ClientConfig.colour(cfg.distanceColour, 0xFFBFA878);
        if (cfg.showLabels) {
            class_2561 label = marker.follows && cfg.followPrefix
                    ? class_2561.method_43469("nav.svrquests.following", marker.label)
                    : marker.label;
            // Label sits 13 pixels above the diamond, roughly one line of text plus a gap.
            drawCentred(context, font, label, x, y - size - 13, labelColour, cfg.textScale);
        }
        if (cfg.showDistance) {
            drawCentred(context, font, class_2561.method_43470(distanceText(distance)), x, y + size + 5,
                    distanceColour, cfg.textScale);
        }
    }

    /**
     * A wedge pointed ALONG {@code direction}, clamped to the screen edge, with
     * the distance drawn behind it.
     */
    private static void drawArrow(class_332 context, class_327 font, NavMarker marker, double[] direction,
            double distance, ClientConfig.Markers cfg, int width, int height) {
        double centreX = width / 2.0;
        double centreY = height / 2.0;
        double dx = direction[0];
        double dy = direction[1];
        // Where the ray leaves the inset box. Both candidates are computed and the NEAR one taken; an axis the
        // ray is parallel to can never be the binding side, so it is excluded rather than divided by zero.
        double inset = Math.max(8, cfg.edgeMargin) + 8;
        // Example: width 320, inset 16, dx 1 gives reach 144, so the arrow sits 16 pixels from the
        // right edge.
        double toSide = Math.abs(dx) < 1.0e-4 ? Double.MAX_VALUE : (centreX - inset) / Math.abs(dx);
        double toTop = Math.abs(dy) < 1.0e-4 ? Double.MAX_VALUE : (centreY - inset) / Math.abs(dy);
        // The smaller reach is the side the ray hits first.
        double reach = Math.min(toSide, toTop);
        float x = (float) (centreX + dx * reach);
        float y = (float) (centreY + dy * reach);

        int colour = 0xFF000000 | marker.colour;
        int outline = ClientConfig.colour(cfg.outlineColour, 0xFF000000);
        int size = Math.max(3, cfg.arrowSize);
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416(x, y, 0.0f);
        // atan2(dx, -dy) turns the wedge's up tip toward the direction: up is 0 degrees, right is
        // 90.
        matrices.method_22907(class_7833.field_40718.rotationDegrees((float) Math.toDegrees(Math.atan2(dx, -dy))));
        // Outline wedge one pixel wider and two rows taller, drawn first as a border.
        wedge(context, size + 1, (int) (size * 1.7) + 2, outline);
        wedge(context, size, (int) (size * 1.7), colour);
        matrices.method_22909();

        if (cfg.showDistance) {
            // Distance text is placed back along the direction, toward the centre, away from the
            // edge; the minus 4 centres it about half a line vertically.
            drawCentred(context, font, class_2561.method_43470(distanceText(distance)),
                    (float) (x - dx * (size * 2.0 + 4.0)), (float) (y - dy * (size * 2.0 + 4.0)) - 4,
                    ClientConfig.colour(cfg.distanceColour, 0xFFBFA878), cfg.textScale);
        }
    }

    /**
     * A triangle built from one-pixel rows, tip at the top and widening
     * downward before the rotation turns it.
     */
    private static void wedge(class_332 context, int halfWidth, int height, int colour) {
        // Centred on the origin so the rotation turns it about its middle.
        int top = -height / 2;
        for (int row = 0; row < height; row++) {
            // Row width grows linearly from 1 to halfWidth; the divisor guard stops a division by
            // zero when height is 1.
            int half = Math.max(1, halfWidth * row / Math.max(1, height - 1));
            context.method_25294(-half, top + row, half, top + row + 1, colour);
        }
    }

    private static void drawCentred(class_332 context, class_327 font, class_2561 text, float x, float y,
            int colour, double scale) {
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416(x, y, 0.0f);
        // Scale 0 or negative is ignored rather than collapsing or mirroring the text.
        if (scale > 0.0 && scale != 1.0) {
            matrices.method_22905((float) scale, (float) scale, 1.0f);
        }
        // Text centred horizontally; y is its top edge.
        context.method_27535(font, text, -font.method_27525(text) / 2, 0, colour);
        matrices.method_22909();
    }

    private static String distanceText(double distance) {
        // Example: 1534.6 gives "1.5km", 999.6 gives "1000m" because rounding happens after the
        // threshold test. Format uses the default locale.
        return distance >= 1000.0 ? String.format("%.1fkm", distance / 1000.0) : Math.round(distance) + "m";
    }

    private static double[] normalise(double dx, double dy) {
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length < 1.0e-4) {
            // A zero offset has no direction, so up is used.
            return new double[] { 0.0, -1.0 }; // dead centre: point up
        }
        return new double[] { dx / length, dy / length };
    }
}
