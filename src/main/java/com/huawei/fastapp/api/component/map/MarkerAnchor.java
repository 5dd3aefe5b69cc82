package com.huawei.fastapp.api.component.map;

/**
 * Where a marker's icon sits on its point, as fractions of the icon's width (x) and height (y).
 */
public class MarkerAnchor {
    private double x = 0.5;
    private double y = 1.0;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
