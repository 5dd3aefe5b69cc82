/*
 * An immutable value holding four corner radii, backed by the AutoValue-generated subclass that
 * stores the floats and supplies accessors, equals and hashCode. of takes the radii clockwise from
 * the top left; copyOf snapshots any CornerRadii into this type.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.auto.value.AutoValue;

/**
 * A {@link CornerRadii} implementation that uses floats to store corner radii.
 */
@RequiresApi(21)
@AutoValue
public abstract class FloatQuad implements CornerRadii {

    @NonNull
    public static CornerRadii of(float topLeft,
                                 float topRight,
                                 float bottomRight,
                                 float bottomLeft) {
        return new AutoValue_FloatQuad(topLeft, topRight, bottomRight, bottomLeft);
    }

    @NonNull
    public static CornerRadii copyOf(@NonNull CornerRadii radii) {
        // Each getter is read once, so later changes to a mutable source do not reach the copy.
        return new AutoValue_FloatQuad(radii.getTopLeftRadius(),
                radii.getTopRightRadius(),
                radii.getBottomRightRadius(),
                radii.getBottomLeftRadius());
    }

    @Override
    public abstract float getTopLeftRadius();

    @Override
    public abstract float getTopRightRadius();

    @Override
    public abstract float getBottomRightRadius();

    @Override
    public abstract float getBottomLeftRadius();
}
