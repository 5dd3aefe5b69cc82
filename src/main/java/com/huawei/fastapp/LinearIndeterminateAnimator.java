/*
 * Drives the indeterminate linear progress indicator from one looping ObjectAnimator. Each frame
 * sets the fraction through FRACTION_PROPERTY, which recomputes the segment values in floatValues,
 * rotates the colors in intValues and asks the controller to redraw. Each repeat of the 333 ms
 * loop advances segmentIndex and marks a restart, and shiftColors consumes that mark once
 * floatValues[3] is below 1. resume is the only method here that creates and starts the animator;
 * start cancels it, and cancel only resets the colors.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.material.progressindicator.LinearProgressIndicatorSpec;

import java.util.Arrays;

/**
 * Provides the animation to the indeterminate linear indicator.
 *
 * <p>Container of {@link ObjectAnimator} for the indeterminate mode of the linear indicator.
 */
public final class LinearIndeterminateAnimator extends BaseAnimator<ObjectAnimator> {

    /**
     * Times in milliseconds: one loop of the animator lasts SECONDARY_DURATION, while segment
     * fractions are measured against PRIMARY_DURATION, so one loop covers about half of that range
     * (333 / 667 ≈ 0.499).
     */
    public static final int PRIMARY_DURATION = 667;
    public static final int SECONDARY_DURATION = 333;

    public final ProgressIndicatorSpec spec;

    public ProgressInterpolator interpolator;

    public ObjectAnimator animator;

    /**
     * Last value set by the animator, from 0 to 1 over one loop, and read back through
     * FRACTION_PROPERTY.
     */
    public float fraction;

    /**
     * Set on every loop repeat and by resetState, and cleared by shiftColors after it inserts a
     * color, so each pending restart inserts at most one color.
     */
    public boolean restartPending;

    /**
     * Index into spec.indicatorColors of the next color to insert; it advances modulo the number
     * of colors on each repeat, e.g. with three colors 1, 2, 0, 1.
     */
    public int segmentIndex = 1;

    public LinearIndeterminateAnimator(@NonNull LinearProgressIndicatorSpec spec) {
        super(3);
        this.spec = spec;
        this.interpolator = new ProgressInterpolator();
    }

    @Override
    public void pause() {
        // No-op.
    }

    @Override
    public void resume() {
        // The animator is created on first use and reused afterwards; resetting before starting
        // fills every color slot with the first indicator color.
        ensureAnimator();

        resetState();

        animator.start();
    }

    @Override
    public void reset() {
        // No-op.
    }

    @Override
    public void start() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void cancel() {
        resetState();
    }

    @Override
    public void addListener(@Nullable AnimatableWithCallbacks.AnimationCallbackAdapter callback) {
        // No-op.
    }

    /** Setter for fraction of the animation; updates segments and colors and redraws. */
    @VisibleForTesting
    public void setFraction(float fraction) {
        this.fraction = fraction;
        // Converts the fraction to whole elapsed milliseconds within one loop, truncating: 0.5
        // gives (int) 166.5 = 166.
        this.updateSegments((int) (fraction * LinearIndeterminateAnimator.SECONDARY_DURATION));
        shiftColors();
        controller.invalidateSelf();
    }

    /** Getter for fraction set on the value field */
    private float getFraction() {
        return this.fraction;
    }

    /** Property to set and get the fraction for the in animation */
    public static final Property<LinearIndeterminateAnimator, Float> FRACTION_PROPERTY =
            new Property<LinearIndeterminateAnimator, Float>(Float.class, "animationFraction") {
                @Override
                public Float get(LinearIndeterminateAnimator object) {
                    return object.getFraction();
                }

                @Override
                public void set(LinearIndeterminateAnimator object, Float value) {
                    object.setFraction(value);
                }
            };

    private void ensureAnimator() {
        if (animator == null) {
            // Animates from 0 to 1 through FRACTION_PROPERTY, so each frame calls setFraction; a
            // null interpolator gives linear timing, and the loop repeats until cancelled.
            animator = ObjectAnimator.ofFloat(this, FRACTION_PROPERTY, 0f, 1f)
                    .setDuration(LinearIndeterminateAnimator.SECONDARY_DURATION);
            animator.setInterpolator(null);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            super.onAnimationRepeat(animation);

                            // Runs once per completed loop, choosing the next color and leaving
                            // its insertion to shiftColors on a later frame.
                            segmentIndex = (segmentIndex + 1) % spec.indicatorColors.length;
                            restartPending = true;
                        }
                    });
        }
    }

    private void updateSegments(int elapsed) {
        // floatValues keeps indices 0 and 5 fixed at 0 and 1; indices 1 and 2 hold the first
        // segment's interpolated value and indices 3 and 4 hold the second's.
        floatValues[0] = 0;

        // First segment.
        float segmentFraction =
                computeFraction(elapsed, 0, LinearIndeterminateAnimator.PRIMARY_DURATION);
        floatValues[1] =
                floatValues[2] =
                        interpolator.getInterpolation(segmentFraction);

        // Second segment.
        segmentFraction += (float) SECONDARY_DURATION / LinearIndeterminateAnimator.PRIMARY_DURATION;
        // The second segment is offset by 333 / 667, about 0.499, of the first segment's range
        // before interpolation.
        floatValues[3] =
                floatValues[4] =
                        interpolator.getInterpolation(segmentFraction);

        // Add one last empty segment for easier calculation when drawing segments.
        floatValues[5] = 1;
    }

    public final void shiftColors() {
        // A color is inserted only while a restart is pending and the second segment value is
        // below 1; otherwise the flag stays set and later frames check again.
        if (restartPending && floatValues[3] < 1) {
            // Shift the colors by one segment and insert the current indicator color at the front.
            intValues[2] = intValues[1];
            intValues[1] = intValues[0];
            // The new front color takes the controller's current alpha, the same as in resetState.
            intValues[0] =
                    MaterialColorUtils.withAlpha(
                            spec.indicatorColors[segmentIndex],
                            controller.getAlpha());
            restartPending = false;
        }
    }

    @VisibleForTesting
    public void resetState() {
        restartPending = true;
        // Because restartPending is also set, the first shift after a reset inserts
        // indicatorColors[1] in front of the slots that hold color 0.
        segmentIndex = 1;

        Arrays.fill(
                intValues,
                MaterialColorUtils.withAlpha(spec.indicatorColors[0], controller.getAlpha()));
    }
}
