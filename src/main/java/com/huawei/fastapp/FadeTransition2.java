/*
 * Supplies fade animators for views that appear or disappear in a transition. Both directions
 * build one value animator that runs from 0 to 1. On each update it passes the start and end
 * alpha, a fraction window and the current fraction to a helper and sets the view's alpha from the
 * result. When the animation ends it sets a fixed final alpha. The alpha field sets the split
 * point of the two fraction windows: disappearing uses 0 to it, and appearing uses it to 1.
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

public final class FadeTransition2 implements VisibilityAnimatorProvider2 {

    public static final float DEFAULT_ALPHA = 0.35F;

    /**
     * Defaults to DEFAULT_ALPHA and serves as a fraction bound, not as a view opacity.
     */
    public float alpha = 0.35F;

    public static Animator createFadeAnimator(final View view, final float startAlpha, final float endAlpha, @FloatRange(
            from = 0.0D,
            to = 1.0D
    ) final float startFraction, @FloatRange(
            from = 0.0D,
            to = 1.0D
    ) final float endFraction, final float endValue) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                float alpha = com.google.android.material.transition.b.l(startAlpha, endAlpha, startFraction, endFraction, fraction);
                view.setAlpha(alpha);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the view always finishes at endValue
                // and never stays at an in-between alpha.
                view.setAlpha(endValue);
            }
        });
        return animator;
    }

    @Override
    @Nullable
    public Animator onDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
        // A view at alpha 0 is treated as opaque, so it fades from 1 to 0. Its end value is then
        // 1, which restores the start opacity rather than leaving it at 0.
        float startValue = view.getAlpha() == 0.0F ? 1.0F : view.getAlpha();
        return createFadeAnimator(view, startValue, 0.0F, 0.0F, this.alpha, startValue);
    }

    @Override
    @Nullable
    public Animator onAppear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
        float startValue = view.getAlpha() == 0.0F ? 1.0F : view.getAlpha();
        // Fades from 0 up to the view's own alpha and ends at that same value, so a view at 0.6
        // fades in to 0.6.
        return createFadeAnimator(view, 0.0F, startValue, this.alpha, 1.0F, startValue);
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setAlpha(@FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float alpha) {
        this.alpha = alpha;
    }
}
