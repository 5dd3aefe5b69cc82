/*
 * Holds two strategies that scale a start and an end rectangle to a shared size during a
 * transition, one matching their heights and one matching their widths, plus a chooser that picks
 * between them. evaluate derives the shared dimension for a progress value and the factor that
 * brings each rectangle to it. needsCrop and applyCrop then trim a rectangle when the scaled start
 * is larger than the scaled end along the other axis.
 */
package com.huawei.fastapp;

import android.graphics.RectF;

import androidx.annotation.RequiresApi;

import com.google.android.material.transition.platform.b;

/**
 * A utility to fit rectangles.
 */
@RequiresApi(21)
public class RectFitter {

    public static final FitStrategy FIT_HEIGHT = new FitStrategy() {
        @Override
        public boolean needsCrop(ScaleResult from) {
            // After evaluate the heights already match, so only the widths can differ.
            return from.currentStartWidth > from.currentEndWidth;
        }

        @Override
        public void applyCrop(RectF rect, float fraction, ScaleResult from) {
            // Crops the width difference evenly from the left and the right.
            float widthDiff = Math.abs(from.currentEndWidth - from.currentStartWidth);
            // With a scaled start width of 300, an end width of 200 and a fraction of 0.5, each
            // side moves in by 25, and the rectangle ends up 50 narrower.
            float horizontalCropFactor = (widthDiff / 2) * fraction;

            rect.left += horizontalCropFactor;
            rect.right -= horizontalCropFactor;
        }

        @Override
        public ScaleResult evaluate(float progress, float startFraction, float endFraction, float startWidth, float startHeight, float endWidth, float endHeight) {

            float newHeight = b.m(startHeight, endHeight, startFraction, endFraction, progress, true);
            // For a start height of 100, an end height of 400 and a new height of 200, startScale
            // is 2 and endScale is 0.5, so both rectangles reach height 200, and their widths are
            // scaled by the same factors.
            float startScale = newHeight / startHeight;
            float endScale = newHeight / endHeight;

            return new ScaleResult(
                    startScale,
                    endScale,
                    startWidth * startScale,
                    newHeight,
                    endWidth * endScale,
                    newHeight);
        }
    };

    public static final FitStrategy FIT_WIDTH = new FitStrategy() {
        @Override
        public boolean needsCrop(ScaleResult from) {
            return from.currentStartHeight > from.currentEndHeight;
        }

        @Override
        public void applyCrop(RectF rect, float fraction, ScaleResult from) {
            // Crops the height difference from the bottom.
            float heightDiff = Math.abs(from.currentEndHeight - from.currentStartHeight);
            // The whole difference times fraction comes off the bottom; a difference of 80 at
            // fraction 0.25 pulls the bottom up by 20.
            float verticalCropFactor = heightDiff * fraction;

            rect.bottom -= verticalCropFactor;
        }

        @Override
        public ScaleResult evaluate(float progress, float startFraction, float endFraction, float startWidth, float startHeight, float endWidth, float endHeight) {
            float newWidth = b.m(startWidth, endWidth, startFraction, endFraction, progress, true);
            float startScale = newWidth / startWidth;
            float endScale = newWidth / endWidth;

            return new ScaleResult(
                    startScale,
                    endScale,
                    newWidth,
                    startHeight * startScale,
                    newWidth,
                    endHeight * endScale);
        }
    };

    public static FitStrategy chooseFitStrategy(
            int fitMode,
            boolean forceFitHorizontal,
            RectF bounds,
            RectF parent) {
        // 0 picks by aspect ratio, 1 fits the width, 2 fits the height.
        switch (fitMode) {
            case 0:
                return prefersWidthFit(forceFitHorizontal, bounds, parent) ? FIT_WIDTH : FIT_HEIGHT;
            case 1:
                return FIT_WIDTH;
            case 2:
                return FIT_HEIGHT;
            default:
                throw new IllegalArgumentException("Invalid fit mode: " + fitMode);
        }
    }

    /** Compares the aspect ratios of the two rectangles. */
    public static boolean prefersWidthFit(boolean forceFitHorizontal, RectF view, RectF parent) {
        float parentWidth = parent.width();
        float parentHeight = parent.height();

        float childWidth = view.width();
        float childHeight = view.height();

        // For a 100x200 parent and a 50x50 child, the unforced check gives 100*50/50 = 100, which
        // is below 200, so the height fit is chosen. The forced check gives 200*50/100 = 100,
        // which is at least 50, so the width fit is chosen.
        return forceFitHorizontal
                ? parentHeight * childWidth / parentWidth >= childHeight
                : parentWidth * childHeight / childWidth >= parentHeight;
    }
}
