/*
 * Mutable latitude/longitude pair with plain getters and setters and no range checks.
 */
package com.huawei.hms.maps.adv.model.navi;

/**
 * A point of a navigation guide, in degrees.
 */
public class NaviLatLng {
    /**
     * Both coordinates default to 0.0 until their setters are called.
     */
    private double latitude;

    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
