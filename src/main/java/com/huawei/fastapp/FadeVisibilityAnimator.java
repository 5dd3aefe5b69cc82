/*
 * Builds fade animators for a platform visibility transition. Both appear and disappear run a
 * 0-to-1 ValueAnimator whose progress is mapped to view alpha by TransitionUtils.lerp over a
 * sub-range of that progress. The alpha field sets where that sub-range starts for appear and
 * where it ends for disappear. When the animation ends, the view's alpha is set back to its target
 * value.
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
import androidx.annotation.RequiresApi;

import com.google.android.material.transition.platform.TransitionUtils;

@RequiresApi(21)
public final class FadeVisibilityAnimator implements VisibilityAnimatorProvider {

    public static final float DEFAULT_ALPHA = 0.35f;

    /**
     * Fraction of animation progress, from 0 to 1, used as the fade boundary; setAlpha changes it
     * before the next animator is created.
     */
    public float alpha = DEFAULT_ALPHA;

    /**
     * Alpha stays at startAlpha until progress reaches alphaStartFraction and reaches endAlpha by
     * alphaEndFraction. Between those points it is interpolated; with 0, 1, 0.35 and 1, progress
     * 0.675 gives alpha 0.5.
     */
    public static Animator createFadeAnimator(final View view, final float startAlpha,
        final float endAlpha, final @FloatRange(from = 0,
        to = 1) float alphaStartFraction, final @FloatRange(from = 0,
        to = 1) float alphaEndFraction, final float finalAlpha) {
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                view.setAlpha(TransitionUtils.lerp(startAlpha, endAlpha, alphaStartFraction,
                    alphaEndFraction, animatedValue));
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces finalAlpha at the end, whatever value the last update left, so the view
                // is not left at the animated value.
                view.setAlpha(finalAlpha);
            }
        });

        return animator;
    }

    @Override
    @Nullable
    public Animator createAppear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
        // A view whose alpha is 0 would otherwise fade to 0 and stay invisible, so it fades up to
        // 1 instead.
        final float finalAlpha = view.getAlpha() == 0 ? 1f : view.getAlpha();
        return createFadeAnimator(view, 0, finalAlpha, alpha, 1, finalAlpha);
    }

    @Override
    @Nullable
    public Animator createDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
        final float finalAlpha = view.getAlpha() == 0 ? 1f : view.getAlpha();
        // The fade runs only over the first alpha fraction of progress; with 0.35 the view is
        // fully transparent by 35% and its alpha is restored at the end.
        return createFadeAnimator(view, finalAlpha, 0, 0, alpha, finalAlpha);
    }

    /**
     *
     * Set the percentage value for the fade to reach full alpha from min alpha or到达min alpha的百分比值
     *
     * @param alpha alpha percentage value
     */
    public void setAlpha(@FloatRange(from = 0,
        to = 1) float alpha) {
        this.alpha = alpha;
    }

    /**
     *
     * Get the percentage value for the fade to reach full alpha from min alpha or到达min alpha的百分比值
     *
     */
    public float getAlpha() {
        return alpha;
    }
}
