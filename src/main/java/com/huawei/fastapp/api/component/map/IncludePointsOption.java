package com.huawei.fastapp.api.component.map;

import java.util.List;

/**
 * The IncludePointsOption
 */
public class IncludePointsOption {

    /**
     * Null until set, not an empty list.
     */
    private List<Point> points;

    /**
     * Kept as an unparsed string.
     */
    private String padding;

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
