package com.baidu.mapcom.search.busline;

/**
 * A bus line to look up by its id in a city.
 */
public class BusLineSearchOption {
    public String mCity;
    public String mUid;

    public BusLineSearchOption city(String city) {
        mCity = city;
        return this;
    }

    public BusLineSearchOption uid(String uid) {
        mUid = uid;
        return this;
    }
}
