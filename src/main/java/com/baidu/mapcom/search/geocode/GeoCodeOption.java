package com.baidu.mapcom.search.geocode;

/**
 * An address to turn into a point.
 */
public class GeoCodeOption {
    public String mCity;
    public String mAddress;

    public GeoCodeOption city(String city) {
        mCity = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        mAddress = address;
        return this;
    }
}
