/*
 * Pairs the geocoded point with the inherited error. The location stays null until setLocation is
 * called, so a failed result has no point.
 */
package com.baidu.mapcom.search.geocode;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.SearchResult;

/**
 * The point of a geocoded address.
 */
public class GeoCodeResult extends SearchResult {
    private LatLng mLocation;

    public GeoCodeResult(ERRORNO error) {
        super(error);
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public void setLocation(LatLng location) {
        mLocation = location;
    }
}
