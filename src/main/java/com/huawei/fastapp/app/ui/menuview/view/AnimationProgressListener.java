/*
 * Watches the shortcut Lottie animation started by PlayMenuAnimationTask and, when it ends, hides
 * the Lottie view and lets the dialog restore the row's static icon.
 */
package com.huawei.fastapp.app.ui.menuview.view;

import android.animation.ValueAnimator;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The listener of Menu Animation's progress
 */
public class AnimationProgressListener implements ValueAnimator.AnimatorUpdateListener {
    private final PlayMenuAnimationTask task;

    private final LottieAnimationView lottieView;

    private final View itemView;

    public AnimationProgressListener(final PlayMenuAnimationTask task,
                                     final LottieAnimationView lottieView, final View itemView) {
        this.task = task;
        this.lottieView = lottieView;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The fraction reaches exactly 1.0 only on the final frame, so every earlier update does
        // nothing.
        if (animation.getAnimatedFraction() == 1.0f) {
            lottieView.setVisibility(View.GONE);
            task.dialog.updateFirstItemIcon(itemView, task.position);
        }
    }
}
