package com.huawei.fastapp;

import android.view.animation.Interpolator;

/**
 * Abstract Interpolator based on a lookup table of values sampled at equal steps between 0 and 1
 * along the timing curve of the Interpolator.
 */
public abstract class FloatArrayInterpolator implements Interpolator {
    public final float[] values;

    public final float step;

    public FloatArrayInterpolator(float[] values) {
        this.values = values;
        this.step = 1f / (values.length - 1);
    }

    /**
     * Maps a value representing the elapsed fraction of an animation to a value that represents
     * the interpolated fraction. This interpolated value is then multiplied by the change in
     * value of an animation to derive the animated value at the current elapsed animation time.
     *
     * @param input A value between 0 and 1.0 indicating our current point in the animation
     *              where 0 represents the start and 1.0 represents the end
     *
     */
    @Override
    public float getInterpolation(float input) {
        if (input >= 1f) {
            return 1f;
        }

        if (input <= 0f) {
            return 0f;
        }

        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float quantized = position * step;
        float difference = input - quantized;
        float weight = difference / step;
        return values[position] + weight * (values[position + 1] - values[position]);
    }
}
