/*
 * A plain settings holder for a map polyline. It keeps colour and width as unparsed strings, an
 * optional arrow icon path and the vertex list. It also holds an integer stacking order defaulting
 * to 0 and dotted and arrow flags, both off by default.
 */
package com.huawei.fastapp.api.component.map;

import java.util.ArrayList;
import java.util.List;

public class PolylineOption {

    private String color;
    private String arrowIconPath;
    /**
     * Empty by default; setPoints keeps the caller's list itself, so later changes to that list
     * show up here.
     */
    private List<Point> points = new ArrayList<>();
    private String width;
    private int zIndex;

    /**
     * isDotted/setDotted and isDottedLine/setDottedLine are two names for this one flag, so
     * setting either changes what both getters return.
     */
    private boolean dotted = false;

    private boolean arrowLine = false;

    public String getArrowIconPath() {
        return arrowIconPath;
    }

    public String getColor() {
        return color;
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

    public boolean isArrowLine() {
        return arrowLine;
    }

    public boolean isDotted() {
        return dotted;
    }

    public boolean isDottedLine() {
        return dotted;
    }

    public void setArrowIconPath(String arrowIconPath) {
        this.arrowIconPath = arrowIconPath;
    }

    public void setArrowLine(boolean arrowLine) {
        this.arrowLine = arrowLine;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDotted(boolean dotted) {
        this.dotted = dotted;
    }

    public void setDottedLine(boolean dotted) {
        this.dotted = dotted;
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
