package com.baidu.mapcom.search.geocode;

import com.baidu.mapcom.model.LatLng;

/**
 * A point to turn into an address.
 */
public class ReverseGeoCodeOption {
    public LatLng mLocation;

    public ReverseGeoCodeOption location(LatLng location) {
        mLocation = location;
        return this;
    }
}
