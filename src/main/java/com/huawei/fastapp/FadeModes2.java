/*
 * Supplies four fade factories and picks one for a fade mode and direction. Each factory turns a
 * progress, a start and end alpha and a threshold into a ModeConfig holding two values on a 0 to
 * 255 scale. FADE_IN and FADE_OUT fix one of the two values at 255 and take the other from b.n,
 * while CROSS_FADE and FADE_THROUGH take both from b.n. FADE_IN alone uses createEnabled and the
 * others use createDisabled.
 */
package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.android.material.transition.platform.b;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class FadeModes2 {

    public static final FadeFactory FADE_IN =
            new FadeFactory() {
                @Override
                public ModeConfig evaluate(
                        float progress, float startAlpha, float endAlpha, float thresh) {
                    return ModeConfig.createEnabled(
                            255, b.n(0, 255, startAlpha, endAlpha, progress));
                }
            };

    public static final FadeFactory FADE_OUT =
            new FadeFactory() {
                @Override
                public ModeConfig evaluate(
                        float progress, float startAlpha, float endAlpha, float thresh) {
                    return ModeConfig.createDisabled(
                            b.n(255, 0, startAlpha, endAlpha, progress), 255);
                }
            };

    public static final FadeFactory CROSS_FADE =
            new FadeFactory() {
                @Override
                public ModeConfig evaluate(
                        float progress, float startAlpha, float endAlpha, float thresh) {
                    return ModeConfig.createDisabled(
                            b.n(255, 0, startAlpha, endAlpha, progress),
                            b.n(0, 255, startAlpha, endAlpha, progress));
                }
            };

    public static final FadeFactory FADE_THROUGH =
            new FadeFactory() {
                @Override
                public ModeConfig evaluate(
                        float progress, float startAlpha, float endAlpha, float thresh) {
                    // The split point between start and end: start 0.2, end 1 and thresh 0.25 give
                    // 0.2 + 0.25 * 0.8 = 0.4, so the first value is given the range 0.2 to 0.4 and
                    // the second 0.4 to 1.
                    float midAlpha = startAlpha + thresh * (endAlpha - startAlpha);
                    return ModeConfig.createDisabled(
                            b.n(255, 0, startAlpha, midAlpha, progress),
                            b.n(0, 255, midAlpha, endAlpha, progress));
                }
            };

    /**
     * Modes 0 and 1 swap FADE_IN and FADE_OUT on toBack: mode 0 with toBack true gives FADE_IN,
     * and mode 1 with toBack true gives FADE_OUT. Modes 2 and 3 ignore toBack, and any other mode
     * throws IllegalArgumentException.
     */
    public static FadeFactory getFadeProvider(int fadeMode, boolean toBack) {
        switch (fadeMode) {
            case 0:
                return toBack ? FADE_IN : FADE_OUT;
            case 1:
                return toBack ? FADE_OUT : FADE_IN;
            case 2:
                return CROSS_FADE;
            case 3:
                return FADE_THROUGH;
            default:
                throw new IllegalArgumentException("Invalid fade mode: " + fadeMode);
        }
    }


}
