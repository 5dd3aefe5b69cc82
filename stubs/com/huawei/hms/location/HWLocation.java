// Stand-in for the HMS location kit's fix: the values of an Android location fix.
package com.huawei.hms.location;

import android.location.Location;

public class HWLocation {
    private final Location location;

    public HWLocation(Location location) {
        this.location = new Location(location);
    }

    Location toLocation() {
        return new Location(location);
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public void setLatitude(double latitude) {
        location.setLatitude(latitude);
    }

    public void setLongitude(double longitude) {
        location.setLongitude(longitude);
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    public float getVerticalAccuracyMeters() {
        return location.hasVerticalAccuracy() ? location.getVerticalAccuracyMeters() : 0f;
    }

    public String getProvider() {
        return location.getProvider();
    }

    public long getTime() {
        return location.getTime();
    }
}
