// Stand-in for the Baidu location SDK's reading: one position fix with the values its callers read.
package com.baidu.location;

/**
 * No setters exist in this stub, so every getter gives 0 or null; a reading from the Baidu SDK
 * arrives filled with the fix's values.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;

    public static final int TypeNetWorkLocation = 161;

    private double latitude;

    private double longitude;

    private double altitude;

    private float radius;

    private float speed;

    private int locType;

    private int satelliteNumber;

    private String time;

    private String addrStr;

    private String locationId;

    private String locationDescribe;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public int getLocType() {
        return locType;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** The fix's address (its text, as getAddrStr). */
    public Address getAddress() {
        return new Address(addrStr);
    }

    public String getLocationID() {
        return locationId;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
