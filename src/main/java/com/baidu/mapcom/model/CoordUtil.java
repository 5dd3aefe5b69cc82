package com.baidu.mapcom.model;

import com.baidu.mapcom.model.inner.GeoPoint;

/**
 * Conversions between degrees and the map's plane coordinates.
 */
public class CoordUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    /** Degrees to metres on the spherical Mercator plane: y north, x east. */
    public static GeoPoint ll2mc(LatLng latLng) {
        double x = Math.toRadians(latLng.longitude) * EARTH_RADIUS;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latLng.latitude) / 2)) * EARTH_RADIUS;
        return new GeoPoint(y, x);
    }
}
