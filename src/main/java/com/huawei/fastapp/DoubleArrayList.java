/*
 * Presents a double array as a fixed-size List<Double> without copying it. set writes straight
 * into that array and getValues returns the same array, while add and remove fall back to
 * AbstractList's unsupported defaults.
 */
package com.huawei.fastapp;

import java.util.AbstractList;

public class DoubleArrayList extends AbstractList<Double> {
    public final double[] values;

    public DoubleArrayList(double... rawValues) {
        this.values = rawValues;
    }

    @Override
    public Double get(int index) {
        return values[index];
    }

    public double[] getValues() {
        return values;
    }

    @Override
    public Double set(int index, Double value) {
        double old = values[index];
        values[index] = value;
        return old;
    }

    @Override
    public int size() {
        return values.length;
    }
}
