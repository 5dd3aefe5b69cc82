package com.huawei.ascf.api.location.address;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * A point as the site service sends it: latitude and longitude in degrees.
 */
@KeepNotProguard
public class Coordinate {
    double lat;

    double lng;

    public Coordinate(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
