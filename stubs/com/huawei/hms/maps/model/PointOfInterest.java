// Stand-in for the map kit's tapped place: position, id and name.
package com.huawei.hms.maps.model;

public final class PointOfInterest {
    public final LatLng latLng;

    public final String placeId;

    public final String name;

    public PointOfInterest(LatLng latLng, String placeId, String name) {
        this.latLng = latLng;
        this.placeId = placeId;
        this.name = name;
    }
}
