/*
 * Specialises InterpolatedValue for Float values, with or without an interpolator, by handing each
 * start, end and fraction to MiscUtils.lerpFloat.
 */
package com.huawei.fastapp;

import android.view.animation.Interpolator;

public class FloatTween extends InterpolatedValue<Float> {

    public FloatTween(Float startValue, Float endValue) {
        super(startValue, endValue);
    }

    public FloatTween(Float startValue, Float endValue, Interpolator interpolator) {
        super(startValue, endValue, interpolator);
    }

    @Override
    public Float interpolate(Float start, Float end, float fraction) {
        return MiscUtils.lerpFloat(start, end, fraction);
    }
}
