/*
 * Holds a compass marker's settings through chained setters that return this. Each setter replaces
 * the earlier value. The marker is visible unless visible(false) is called, while position and
 * icon stay null until they are set.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.model.BitmapDescriptor;
import com.huawei.hms.maps.model.LatLng;

/** Builder for a compass marker: position, icon and visibility. */
public class CompassMarkerOption {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible = true;

    public CompassMarkerOption position(LatLng latLng) { this.position = latLng; return this; }
    public CompassMarkerOption icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public CompassMarkerOption visible(boolean visible) { this.visible = visible; return this; }
    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public boolean isVisible() { return visible; }
}
