package com.huawei.fastapp;

/** Splash screen keys. */
public final class SplashScreenKeys {

    /** Splash screen spec's version. */
    public static final String VERSION_KEY =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_VERSION";

    /** The background color of the splash screen. */
    public static final String BACKGROUND_COLOR_KEY =
            "androidx.browser.trusted.trusted.KEY_SPLASH_SCREEN_BACKGROUND_COLOR";

    /** How the image should be scaled. */
    public static final String SCALE_TYPE_KEY =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_SCALE_TYPE";

    /** Transformation of the image in the SplashScreen, through a Matrix. */
    public static final String TRANSFORMATION_MATRIX_KEY =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_TRANSFORMATION_MATRIX";

    /** Fade out duration. */
    public static final String FADE_OUT_DURATION_KEY =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_FADE_OUT_DURATION";
}
