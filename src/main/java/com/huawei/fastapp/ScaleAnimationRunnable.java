/*
 * Drives a zoom animation on a DraweeZoomAttacher one frame at a time. Each run turns the
 * wall-clock time since construction into eased progress, moves toward the target scale and
 * reposts itself until progress reaches 1.
 */
package com.huawei.fastapp;

import android.animation.TimeInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * ScaleAnimationRunnable
 */
public class ScaleAnimationRunnable implements Runnable {

    public final float pivotX;

    public final float pivotY;

    public final long startTime;

    public final float startScale;

    public final float endScale;

    public DraweeZoomAttacher target;

    /**
     * ScaleAnimationRunnable
     *
     * @param attacher zoom attacher
     * @param start float
     * @param end float
     * @param pivotX float
     * @param pivotY float
     */
    public ScaleAnimationRunnable(DraweeZoomAttacher attacher, float start, float end, float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.startTime = System.currentTimeMillis();
        this.startScale = start;
        this.endScale = end;
        this.target = attacher;
    }

    /**
     * Interpolated animation progress
     *
     * @return float
     */
    public final float computeProgress() {
        TimeInterpolator interpolator = target.getInterpolator();
        // For example, 150 ms elapsed with a 300 ms duration gives 0.5, while 450 ms gives 1.5,
        // which is clamped to 1 so the interpolator never gets an input above 1.
        float progress = (System.currentTimeMillis() - startTime) * 1.0f / target.getAnimationDuration();
        return interpolator.getInterpolation(Math.min(1f, progress));
    }

    /**
     * Applies one animation step and reposts itself until done
     */
    @Override
    public void run() {
        SimpleDraweeView imageView = target.getView();
        if (imageView != null) {
            float progress = computeProgress();
            float scale = startScale + (endScale - startScale) * progress;
            // Turns the absolute target scale into a factor relative to the current scale: with
            // start 1, end 3 and progress 0.5 the target is 2, and a current scale of 1.6 gives
            // 1.25.
            float deltaScale = scale / target.getScale();
            target.smoothCurveTo(deltaScale, pivotX, pivotY);
            // The loop stops once progress reaches 1 or the view is gone, because no further
            // repost is made.
            if (progress < 1f) {
                target.postOnAnimation(imageView, this);
            }
        }
    }
}
