package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * Float value that adds a static value to the interpolated animation value.
 *
 */
public class FloatPropertyValue extends AnimatedValue<Float> {

    /**
     * Creates an instance without a static value.
     */
    public FloatPropertyValue() {
    }

    /**
     * Creates an instance with the given static value.
     *
     * @param initialValue static value
     */
    public FloatPropertyValue(@NonNull Float initialValue) {
        super(initialValue);
    }

    /**
     * Returns the static value.
     *
     * @param animationState current animation state
     * @return float
     */
    public Float getValue(AnimationState<Float> animationState) {
        if (value != null) {
            return value;
        }
        throw new IllegalArgumentException(
                "You must provide a static value in the constructor , call setValue, or override getValue.");
    }

    /**
     * Interpolates between start and end value and adds the static value.
     *
     * @param animationState current animation state
     * @return float
     */
    @Override
    public Float evaluate(AnimationState<Float> animationState) {
        Float startValue = animationState.getStartValue();
        Float endValue = animationState.getEndValue();
        Float animationProgress = animationState.getInterpolatedProgress();
        float newFloat = MiscUtils.lerpFloat(startValue, endValue, animationProgress);
        return newFloat + getValue(animationState);
    }
}
