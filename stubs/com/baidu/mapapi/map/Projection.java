// Stand-in for the Baidu map SDK's screen projection (outside code): Web Mercator over 256-pixel tiles at the
// map's zoom level, centred on the status target, turned by its rotation.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * toScreenLocation takes the point's Mercator offset from the status target, rotates it by
 * status.rotate and adds the screen centre, which is targetScreen when set and the view's middle
 * otherwise. fromScreenLocation undoes these steps, and a null point or target gives null.
 */
public final class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) {
        return 256.0D * Math.pow(2.0D, zoom);
    }

    static double worldX(LatLng point, double world) {
        return (point.longitude + 180.0D) / 360.0D * world;
    }

    static double worldY(LatLng point, double world) {
        double lat = Math.max(-85.05112878D, Math.min(85.05112878D, point.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5D - Math.log((1.0D + sin) / (1.0D - sin)) / (4.0D * Math.PI)) * world;
    }

    static LatLng fromWorld(double x, double y, double world) {
        double longitude = x / world * 360.0D - 180.0D;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0D - 2.0D * y / world))));
        return new LatLng(latitude, longitude);
    }

    private double centerX() {
        return status.targetScreen != null ? status.targetScreen.x : width / 2.0D;
    }

    private double centerY() {
        return status.targetScreen != null ? status.targetScreen.y : height / 2.0D;
    }

    public Point toScreenLocation(LatLng point) {
        if (point == null || status.target == null) {
            return null;
        }
        double world = worldSize(status.zoom);
        double dx = worldX(point, world) - worldX(status.target, world);
        double dy = worldY(point, world) - worldY(status.target, world);
        double angle = Math.toRadians(status.rotate);
        double rx = dx * Math.cos(angle) - dy * Math.sin(angle);
        double ry = dx * Math.sin(angle) + dy * Math.cos(angle);
        return new Point((int) Math.round(centerX() + rx), (int) Math.round(centerY() + ry));
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null || status.target == null) {
            return null;
        }
        double rx = point.x - centerX();
        double ry = point.y - centerY();
        double angle = Math.toRadians(-status.rotate);
        double dx = rx * Math.cos(angle) - ry * Math.sin(angle);
        double dy = rx * Math.sin(angle) + ry * Math.cos(angle);
        double world = worldSize(status.zoom);
        return fromWorld(worldX(status.target, world) + dx, worldY(status.target, world) + dy, world);
    }

    /** The pixels that a distance in metres spans on the equator at this zoom level. */
    public float metersToEquatorPixels(float meters) {
        return (float) (meters / (40075016.686D / worldSize(status.zoom)));
    }
}
