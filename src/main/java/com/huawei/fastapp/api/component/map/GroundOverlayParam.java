/*
 * Holds an image overlay's settings (icon path, two corner points, opacity, id, zIndex and
 * visibility) as plain fields with get and set pairs and no validation.
 */
package com.huawei.fastapp.api.component.map;

/**
 * The GroundOverlayParam
 */
public class GroundOverlayParam {

    /**
     * Fully opaque unless set.
     */
    private float opacity = 1.0f;

    /**
     * Null until set.
     */
    private String iconPath;

    /**
     * Both corners stay null until set.
     */
    private Point southWest;

    /**
     * Paired with southWest, the two corners bound the image.
     */
    private Point northEast;

    /**
     * Stays -1 until an id is set.
     */
    private int id = -1;

    private int zIndex;

    /**
     * Visible by default, and zIndex defaults to 0.
     */
    private boolean visible = true;

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public Point getNorthEast() {
        return northEast;
    }

    public void setNorthEast(Point northEast) {
        this.northEast = northEast;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getOpacity() {
        return opacity;
    }

    /**
     * Any float is stored without clamping to 0 to 1.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public Point getSouthWest() {
        return southWest;
    }

    public void setSouthWest(Point southWest) {
        this.southWest = southWest;
    }

    public int getId() {
        return id;
    }

    /**
     * Any int is stored, -1 included, so a reader cannot tell an explicit -1 from an unset id.
     */
    public void setId(int id) {
        this.id = id;
    }
}
