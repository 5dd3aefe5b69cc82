/*
 * Collects a route line's settings through chained setters that each return the same instance, and
 * exposes them through getters for whoever draws the line.
 */
package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for a route line: its points, width, colours, z-index, visibility and clickability.
 */
public class RouteLineOptions {
    /**
     * Points keep call order, and add and addAll accept duplicates and nulls without checks;
     * getPoints hands out this same list, so edits made through it change the options.
     */
    private final List<LatLng> points = new ArrayList<>();
    /**
     * Defaults until set: width 10, both colours 0, z-index 0, visible true, clickable false.
     */
    private float width = 10f;
    private int color;
    private int strokeColor;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable;

    public RouteLineOptions add(LatLng point) { points.add(point); return this; }
    /**
     * Appends each element in iteration order; a null iterable throws NullPointerException from
     * the loop.
     */
    public RouteLineOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng p : latLngs) {
            points.add(p);
        }
        return this;
    }
    public RouteLineOptions width(float width) { this.width = width; return this; }
    public RouteLineOptions color(int color) { this.color = color; return this; }
    public RouteLineOptions strokeColor(int strokeColor) { this.strokeColor = strokeColor; return this; }
    public RouteLineOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public RouteLineOptions visible(boolean visible) { this.visible = visible; return this; }
    public RouteLineOptions clickable(boolean clickable) { this.clickable = clickable; return this; }

    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
    public int getStrokeColor() { return strokeColor; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public boolean isClickable() { return clickable; }
}
