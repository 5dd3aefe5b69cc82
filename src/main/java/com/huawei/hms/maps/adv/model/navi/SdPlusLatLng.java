package com.huawei.hms.maps.adv.model.navi;

/** A point of the lane-level link data the server sends: position, index along the link and crossing flags. */
public class SdPlusLatLng {
    private double lat;
    private double lng;
    private float index;
    private boolean towardsCross;
    private boolean awayCross;

    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLng() { return lng; }
    public void setLng(double lng) { this.lng = lng; }
    public float getIndex() { return index; }
    public void setIndex(float index) { this.index = index; }
    public boolean isTowardsCross() { return towardsCross; }
    public void setTowardsCross(boolean towardsCross) { this.towardsCross = towardsCross; }
    public boolean isAwayCross() { return awayCross; }
    public void setAwayCross(boolean awayCross) { this.awayCross = awayCross; }
}
