package com.baidu.mapcom.model.inner;

/**
 * A point in the map's plane coordinates (metres on the Mercator plane).
 */
public class GeoPoint {
    private final double mLatitudeE6;
    private final double mLongitudeE6;

    public GeoPoint(double latitudeE6, double longitudeE6) {
        mLatitudeE6 = latitudeE6;
        mLongitudeE6 = longitudeE6;
    }

    public double getLatitudeE6() {
        return mLatitudeE6;
    }

    public double getLongitudeE6() {
        return mLongitudeE6;
    }
}
