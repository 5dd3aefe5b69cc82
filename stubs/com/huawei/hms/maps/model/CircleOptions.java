// Stand-in for the map kit's circle options.
package com.huawei.hms.maps.model;

/**
 * Chainable options that keep each value set; stroke starts as opaque black at width 10, fill as
 * 0.
 */
public final class CircleOptions {
    LatLng center;

    double radius;

    int strokeColor = 0xff000000;

    float strokeWidth = 10.0f;

    int fillColor;

    float zIndex;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
