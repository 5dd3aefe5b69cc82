/*
 * Supplies two evaluators for a transition that scales between a start frame and an end frame.
 * VERTICAL_FIT gives both frames a common width and lets their heights differ; HORIZONTAL_FIT
 * gives them a common height and lets their widths differ. Each evaluator computes a FitResult for
 * the current progress, says whether the start bounds are the ones to mask, and trims a frame by
 * the gap between the two current sizes. chooseFitStrategy picks an evaluator by mode, deciding
 * the automatic mode with isWiderAspect.
 */
package com.huawei.fastapp;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.google.android.material.transition.b;

/**
 * 大转调缩放适配
 *
 */
public class ScaleFitHelper {


    //场景1：边保持不动，竖向拉伸
    public static final FitEvaluator VERTICAL_FIT;

    //场景2：边保持不动，横向拉伸
    public static final FitEvaluator HORIZONTAL_FIT;

    static {
        VERTICAL_FIT = new FitEvaluator() {
            @Override
            public FitResult evaluate(float progress, float startScaleX, float endScaleX,
                    float startWidth, float startHeight, float endWidth, float endHeight) {
                // scale is the value b.m returns for the start and end widths and scale factors at
                // this progress. Both frames use it as their width, and each height is multiplied
                // by its own ratio. Example: startWidth 100, endWidth 200 and scale 150 give
                // ratios 1.5 and 0.75, so heights 80 and 300 become 120 and 225.
                float scale = b.m(startWidth, endWidth, startScaleX, endScaleX, progress, true);
                float widthProgress = scale / startWidth;
                float heightProgress = scale / endWidth;
                return new FitResult(
                        widthProgress,
                        heightProgress,
                        scale,
                        startHeight * widthProgress,
                        scale,
                        endHeight * heightProgress
                );
            }

            @Override
            public void applyMask(RectF frame, float progress, FitResult progressThresholds) {
                float distance = Math.abs(progressThresholds.currentEndHeight
                        - progressThresholds.currentStartHeight);
                // Moves the bottom edge up by the height gap times progress. Example: heights 120
                // and 225 give a gap of 105, so at progress 0.5 the bottom rises by 52.5.
                frame.bottom -= distance * progress;
            }

            @Override
            public boolean shouldMaskStartBounds(FitResult progressThresholds) {
                // True when the start frame is currently the taller one.
                return progressThresholds.currentStartHeight > progressThresholds.currentEndHeight;
            }
        };
        HORIZONTAL_FIT = new FitEvaluator() {
            @Override
            public FitResult evaluate(float progress, float startScaleY, float endScaleY,
                    float startWidth, float startHeight, float endWidth, float endHeight) {
                // Mirrors the vertical case with width and height swapped. Both frames share scale
                // as their height, and the widths are multiplied by scale / startHeight and scale
                // / endHeight.
                float scale = b.m(startHeight, endHeight, startScaleY, endScaleY, progress, true);
                float widthProgress = scale / startHeight;
                float heightProgress = scale / endHeight;
                return new FitResult(
                        widthProgress,
                        heightProgress,
                        startWidth * widthProgress,
                        scale,
                        endWidth * heightProgress,
                        scale
                );
            }

            @Override
            public void applyMask(RectF frame, float progress, FitResult progressThresholds) {
                float distance = Math.abs(progressThresholds.currentEndWidth
                        - progressThresholds.currentStartWidth);
                // Insets each side by half the width gap times progress, so the frame narrows
                // while staying centred.
                frame.left += distance * progress / 2;
                frame.right -= distance * progress / 2;
            }

            @Override
            public boolean shouldMaskStartBounds(FitResult progressThresholds) {
                // True when the start frame is currently the wider one.
                return progressThresholds.currentStartWidth > progressThresholds.currentEndWidth;
            }
        };
    }

    /**
     * 大转调缩放策略
     * @param strategy strategy：0为自动，1为竖向，2为横向
     * @param isWiderAspect isWiderAspect
     * @param frameStartAspect frameStartAspect
     * @param frameEndAspect frameEndAspect
     */
    public static FitEvaluator chooseFitStrategy(int strategy, boolean isWiderAspect,
            @NonNull RectF frameStartAspect, @NonNull RectF frameEndAspect) {
        switch (strategy) {
            case 0:
                // Mode 0 returns VERTICAL_FIT when isWiderAspect is true for the given flag and
                // frames, otherwise HORIZONTAL_FIT.
                return isWiderAspect(isWiderAspect, frameStartAspect, frameEndAspect)
                        ? VERTICAL_FIT
                        : HORIZONTAL_FIT;
            case 1:
                return VERTICAL_FIT;
            case 2:
                return HORIZONTAL_FIT;
            // Any mode other than 0, 1 or 2 is rejected.
            default:
                throw new IllegalArgumentException("Invalid fit mode: " + strategy);
        }
    }

    public static boolean isWiderAspect(boolean fromBottomToTop, @NonNull RectF frameStartAspect,
            @NonNull RectF frameEndAspect) {
        float widthStart = frameStartAspect.width();
        float heightStart = frameStartAspect.height();
        float widthEnd = frameEndAspect.width();
        float heightEnd = frameEndAspect.height();

        if (fromBottomToTop) {
            // With the flag set, scales the end height to the start width and compares it with the
            // start height. Example: start 100 x 200 and end 50 x 200 give 200 * 100 / 50 = 400 >=
            // 200, so the result is true.
            float heightScaledEnd = heightEnd * widthStart / widthEnd;
            return heightScaledEnd >= heightStart;
        }

        // Otherwise compares widthEnd * heightStart / widthStart with heightEnd. Example: start
        // 100 x 200 and end 50 x 80 give 50 * 200 / 100 = 100 >= 80, so the result is true.
        float widthScaledStart = widthEnd * heightStart / widthStart;
        return widthScaledStart >= heightEnd;
    }
}
