/*
 * Carries one polyline's styling and vertices for MapController.drawPolylines: color, width,
 * border, arrow icon, arrow and dotted flags and stacking order. Every value is stored as given,
 * with no parsing or validation, and is read back through getters.
 */
package com.huawei.fastapp.webapp.component.map;

import java.util.ArrayList;
import java.util.List;

public class PolylineOption {

    private String arrowIconPath;
    /**
     * arrowLine and dottedLine are untyped Object, so whatever value was set, boolean or
     * otherwise, passes through unchanged for the drawing code to interpret.
     */
    private Object arrowLine;
    private String borderColor;
    private String borderWidth;
    private String color;
    private Object dottedLine;
    /**
     * Starts as an empty list, so getPoints is non-null unless setPoints gets null, and the live
     * list is handed out by the getter.
     */
    private List<Point> points = new ArrayList<>();
    /**
     * Widths are strings like the colors, so the drawing code must parse them and cope with null
     * when they were never set.
     */
    private String width;
    /**
     * Defaults to 0 when never set.
     */
    private int zIndex;

    public String getArrowIconPath() {
        return arrowIconPath;
    }

    public Object getArrowLine() {
        return arrowLine;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getBorderWidth() {
        return borderWidth;
    }

    public String getColor() {
        return color;
    }

    public Object getDottedLine() {
        return dottedLine;
    }

    public List<Point> getPoints() {
        return points;
    }

    public String getWidth() {
        return width;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setArrowIconPath(String arrowIconPath) {
        this.arrowIconPath = arrowIconPath;
    }

    public void setArrowLine(Object arrowLine) {
        this.arrowLine = arrowLine;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDottedLine(Object dottedLine) {
        this.dottedLine = dottedLine;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
