/*
 * Mutable pair of double coordinates with public, directly accessed fields.
 */
package com.huawei.fastapp;

public final class DoublePoint {

    public double x;

    public double y;

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
