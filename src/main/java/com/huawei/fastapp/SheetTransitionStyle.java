/*
 * A fixed transition style for API 21 and up. It hands AnimatedDelegate a FadeTransition whose
 * alpha is set to tensionRatio and a ScaleTransition created with setEnabled(false) and shrunk
 * scale dampingRatio. It uses the default interpolator in both directions and picks its color
 * attribute by direction.
 */
package com.huawei.fastapp;

import android.animation.TimeInterpolator;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public final class SheetTransitionStyle extends AnimatedDelegate<FadeTransition> {

    public static final float tensionRatio = 0.3f;
    public static final float dampingRatio = 0.8f;

    @AttrRes
    public static final int enabledColorAttr = 1896088754;

    @AttrRes
    public static final int disabledColorAttr = 1896088753;

    @AttrRes
    public static final int accentColorAttr = 1896088758;

    public SheetTransitionStyle() {
        super(createSpringConfig(), createMotionConfig());
    }

    public static FadeTransition createSpringConfig() {
        FadeTransition fadeTransition = new FadeTransition();
        // tensionRatio (0.3) is used here as the fade's alpha value.
        fadeTransition.setAlpha(tensionRatio);
        return fadeTransition;
    }

    private static VisibilityAnimatorProvider createMotionConfig() {
        ScaleTransition scaleProvider = new ScaleTransition();
        scaleProvider.setEnabled(false);
        // dampingRatio (0.8) serves as the shrunk scale.
        scaleProvider.setShrunkScale(dampingRatio);
        return scaleProvider;
    }

    @Override
    @NonNull
    public TimeInterpolator getInterpolator(boolean entering) {
        return AnimationInterpolators.DEFAULT_INTERPOLATOR;
    }

    @Override
    @AttrRes
    public int getColorAttr(boolean entering) {
        // Entering and exiting resolve to different color attributes, while the accent attribute
        // below is the same for both.
        return entering ? enabledColorAttr : disabledColorAttr;
    }

    @Override
    @AttrRes
    public int getAccentAttr(boolean entering) {
        return accentColorAttr;
    }
}
