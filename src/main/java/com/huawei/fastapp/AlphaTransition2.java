/*
 * Builds fade animators for views that appear or disappear. createAppear and createDisappear both
 * read the view's current alpha, treating 0 as 1, and pass it to createAnimator. createAnimator
 * runs a ValueAnimator from 0 to 1 and writes a computed alpha to the view on each frame. When the
 * animator ends, the view's alpha is set to that stored original value.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AlphaTransition2 implements VisibilityAnimatorProvider2 {
    /**
     * createAppear passes this value as the end-fraction argument of createAnimator. Nothing else
     * in this class reads it.
     */
    public float endAlpha = 1.0F;

    public static Animator createAnimator(final View view, final float startValue, final float endValue, @FloatRange(from = 0.0D, to = 1.0D) final float startFraction, @FloatRange(from = 0.0D, to = 1.0D) final float endFraction, final float endAlpha) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // f goes from 0 to 1 over the animator's duration. It is passed with the four
                // captured values to b.l, and the result is applied as the view's alpha.
                float f = ((Float)animation.getAnimatedValue()).floatValue();
                float alpha = com.google.android.material.transition.b.l(startValue, endValue, startFraction, endFraction, f);
                view.setAlpha(alpha);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This replaces the last frame's alpha with endAlpha. A disappear animation
                // therefore leaves the view at its pre-fade alpha, not at 0. The listener also
                // fires when the animator is cancelled.
                view.setAlpha(endAlpha);
            }
        });
        return valueAnimator;
    }

    @Override
    @Nullable
    public Animator createDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
        float originalAlpha;
        float currentAlpha = view.getAlpha();
        // At alpha 0 the fade would have no visible range, so 1 is used instead. For example,
        // alpha 0.6 stays 0.6 and alpha 0 becomes 1.
        if (currentAlpha == 0.0F) {
            originalAlpha = 1.0F;
        } else {
            originalAlpha = view.getAlpha();
        } 
        // Fades from originalAlpha down to 0 across fractions 0 to 1, then restores originalAlpha.
        return createAnimator(view, originalAlpha, 0.0F, 0.0F, 1.0F, originalAlpha);
    }

    @Override
    @Nullable
    public Animator createAppear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
        float originalAlpha;
        float currentAlpha = view.getAlpha();
        if (currentAlpha == 0.0F) {
            originalAlpha = 1.0F;
        } else {
            originalAlpha = view.getAlpha();
        } 
        // Fades from 0 up to originalAlpha, using the endAlpha field as the end fraction.
        // originalAlpha is reapplied when the animator ends.
        return createAnimator(view, 0.0F, originalAlpha, 0.0F, this.endAlpha, originalAlpha);
    }

    public float getEndAlpha() {
        return this.endAlpha;
    }
    public void setEndAlpha(float endAlpha) {
        this.endAlpha = endAlpha;
    }
}
