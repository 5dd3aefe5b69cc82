package com.huawei.fastapp;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

/**
 * This Property object makes a PointF along a Path.
 *
 */
public class PathPointFProperty<T> extends Property<T, Float> {
    public final Property<T, PointF> pointProperty;
    public final PathMeasure pathMeasure; // For the path we are animating along
    public final float pathLength; // The length of the path.
    public final float[] position = new float[2]; // Holds the current position
    /**
     * One PointF is reused on every set, so the target property must copy it if it keeps the
     * value.
     */
    public final PointF point = new PointF();
    public float fraction; // The amount to animate (0-1)

    public PathPointFProperty(Property<T, PointF> newPointProperty, Path newPath) {
        super(Float.class, newPointProperty.getName());
        pointProperty = newPointProperty;
        pathMeasure = new PathMeasure(newPath, false);
        pathLength = pathMeasure.getLength();
    }

    @Override
    public Float get(T object) {
        return Float.valueOf(fraction);
    }

    @Override
    public void set(T object, Float newFraction) {
        fraction = newFraction;
        // Converts the fraction to a distance along the path. A length of 200 with fraction 0.25
        // gives 50.
        pathMeasure.getPosTan(pathLength * newFraction, position, null);
        point.x = position[0];
        point.y = position[1];
        pointProperty.set(object, point);
    }
}
