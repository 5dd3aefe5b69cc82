package com.huawei.hms.maps.adv.model;

/** One lane segment point as the renderer takes it: latitude, longitude and its index along the link (-1 = none). */
public class LaneSegmentLatLng {
    public final double latitude;
    public final double longitude;
    public final float index;

    public LaneSegmentLatLng(double latitude, double longitude, float index) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.index = index;
    }
}
