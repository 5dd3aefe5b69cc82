// Stand-in for the Baidu map SDK's marker (outside code): an icon at a position (or a fixed screen pixel).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX;
    float anchorY;
    float rotate;
    float alpha;
    String title;
    boolean perspective;
    Point fixedScreenPosition;
    boolean draggable;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        this.icon = icon;
        changed();
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = ((rotate % 360.0F) + 360.0F) % 360.0F;
        changed();
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public void setAnchor(float anchorX, float anchorY) {
        if (anchorX >= 0.0F && anchorX <= 1.0F && anchorY >= 0.0F && anchorY <= 1.0F) {
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            changed();
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha < 0.0F || alpha > 1.0F ? 1.0F : alpha;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPerspective() {
        return perspective;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** Whether the marker stays at a screen pixel (fixedScreenPosition) instead of a position. */
    public boolean isFixed() {
        return fixedScreenPosition != null;
    }

    public Point getFixedPosition() {
        return fixedScreenPosition;
    }

    public void setFixedScreenPosition(Point point) {
        this.fixedScreenPosition = point;
        changed();
    }
}
