/*
 * Attribute names handled by NavigationBarComponent, plus the default colour-animation timing
 * function and the fallback duration used when parsing fails.
 */
package com.huawei.ascf.components.navigation;

public class NavigationBarConstant {
    static final String TITLE_ATTR = "title";
    static final String BACKGROUND_COLOR_ATTR = "backgroundColor";
    static final String FRONT_COLOR_ATTR = "frontColor";
    static final String LOADING_ATTR = "loading";
    static final String DURATION_ATTR = "colorAnimationDuration";
    static final String TIMINGFUNC_ATTR = "colorAnimationTimingFunc";
    public static final String TIMINGFUNC_LINEAR = "linear";
    public static final int ANIMATION_DEFAULT_DURATION = 0;
}
