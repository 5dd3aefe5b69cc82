/*
 * Holds a point plus the source and target coordinate system names for a conversion, each as a
 * plain get and set pair.
 */
package com.huawei.fastapp.api.component.map;

/**
 * A point to convert between coordinate systems, from wgs84 to gcj02 unless set otherwise.
 */
public class CoordParams {
    /**
     * 0.0 until set, like longitude.
     */
    private double latitude;
    private double longitude;
    private String fromType = "wgs84";
    private String toType = "gcj02";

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

    public String getFromType() {
        return fromType;
    }

    /**
     * A null passed here replaces the default; no fallback is applied.
     */
    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getToType() {
        return toType;
    }

    public void setToType(String toType) {
        this.toType = toType;
    }
}
