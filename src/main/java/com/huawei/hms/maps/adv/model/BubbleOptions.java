/*
 * Collects a bubble's settings through chained setters and returns them through getters. position
 * and positions both add to one list and never replace it, so repeated calls add more candidate
 * positions.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Builder for a bubble: candidate positions, zoom range, z-index and visibility. */
public class BubbleOptions {
    /**
     * getPositions returns this same list, not a copy, so changes made through it change the
     * options.
     */
    private final List<LatLng> positions = new ArrayList<>();
    private float minZoom;
    /**
     * The default zoom range runs from 0 to 22, and a bubble is visible unless set otherwise.
     */
    private float maxZoom = 22f;
    private float zIndex;
    private boolean visible = true;

    public BubbleOptions position(LatLng latLng) { positions.add(latLng); return this; }
    /**
     * ArrayList.addAll throws NullPointerException if it is given a null list.
     */
    public BubbleOptions positions(List<LatLng> latLngs) { positions.addAll(latLngs); return this; }
    public BubbleOptions minZoom(float zoom) { this.minZoom = zoom; return this; }
    public BubbleOptions maxZoom(float zoom) { this.maxZoom = zoom; return this; }
    public BubbleOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public BubbleOptions visible(boolean visible) { this.visible = visible; return this; }

    public List<LatLng> getPositions() { return positions; }
    public float getMinZoom() { return minZoom; }
    public float getMaxZoom() { return maxZoom; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
}
