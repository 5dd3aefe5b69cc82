package com.huawei.hiai.vision.visionkit.image.entity;

/**
 * The Configuration class is used to set attributes.
 * For example, setting attributes such as longitude, latitude, deviceId.
 */
public class Configuration extends BasicConfiguration {

    private double mLongitude;

    private double mLatitude;

    /**
     * The string fields default to "0" in the no-argument and two-argument constructors. Longitude
     * and latitude default to 0.0.
     */
    private String mDeviceId = "0";

    private String mTimeZone = "0";

    private String mTime = "0";

    private String mLanguage = "0";

    /**
     * Returns the longitude.
     * @return value of longitude
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Returns the latitude.
     * @return value of latitude
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Get device ID.
     * @return value of device ID
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Set device ID.
     *
     * @param deviceId device id
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * Get timeZone.
     * @return timeZone of place
     */
    public String getTimeZone() {
        return mTimeZone;
    }

    /**
     * Set timeZone.
     *
     * @param timeZone timezone information of place
     */
    public void setTimeZone(String timeZone) {
        this.mTimeZone = timeZone;
    }

    /**
     * Get time.
     * @return time information of viewing place
     */
    public String getTime() {
        return mTime;
    }

    /**
     * Set time.
     *
     * @param time time information of viewing place
     */
    public void setTime(String time) {
        this.mTime = time;
    }

    /**
     * Get language information.
     * @return the information of language
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Set language.
     * @param language language information of display
     */
    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    /**
     * Set longitude.
     * @param longitude longitude information of viewing place
     */
    public void setLongitude(double longitude) {
        // Stored as given, with no range check on longitude or latitude.
        this.mLongitude = longitude;
    }

    /**
     * Set latitude.
     * @param latitude latitude information of viewing place
     */
    public void setLatitude(double latitude) {
        // Stored as given, with no range check.
        this.mLatitude = latitude;
    }

    /**
     * The constructor of Configuration.
     */
    public Configuration() {
    }

    /**
     * The constructor of Configuration.
     *
     * @param longitude view the longitude of the location
     * @param latitude view the latitude of the location
     * @param deviceId device ID
     * @param timeZone timezone information of place
     * @param time time information of viewing place
     * @param language language information of display
     */
    public Configuration(double longitude, double latitude, String deviceId, String timeZone, String time,
        String language) {
        // No constructor sets the calling app info from BasicConfiguration. It stays null until
        // setCallAppInfo is called.
        this.mLongitude = longitude;
        this.mLatitude = latitude;
        // The six-argument constructor replaces every "0" default with the given values, including
        // null.
        this.mDeviceId = deviceId;
        this.mTimeZone = timeZone;
        this.mTime = time;
        this.mLanguage = language;
    }

    /**
     * The constructor of Configuration which only need longitude and latitude set.
     *
     * @param longitude view the longitude of the location
     * @param latitude view the latitude of the location
     */
    public Configuration(double longitude, double latitude) {
        // Only the coordinates are set here. Device ID, time zone, time and language keep their
        // "0" defaults.
        this.mLongitude = longitude;
        this.mLatitude = latitude;
    }
}
