/*
 * An immutable point in degrees, with both fields fixed at construction and printed latitude first
 * by toString.
 */
package com.baidu.mapcom.model;

/**
 * A geographic point in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * No range check: the values are stored exactly as given.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
