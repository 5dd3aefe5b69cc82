/*
 * Holds one animation keyframe: start and end values, start and end frames, and up to three
 * interpolators. It also caches values it derives from them. getStartProgress and getEndProgress
 * turn frames into fractions of the composition's duration, and containsProgress tests against
 * those two fractions. Without a composition, the keyframe covers 0 to 1 whatever its frames are.
 * Sentinel defaults such as Float.MIN_VALUE, INVALID_FLOAT and INVALID_INT mark a cache that has
 * not been filled yet. Each getter fills its cache on first call and reuses it afterwards.
 */
package com.huawei.fastapp;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

public class Keyframe2<T> {
    /**
     * A real value equal to this sentinel is not wrong, but it is unboxed again on every getter
     * call. INVALID_INT works the same way for the int caches.
     */
    public static final float INVALID_FLOAT = -3987645.8f;
    public static final int INVALID_INT = 784923401;
    public final float startFrame;
    @Nullable
    public Float endFrame;
    @Nullable
    public final LottieComposition composition;
    @Nullable
    public final T startValue;
    @Nullable
    public T endValue;
    @Nullable
    public final Interpolator startInterpolator;
    @Nullable
    public final Interpolator endInterpolator;
    @Nullable
    public final Interpolator xInterpolator;
    /**
     * Float.MIN_VALUE means "not computed yet". A progress that really equals it is simply
     * computed again each time.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;
    public float startValueFloat = INVALID_FLOAT;
    public float endValueFloat = INVALID_FLOAT;
    public int startValueInt = INVALID_INT;
    public int endValueInt = INVALID_INT;

    public PointF pathStart = null;
    public PointF pathEnd = null;

    /**
     * The single interpolator is stored as startInterpolator. endInterpolator and xInterpolator
     * stay null.
     */
    public Keyframe2(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
            @Nullable Interpolator interpolator, 
            float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = interpolator;
        this.endInterpolator = null;
        this.xInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * This form sets endInterpolator and xInterpolator. startInterpolator is left null.
     */
    public Keyframe2(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
            @Nullable Interpolator endInterpolator, @Nullable Interpolator xInterpolator,
            float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = null;
        this.endInterpolator = endInterpolator;
        this.xInterpolator = xInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe2(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
            @Nullable Interpolator startInterpolator, @Nullable Interpolator endInterpolator,
            @Nullable Interpolator xInterpolator,
            float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = startInterpolator;
        this.endInterpolator = endInterpolator;
        this.xInterpolator = xInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Non animated value.
     */
    public Keyframe2(T value) {
        // With no composition, the progress getters return 0 and 1 whatever the frame values are.
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.startInterpolator = null;
        this.endInterpolator = null;
        this.xInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public Keyframe2(T startValue, T endValue) {
        this.composition = null;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = null;
        this.endInterpolator = null;
        this.xInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Returns {@code true} if this keyframe has no interpolators.
     */
    public boolean isLinear() {
        // True only when all three interpolator fields are null. Keyframes built by the value-only
        // constructors are always linear.
        return startInterpolator == null && endInterpolator == null && xInterpolator == null;
    }

    public Keyframe2<T> create(final T startValue, final T endValue) {
        // Ignores this instance's frames, interpolators and composition. The new keyframe spans 0
        // to 1.
        return new Keyframe2<T>(startValue, endValue);
    }

    /**
     * Returns if the {@code progress} is >= start progress and if it is < end progress
     */
    public boolean containsProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        // The range is half-open, so a keyframe without a composition returns false for progress
        // exactly 1.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (endProgress == Float.MIN_VALUE) {
            // Worked example: composition starts at frame 0 and lasts 100 frames; startFrame is 20
            // and endFrame is 50. Then startProgress is 0.2, duration is 30/100 = 0.3, and
            // endProgress is 0.5.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgress = getStartProgress() + durationProgress;
            }
        }
        return endProgress;
    }

    /**
     * Returns the progress into the animation (from 0-1) that this keyframe occurs.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        } else if (startProgress == Float.MIN_VALUE) {
            // Frames are measured from the composition's first frame. A keyframe at that first
            // frame therefore gives 0.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getStartValueFloat() {
        if (startValueFloat == INVALID_FLOAT) {
            // Unboxing by cast throws ClassCastException if T is not Float, and
            // NullPointerException if startValue is null. The other three value getters behave the
            // same way with their own types.
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public float getEndValueFloat() {
        if (endValueFloat == INVALID_FLOAT) {
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == INVALID_INT) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    public int getEndValueInt() {
        if (endValueInt == INVALID_INT) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    @Override public String toString() {
        // Only startInterpolator is shown here. The end and x interpolators are left out.
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame="
                + startFrame + ", endFrame=" + endFrame + ", interpolator="
                + startInterpolator + '}';
    }
}
