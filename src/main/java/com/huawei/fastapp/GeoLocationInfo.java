/*
 * Plain holder for a named geographic position with accuracy and x/y scale values, set and read
 * through accessors. Accuracy is -1 and both scales are 0 until set; latitude and longitude
 * default to 0.
 */
package com.huawei.fastapp;

public class GeoLocationInfo {

    public String name;

    public float scaleX = 0;

    public float scaleY = 0;

    /**
     * Stays -1 until setAccuracy is called.
     */
    public double accuracy = -1;

    public double longitude;

    public double latitude;

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public String getName() {
        return name;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
