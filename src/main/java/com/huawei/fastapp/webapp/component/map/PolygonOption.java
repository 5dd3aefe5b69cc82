/*
 * Carries one polygon's colors, width, stacking order and vertices for MapController.drawPolygons,
 * as plain fields with getters and setters and no validation.
 */
package com.huawei.fastapp.webapp.component.map;

import java.util.ArrayList;
import java.util.List;

public class PolygonOption {

    private String fillColor;
    /**
     * Starts as an empty list, so getPoints is non-null unless setPoints gets null; the getter
     * returns this same list, so adding to it changes the option.
     */
    private List<Point> points = new ArrayList<>();
    private String strokeColor;
    /**
     * Kept as a string like the colors, so parsing is left to the code that draws; zIndex defaults
     * to 0.
     */
    private String strokeWidth;
    private int zIndex;

    public String getFillColor() {
        return fillColor;
    }

    public List<Point> getPoints() {
        return points;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public String getStrokeWidth() {
        return strokeWidth;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(String strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
