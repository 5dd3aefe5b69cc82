// Stand-in for the map kit's coordinate box: south-west and north-east corners.
package com.huawei.hms.maps.model;

/**
 * Averages the corners for the center and compares raw ranges for containment; the constructor
 * checks nothing.
 */
public final class LatLngBounds {
    public final LatLng southwest;

    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
            (southwest.longitude + northeast.longitude) / 2);
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
            && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }
}
