// Stand-in for the Baidu map SDK's circle description (outside code): centre and radius in metres.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
    LatLng center;
    int radius;
    Stroke stroke;
    int fillColor = 0xFF000000;

    public CircleOptions center(LatLng center) {
        if (center == null) {
            throw new IllegalArgumentException("circle center can not be null");
        }
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (center == null) {
            throw new IllegalStateException("when you add a circle, you must set its center");
        }
        Circle circle = fill(new Circle());
        circle.center = center;
        circle.radius = radius;
        circle.stroke = stroke;
        circle.fillColor = fillColor;
        return circle;
    }
}
