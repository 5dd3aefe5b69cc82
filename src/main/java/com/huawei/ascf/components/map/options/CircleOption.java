package com.huawei.ascf.components.map.options;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * A circle on the map: its centre (from BaseOption), radius in metres, stroke colour and width, and
 * fill colour.
 */
@KeepNotProguard
public class CircleOption extends BaseOption {
    private int radius;

    private String color;

    private String fillColor;

    private int strokeWidth;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
