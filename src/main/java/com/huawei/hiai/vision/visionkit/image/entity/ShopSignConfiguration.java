package com.huawei.hiai.vision.visionkit.image.entity;

/**
 * This class inherits Configuration class,
 * provided the constructor as a method of user-define setting
 */
public class ShopSignConfiguration extends Configuration {

    /**
     * The constructor of ShopSignConfiguration which call parameters constructor of super class.
     *
     * @param longitude view the longitude of the location
     * @param latitude view the latitude of the location
     * @param deviceId device ID
     * @param timeZone timezone information of place
     * @param time time information of viewing place
     * @param language language information of display
     */
    public ShopSignConfiguration(double longitude, double latitude, String deviceId, String timeZone, String time,
        String language) {
        // Forwards all six values unchanged. There is no no-argument constructor, so callers must
        // always supply coordinates.
        super(longitude, latitude, deviceId, timeZone, time, language);
    }

    /**
     * The constructor of ShopSignConfiguration which call the need longitude and latitude constructor of super class.
     *
     * @param longitude view the longitude of the location
     * @param latitude view the latitude of the location
     */
    public ShopSignConfiguration(double longitude, double latitude) {
        // Only the coordinates are set. Device ID, time zone, time and language keep
        // Configuration's "0" defaults.
        super(longitude, latitude);
    }
}
