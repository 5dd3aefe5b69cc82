package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Supplies scale animators for views that appear or disappear. With the defaults, an appearing
 * view grows 1.0 to 1.1 when reversed and shrinks 1.0 to 0.8 otherwise.
 */
@RequiresApi(21)
public final class ScaleTransition implements VisibilityAnimatorProvider {

    /**
     * The four factors multiply the view's scale at the time the animator is built; they are not
     * absolute scale values.
     */
    public float shownScale = 1.0f;
    public float enlargedScale = 1.1f;
    public float shrunkScale = 0.8f;
    public float hiddenScale = 1.0f;
    public boolean reverse;
    public boolean enabled = true;

    /**
     * The no-arg constructor selects reverse = true, unlike the field's own default of false.
     */
    public ScaleTransition() {
        this(true);
    }

    public ScaleTransition(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Animates both axes between two factors applied to the view's current scale. For example,
     * scaleX 2.0 with factors 1.0 to 1.1 runs 2.0 to 2.2. The scale is captured here, not when the
     * animation starts.
     */
    public static Animator createScaleAnimator(
            final View view, float startScale, float endScale) {
        final float startScaleX = view.getScaleX();
        final float startScaleY = view.getScaleY();
        PropertyValuesHolder scaleXHolder =
                PropertyValuesHolder.ofFloat(
                        View.SCALE_X, startScale * startScaleX, endScale * startScaleX);
        PropertyValuesHolder scaleYHolder =
                PropertyValuesHolder.ofFloat(
                        View.SCALE_Y, startScale * startScaleY, endScale * startScaleY);

        ObjectAnimator animator =
                ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder);

        // Puts the captured scale back when the animation ends, so the factors never compound
        // across runs. ObjectAnimator also calls onAnimationEnd after cancel.
        animator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reset scale values back to the original state.
                        view.setScaleX(startScaleX);
                        view.setScaleY(startScaleY);
                    }
                });

        return animator;
    }

    /**
     * Returns null when disabled, meaning no appear animation. When reversed it runs shown to
     * enlarged, otherwise hidden to shrunk.
     */
    @Nullable
    @Override
    public Animator onAppear(@NonNull ViewGroup sceneRoot, @NonNull final View view) {
        if (!enabled) {
            return null;
        }

        if (reverse) {
            return createScaleAnimator(view, shownScale, enlargedScale);
        } else {
            return createScaleAnimator(view, hiddenScale, shrunkScale);
        }
    }

    /**
     * When reversed it runs shrunk to hidden, otherwise enlarged to shown.
     */
    @Nullable
    @Override
    public Animator onDisappear(@NonNull ViewGroup sceneRoot, @NonNull final View view) {
        if (!enabled) {
            return null;
        }

        if (reverse) {
            return createScaleAnimator(view, shrunkScale, hiddenScale);
        } else {
            return createScaleAnimator(view, enlargedScale, shownScale);
        }
    }

    /**
     * Returns the scale value used to indicate the view is considered hidden. The default value is
     * 1.0f.
     */
    public float getHiddenScale() {
        return hiddenScale;
    }

    /**
     * Returns the scale value used to indicate the view is considered in a minimized state. The
     * default value is 0.8f.
     */
    public float getShrunkScale() {
        return shrunkScale;
    }

    /**
     * Returns the scale value used to indicate the view is considered in a maximized state. The
     * default value is 1.1f.
     */
    public float getEnlargedScale() {
        return enlargedScale;
    }

    /**
     * Returns the scale value used to indicate the view is considered visible. The default value is
     * 1.0f.
     */
    public float getShownScale() {
        return shownScale;
    }

    /** Returns whether or not the scale transition will be reversed. */
    public boolean isReverse() {
        return reverse;
    }

    /** Returns whether or not the scale transition is enabled. */
    public boolean isEnabled() {
        return enabled;
    }

    /** Sets whether or not the scale transition will be reversed. */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Sets the scale value used to indicate the view is considered hidden.
     *
     * @see #getHiddenScale()
     */
    public void setHiddenScale(float hiddenScale) {
        this.hiddenScale = hiddenScale;
    }

    /**
     * Sets the scale value used to indicate the view is considered in a minimized state.
     *
     * @see #getShrunkScale()
     */
    public void setShrunkScale(float shrunkScale) {
        this.shrunkScale = shrunkScale;
    }

    /**
     * Sets the scale value used to indicate the view is considered in a maximized state.
     *
     * @see #getEnlargedScale()
     */
    public void setEnlargedScale(float enlargedScale) {
        this.enlargedScale = enlargedScale;
    }

    /**
     * Sets the scale value used to indicate the view is considered visible.
     *
     * @see #getShownScale()
     */
    public void setShownScale(float shownScale) {
        this.shownScale = shownScale;
    }

    /**
     * Sets whether or not the scale transition is enabled.
     *
     * @see #isEnabled()
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
