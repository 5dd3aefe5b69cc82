// Stand-in for the Baidu map SDK's circle (outside code).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Read-only in this stub; the SDK's Circle also has setters for centre, radius, stroke and fill
 * colour.
 */
public final class Circle extends Overlay {
    LatLng center;
    int radius;
    Stroke stroke;
    int fillColor;

    Circle() {
    }

    public LatLng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public int getFillColor() {
        return fillColor;
    }
}
