package com.huawei.fastapp;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

/**
 * Creates PropertyValuesHolders that move a PointF property along a path.
 */
public class PathPropertyValuesHolders {
    public static PropertyValuesHolder ofPath(Property<?, PointF> property, Path path) {
        // A null converter is allowed because the property's value type is already PointF.
        return PropertyValuesHolder.ofObject(property, null, path);
    }
}
