package com.huawei.fastapp;

import android.view.animation.Interpolator;

/**
 * {@link Interpolator} that also exposes a {@link #getValue()} method.
 */
public abstract class FloatInterpolator implements Interpolator {

    /**
     * Read without an input fraction, unlike getInterpolation.
     */
    public abstract float getValue();

    @Override
    public abstract float getInterpolation(float input);

}
