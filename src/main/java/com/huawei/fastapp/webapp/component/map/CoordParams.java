/*
 * Holds one longitude and latitude pair plus the names of the source and target coordinate types
 * for a conversion, defaulting to wgs84 and gcj02. Setters replace values without checks, and
 * unset coordinates stay at 0.0.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * The CoordParams
 */
public class CoordParams {

    private double mLongitude;
    private double mLatitude;
    /**
     * These type names are returned unchanged until a setter replaces them with any string,
     * including null.
     */
    private String mFromType = "wgs84";
    private String mToType = "gcj02";

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getFromType() {
        return mFromType;
    }

    public void setFromType(String mFromType) {
        this.mFromType = mFromType;
    }

    public String getToType() {
        return mToType;
    }

    public void setToType(String mToType) {
        this.mToType = mToType;
    }
}
