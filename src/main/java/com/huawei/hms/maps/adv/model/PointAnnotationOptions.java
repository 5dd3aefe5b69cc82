/*
 * Stores the values the caller chains in, one field per setter, and returns them through matching
 * getters without checking or copying them. Calling the same setter again replaces the earlier
 * value, and position, icon and title stay null unless they are set.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.model.BitmapDescriptor;
import com.huawei.hms.maps.model.LatLng;

/**
 * Builder for a point annotation (an icon with a title at a position). Each setter returns this.
 */
public class PointAnnotationOptions {
    private LatLng position;
    /**
     * The z-index here is an int, unlike the float z-index of BubbleOptions, and it defaults to 0.
     */
    private int zIndex;
    private BitmapDescriptor icon;
    private Title title;
    /**
     * Visible by default, while forcedVisible starts as false. The two flags are stored
     * separately, so a caller can set both.
     */
    private boolean visible = true;
    private boolean forcedVisible;

    public PointAnnotationOptions position(LatLng latLng) { this.position = latLng; return this; }
    public PointAnnotationOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public PointAnnotationOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public PointAnnotationOptions title(Title title) { this.title = title; return this; }
    public PointAnnotationOptions visible(boolean visible) { this.visible = visible; return this; }
    public PointAnnotationOptions forcedVisible(boolean forcedVisible) { this.forcedVisible = forcedVisible; return this; }

    public LatLng getPosition() { return position; }
    public int getZIndex() { return zIndex; }
    public BitmapDescriptor getIcon() { return icon; }
    public Title getTitle() { return title; }
    public boolean isVisible() { return visible; }
    public boolean isForcedVisible() { return forcedVisible; }
}
