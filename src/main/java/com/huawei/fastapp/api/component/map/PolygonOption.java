/*
 * A plain settings holder for a map polygon. Fill colour, stroke colour and stroke width are kept
 * as unparsed strings, alongside an integer stacking order defaulting to 0 and the vertex list.
 */
package com.huawei.fastapp.api.component.map;

import java.util.ArrayList;
import java.util.List;

public class PolygonOption {

    private String fillColor;
    /**
     * Starts as an empty list, so getPoints returns non-null unless setPoints is given null;
     * setPoints stores the caller's list itself, not a copy.
     */
    private List<Point> points = new ArrayList<>();
    private String strokeColor;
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
