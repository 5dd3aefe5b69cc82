/*
 * Haversine distance on a sphere of radius 6378137 metres, with -1 returned when either point is
 * missing.
 */
package com.baidu.mapcom.utils;

import com.baidu.mapcom.model.LatLng;

/**
 * Great-circle distance between two points.
 */
public class DistanceUtil {
    private static final double EARTH_RADIUS_M = 6378137.0;

    /** Metres between two points; -1 when either is missing. */
    public static double getDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return -1;
        }
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Math.min keeps rounding from pushing the asin argument past 1, which would give NaN.
        // Example: points one degree of latitude apart give asin of about 0.0087266, times 2 ×
        // 6378137 ≈ 111,319 m.
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
