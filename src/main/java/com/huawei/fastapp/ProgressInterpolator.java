package com.huawei.fastapp;

import android.view.animation.Interpolator;

/**
 * The pace of a banner page turn: slow at the start and the end, fastest in the middle.
 */
public class ProgressInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0D) + 0.5F;
    }
}
