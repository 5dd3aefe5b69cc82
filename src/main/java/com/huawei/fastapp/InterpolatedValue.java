package com.huawei.fastapp;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * An animated value that is connected using some interpolation. The type is
 * irrelevant when using this class, so we can animate any scalar or vector
 * value as well as color values or object transformations.
 * <p>
 * The interpolation is implemented by the abstract {@code interpolate} method
 * that interpolates the given values using some float fraction.
 *
 */
public abstract class InterpolatedValue<T> extends AnimatedValue<T> {
    public final T start;
    public final T end;
    public final Interpolator interpolator;

    public InterpolatedValue(T start, T end) {
        // The linear interpolator makes t equal to the animation fraction.
        this(start, end, new LinearInterpolator());
    }

    public InterpolatedValue(T start, T end, Interpolator interpolator) {
        this.start = start;
        this.end = end;
        this.interpolator = interpolator;
    }

    @Override
    public T evaluate(AnimationState<T> state) {
        // The interpolator reshapes progress. With the linear default, fraction 0.5 gives t 0.5.
        // Overshooting interpolators can give t outside 0..1, so interpolate must accept that.
        float t = interpolator.getInterpolation(state.getFraction());
        return interpolate(start, end, t);
    }

    public abstract T interpolate(T start, T end, float t);
}
