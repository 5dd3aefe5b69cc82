/*
 * Each setter stores one value and returns this so calls can chain, and addMarkerEx on the map
 * delegate takes the filled builder.
 */
package com.huawei.hms.maps.provider.inhuawei;

import com.huawei.hms.maps.model.BitmapDescriptor;
import com.huawei.hms.maps.model.LatLng;

/** Builder for an extended marker: position, icon, rotation, anchor, z-index and visibility. */
public class MarkerOptionsEx {
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;
    /**
     * The default anchor of 0.5, 1.0 is the icon's horizontal centre at its bottom edge, so a
     * marker without an anchor call sits with that point on its position.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float zIndex;
    /**
     * Visible by default; rotation and z-index start at zero, and position and icon stay null
     * until set.
     */
    private boolean visible = true;

    public MarkerOptionsEx position(LatLng latLng) { this.position = latLng; return this; }
    public MarkerOptionsEx icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptionsEx rotation(float rotation) { this.rotation = rotation; return this; }
    /**
     * Sets both anchor parts at once with no range check, so values outside 0 to 1 pass through as
     * given.
     */
    public MarkerOptionsEx anchor(float u, float v) { this.anchorU = u; this.anchorV = v; return this; }
    public MarkerOptionsEx zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptionsEx visible(boolean visible) { this.visible = visible; return this; }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public float getRotation() { return rotation; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
}
