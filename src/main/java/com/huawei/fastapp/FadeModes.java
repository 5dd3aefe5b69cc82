/*
 * Supplies four alpha curves for a fade transition. Each one turns the progress fraction into a
 * pair of alpha values between 0 and 255 plus a flag, using TransitionUtils.lerp across the fade
 * window. getInterpolator picks a curve by mode and direction.
 */
package com.huawei.fastapp;

import com.google.android.material.transition.TransitionUtils;

public class FadeModes {
    public static final AlphaInterpolator FADE_IN = new AlphaInterpolator() {
        @Override
        public IntPairWithFlag evaluate(float fraction, float fadeStartFraction, float fadeEndFraction, float fadeThroughProgress) {
            // The first value stays 255. Over a window from 0 to 1 at fraction 0.5, the second
            // value is about 127.
            return IntPairWithFlag.enabled(255, TransitionUtils.lerp(0, 255, fadeStartFraction, fadeEndFraction, fraction));
        }
    };
    public static final AlphaInterpolator FADE_OUT = new AlphaInterpolator() {
        @Override
        public IntPairWithFlag evaluate(float fraction, float fadeStartFraction, float fadeEndFraction, float fadeThroughProgress) {
            return IntPairWithFlag.disabled(TransitionUtils.lerp(255, 0, fadeStartFraction, fadeEndFraction, fraction), 255);
        }
    };
    public static final AlphaInterpolator FADE_THROUGH = new AlphaInterpolator() {
        @Override
        public IntPairWithFlag evaluate(float fraction, float fadeStartFraction, float fadeEndFraction, float fadeThroughProgress) {
            // Over the same window, one value falls from 255 as the other rises from 0.
            return IntPairWithFlag.disabled(TransitionUtils.lerp(255, 0, fadeStartFraction, fadeEndFraction, fraction), TransitionUtils.lerp(0, 255, fadeStartFraction, fadeEndFraction, fraction));
        }
    };
    public static final AlphaInterpolator FADE_THROUGH_MIDPOINT = new AlphaInterpolator() {
        @Override
        public IntPairWithFlag evaluate(float fraction, float fadeStartFraction, float fadeEndFraction, float fadeThroughProgress) {
            // The window is split at fadeThroughProgress. With start 0, end 1 and progress 0.3,
            // the first value fades out over 0 to 0.3 and the second fades in over 0.3 to 1.
            float growFraction = fadeStartFraction + ((fadeEndFraction - fadeStartFraction) * fadeThroughProgress);
            return IntPairWithFlag.disabled(TransitionUtils.lerp(255, 0, fadeStartFraction, growFraction, fraction), TransitionUtils.lerp(0, 255, growFraction, fadeEndFraction, fraction));
        }
    };

    public static AlphaInterpolator getInterpolator(int fadeMode, boolean entering) {
        if (fadeMode != 0) {
            if (fadeMode == 1) {
                // Mode 1 reverses mode 0: entering gets FADE_OUT and exiting gets FADE_IN.
                return entering ? FADE_OUT : FADE_IN;
            }
            if (fadeMode == 2) {
                return FADE_THROUGH;
            }
            if (fadeMode == 3) {
                return FADE_THROUGH_MIDPOINT;
            }
            throw new IllegalArgumentException("Invalid fade mode: " + fadeMode);
        }
        return entering ? FADE_IN : FADE_OUT;
    }
}
