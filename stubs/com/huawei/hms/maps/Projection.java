// Stand-in for the map kit's projection: Web Mercator between the camera's view and map coordinates.
package com.huawei.hms.maps;

import android.graphics.Point;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.VisibleRegion;

/**
 * Converts between screen points and coordinates with a flat Web Mercator around the camera
 * target, using the size it was built with; unlike the map kit, where the projection follows the
 * rendered view, tilt and bearing are ignored here.
 */
public final class Projection {
    private final CameraPosition camera;

    private final int width;

    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return Math.toDegrees(0.5 * Math.log((1 + sin) / (1 - sin)));
    }

    private static double latitudeOf(double mercY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(mercY))) - Math.PI / 2);
    }

    /** World pixels per degree of Mercator at the camera's zoom (256-pixel tiles). */
    private double scale() {
        return 256.0 * Math.pow(2, camera.zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng latLng) {
        double s = scale();
        double x = (latLng.longitude - camera.target.longitude) * s + width / 2.0;
        double y = (mercatorY(camera.target.latitude) - mercatorY(latLng.latitude)) * s + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double s = scale();
        double lng = camera.target.longitude + (point.x - width / 2.0) / s;
        double lat = latitudeOf(mercatorY(camera.target.latitude) - (point.y - height / 2.0) / s);
        return new LatLng(lat, lng);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
