/*
 * Holds a value of type T for an animation to read each frame. interpolate fills the shared
 * evaluator state with the frame's keyframe data and passes it to evaluate. By default, evaluate
 * ignores that state and returns the stored value. setValue replaces the value and notifies the
 * listener set through setListener, if there is one.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public class AnimatedValue<T> {
    @Nullable
    public AnimatableValue<?, ?> listener;
    public final AnimationState<T> evaluator = new AnimationState<>();
    @Nullable
    public T value = null;

    public AnimatedValue() {
    }

    public AnimatedValue(@Nullable T value) {
        this.value = value;
    }

    /**
     * Base behaviour ignores frameInfo; a subclass that overrides this can compute its result from
     * the keyframe data instead.
     */
    @Nullable
    public T evaluate(AnimationState<T> frameInfo) {
        return value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T interpolate(float duration, float previousStartControlPointRatio, T endValue, T startValue, float linearKeyframeProgress, float startInterpolatedKeyframeProgress, float endInterpolatedKeyframeProgress) {
        // The one evaluator instance is refilled on every call instead of being allocated, so each
        // call overwrites the state the previous call passed to evaluate.
        return this.evaluate(this.evaluator.set(duration, previousStartControlPointRatio, endValue, startValue, linearKeyframeProgress, startInterpolatedKeyframeProgress, endInterpolatedKeyframeProgress));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setListener(@Nullable AnimatableValue<?, ?> listener) {
        this.listener = listener;
    }

    public final void setValue(@Nullable T value) {
        this.value = value;
        if (this.listener != null) {
            this.listener.notifyListeners();
        }
    }
}
