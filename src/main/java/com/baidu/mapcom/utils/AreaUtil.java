/*
 * Multiplies the east-west and north-south distances between two points to approximate the area of
 * the rectangle they span.
 */
package com.baidu.mapcom.utils;

import com.baidu.mapcom.model.LatLng;

public class AreaUtil {
    public static double calculateArea(LatLng pntDest, LatLng pntBase) {
        if (pntDest == null || pntBase == null) {
            return 0.0d;
        }
        // The corner takes the destination's latitude and the base's longitude, so each distance
        // runs along one axis.
        LatLng pntTarget = new LatLng(pntDest.latitude, pntBase.longitude);
        double dXDistance = DistanceUtil.getDistance(pntTarget, pntBase);
        double dYDistance = DistanceUtil.getDistance(pntDest, pntTarget);
        if (dXDistance == 0.0d || dYDistance == 0.0d) {
            return 0.0d;
        }
        return dXDistance * dYDistance;
    }
}
