package com.huawei.ascf.api.location.address;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * The Site
 */
@KeepNotProguard
public class Site {
    /**
     * Can be null. The adapter then shows a null subtitle, and the activity returns result 3 with
     * no data if this site is picked.
     */
    AddressDetail address;

    /**
     * A primitive double, so it reads 0.0 when never set. The adapter shows it by string
     * concatenation, e.g. 0.0 becomes "0.0".
     */
    double distance;

    String formatAddress;

    /**
     * A null location makes the activity treat the site as unusable when it is chosen.
     */
    Coordinate location;

    String name;

    String siteId;

    CoordinateBounds viewport;

    /**
     * get address
     *
     * @return address
     */
    public AddressDetail getAddress() {
        return address;
    }

    /**
     * get distance
     *
     * @return distance
     */
    public double getDistance() {
        return distance;
    }

    /**
     * get formatAddress
     *
     * @return formatAddress
     */
    public String getFormatAddress() {
        return formatAddress;
    }

    /**
     * get location
     *
     * @return location
     */
    public Coordinate getLocation() {
        return location;
    }

    /**
     * get name
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * get siteId
     *
     * @return siteId
     */
    public String getSiteId() {
        return siteId;
    }

    /**
     * get the viewPort
     *
     * @return viewPort
     */
    public CoordinateBounds getViewport() {
        return viewport;
    }

    /**
     * set address
     *
     * @param address address to be set
     */
    public void setAddress(AddressDetail address) {
        this.address = address;
    }

    /**
     * set distance
     *
     * @param distance distance to be set
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * set formatAddress
     *
     * @param formatAddress formatAddress to be set
     */
    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /**
     * set location
     *
     * @param location location to be set
     */
    public void setLocation(Coordinate location) {
        this.location = location;
    }

    /**
     * set name
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * set siteId
     *
     * @param siteId siteId
     */
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * set viewPort
     *
     * @param viewport viewport
     */
    public void setViewport(CoordinateBounds viewport) {
        this.viewport = viewport;
    }
}
