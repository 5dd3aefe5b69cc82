// Stand-in for the map kit's camera move factory: each move is worked out from the current camera.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, w, h) -> position);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(latLng, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing));
    }

    /** Centres the bounds and picks the largest whole zoom at which they fit the view less the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            LatLng center = bounds.getCenter();
            int width = Math.max(1, (w > 0 ? w : 256) - 2 * padding);
            int height = Math.max(1, (h > 0 ? h : 256) - 2 * padding);
            double lngSpan = Math.max(1e-9, bounds.northeast.longitude - bounds.southwest.longitude);
            double latSpan = Math.max(1e-9, Projection.mercatorY(bounds.northeast.latitude)
                - Projection.mercatorY(bounds.southwest.latitude));
            double zoomX = Math.log(width / 256.0 * 360.0 / lngSpan) / Math.log(2);
            double zoomY = Math.log(height / 256.0 * 360.0 / latSpan) / Math.log(2);
            return new CameraPosition(center, (float) Math.floor(Math.min(zoomX, zoomY)), c.tilt, c.bearing);
        });
    }
}
