/*
 * Holds the latitude, longitude and stacking order that map overlay options share, as plain fields
 * with getters and setters; subclasses such as CircleOption add their own fields.
 */
package com.huawei.ascf.components.map.options;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * What every map overlay option has: a position and a stacking order.
 */
@KeepNotProguard
public class BaseOption {
    /**
     * Unset fields stay 0, so an option given no position sits at latitude 0, longitude 0.
     */
    private double latitude;

    private double longitude;

    private int zIndex;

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

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
