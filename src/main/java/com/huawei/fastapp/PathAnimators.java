package com.huawei.fastapp;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

/**
 * An utility class for {@link android.animation.Animator}
 *
 */
public class PathAnimators {
    /**
     * PathAnimator
     *
     * @param target target
     * @param propertyName propertyName
     * @param path path
     * @param <T> t
     * @return ObjectAnimator
     */
    public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> propertyName, Path path) {
        // No converter is passed, so the property must accept PointF values directly, and it is
        // moved through the points of the path.
        return ObjectAnimator.ofObject(target, propertyName, null, path);
    }
}
