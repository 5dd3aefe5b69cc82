package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * {link FadeTransition} implements a controllable fade-in/fade-out transition. A custom alpha
 * value can be set to implement specific transition effects.
 */
public final class FadeTransition implements VisibilityAnimatorProvider {
    public float alphaScale = 1f;

    /**
     * Gets the end fraction used by the appear animation. The default value is 1.
     *
     * @return alpha scale of transition
     */
    public float getAlphaScale() {
        return alphaScale;
    }

    /**
     * Sets the alpha scale of transition.
     *
     * @param alphaScale alpha scale of transition
     */
    public void setAlphaScale(float alphaScale) {
        this.alphaScale = alphaScale;
    }

    /**
     * A 0..1 animator is mapped to an alpha on each frame. When the animator ends, including after
     * cancel, alpha is forced to finalAlpha.
     */
    public static Animator createFadeAnimator(
            final View view,
            final float startAlpha,
            final float endAlpha,
            final @FloatRange(from = 0.0f, to = 1.0f) float startFraction,
            final @FloatRange(from = 0.0f, to = 1.0f) float endFraction,
            final float finalAlpha) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float animatedFraction = (Float) valueAnimator.getAnimatedValue();
                        view.setAlpha(com.google.android.material.transition.b.l(startAlpha, endAlpha, startFraction,
                                endFraction, animatedFraction));
                    }
                });
        animator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ensure the alpha is set correctly at the end.
                        view.setAlpha(finalAlpha);
                    }
                });
        return animator;
    }

    @Nullable
    @Override
    public Animator createDisappear(@NonNull ViewGroup sceneRoot, @NonNull final View view) {
        // The starting alpha is restored after the fade-out, so a reused view is not left
        // transparent. Example: alpha 0.6 fades from 0.6 to 0, then resets to 0.6. An alpha of 0
        // is treated as 1.
        float finalAlpha = view.getAlpha() == 0.0f ? 1.0f : view.getAlpha();
        return createFadeAnimator(view, finalAlpha, 0f, 0f, 1.0f, finalAlpha);
    }

    @Nullable
    @Override
    public Animator createAppear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
        // If view is inVisible ensure alpha set to visible for animation in.
        float finalAlpha = view.getAlpha() == 0.0f ? 1.0f : view.getAlpha();
        return createFadeAnimator(view, 0f, finalAlpha, 0.0f, alphaScale, finalAlpha);
    }
}
