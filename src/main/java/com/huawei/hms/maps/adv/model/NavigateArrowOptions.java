/*
 * A chained builder for a navigation arrow whose setters return this. Points build up across
 * addAll calls, and the other setters replace their earlier value.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Builder for a navigation arrow: its points, width, colours and visibility. */
public class NavigateArrowOptions {
    private final List<LatLng> points = new ArrayList<>();
    /**
     * Width defaults to 10, colour and side colour default to 0, and the arrow is visible unless
     * set otherwise.
     */
    private float width = 10f;
    private int color;
    private int sideColor;
    private boolean visible = true;

    /**
     * ArrayList.addAll throws NullPointerException if it is given a null list.
     */
    public NavigateArrowOptions addAll(List<LatLng> latLngs) { points.addAll(latLngs); return this; }
    public NavigateArrowOptions width(float width) { this.width = width; return this; }
    public NavigateArrowOptions color(int color) { this.color = color; return this; }
    public NavigateArrowOptions sideColor(int color) { this.sideColor = color; return this; }
    public NavigateArrowOptions visible(boolean visible) { this.visible = visible; return this; }
    /**
     * Returns the live list, not a copy, so edits made through it change the options.
     */
    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
    public int getSideColor() { return sideColor; }
    public boolean isVisible() { return visible; }
}
