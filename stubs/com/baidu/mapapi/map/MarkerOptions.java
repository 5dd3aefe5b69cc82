// Stand-in for the Baidu map SDK's marker description (outside code).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Gathers marker settings through chained setters: a null position or icon throws at once, an
 * anchor outside [0, 1] is ignored, and an alpha outside [0, 1] becomes 1. createOverlay needs an
 * icon and either a position or a fixed screen pixel. It then copies the shared fields through
 * fill and the marker fields into a new Marker.
 */
public final class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5F;
    float anchorY = 1.0F;
    float rotate;
    float alpha = 1.0F;
    String title;
    boolean perspective = true;
    Point fixedScreenPosition;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        if (anchorX >= 0.0F && anchorX <= 1.0F && anchorY >= 0.0F && anchorY <= 1.0F) {
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
        return this;
    }

    /** Degrees, counter-clockwise, kept in [0, 360). */
    public MarkerOptions rotate(float rotate) {
        this.rotate = ((rotate % 360.0F) + 360.0F) % 360.0F;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha < 0.0F || alpha > 1.0F ? 1.0F : alpha;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    /** Keeps the marker at this screen pixel whatever the map shows. */
    public MarkerOptions fixedScreenPosition(Point point) {
        this.fixedScreenPosition = point;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Override
    Overlay createOverlay() {
        if (position == null && fixedScreenPosition == null) {
            throw new IllegalStateException("when you add a marker, you must set its position");
        }
        if (icon == null) {
            throw new IllegalStateException("when you add a marker, you must set its icon");
        }
        Marker marker = fill(new Marker());
        marker.position = position;
        marker.icon = icon;
        marker.anchorX = anchorX;
        marker.anchorY = anchorY;
        marker.rotate = rotate;
        marker.alpha = alpha;
        marker.title = title;
        marker.perspective = perspective;
        marker.fixedScreenPosition = fixedScreenPosition;
        marker.draggable = draggable;
        return marker;
    }
}
